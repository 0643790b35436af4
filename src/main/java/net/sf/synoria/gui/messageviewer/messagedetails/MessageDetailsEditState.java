/*
 * Edit modes handed to the message editor; only COMPOSE_NEW changes how the body is loaded.
 */
package net.sf.synoria.gui.messageviewer.messagedetails;

public enum MessageDetailsEditState {

	REPLY,
	REPLY_ALL,
	FORWARD,
	COMPOSE_NEW;
	
}
