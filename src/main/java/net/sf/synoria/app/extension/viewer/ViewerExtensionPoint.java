package net.sf.synoria.app.extension.viewer;

import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import net.sf.synoria.app.extension.ExtensionPoint;
import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.app.extension.MailActionContextChangeListener;
import net.sf.synoria.mail.model.FolderType;

/**
 * Adds buttons, popup actions, menus and key bindings to the message viewer. Each method may
 * return null for none.
 */
public interface ViewerExtensionPoint extends ExtensionPoint {

	/**
	 * @return the buttons of the viewer's button panel
	 */
	AbstractButton[] controls(MessageViewerContext context);

	/**
	 * @return the actions of the popup opened on a folder
	 */
	Action[] onFolder(MessageViewerContext context, MailActionContext actionContext);

	/**
	 * @return the menu for the folder of the action context
	 */
	JMenu menu(MailActionContext actionContext);

	/**
	 * @return the actions of the popup opened on an account
	 */
	Action[] onAccount(MessageViewerContext context, MailActionContext actionContext);

	/**
	 * @return the actions of the popup opened on the empty part of a folder tree of the type
	 */
	Action[] onFolderTree(MessageViewerContext context, MailActionContext actionContext, FolderType type);

	/**
	 * @return the listener told when the viewer shows another account or folder
	 */
	MailActionContextChangeListener listener();

	/**
	 * @return the key bindings of the letters table
	 */
	Map<KeyStroke, Action> onLetter(MessageViewerContext context);

	/**
	 * @return the actions of the popup opened on a letter
	 */
	Action[] onLetter(MessageViewerContext context, MailActionContext actionContext);

}
