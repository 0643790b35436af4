/*
 * Maps each edit state to its processor, bound to the given panel model; a new instance is made on
 * each call.
 */
package net.sf.synoria.gui.messageviewer.messagedetails.model;

import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsEditState;

final class ModelProcessorFactory {
	static ModelProcessor loadProcessor(MessageDetailsEditState state, MessageDetailsPanelModel messageDetailsPanelModel) {
		switch (state) {
		case COMPOSE_NEW:
			return new ModelProcessorComposeNew(messageDetailsPanelModel);

		case REPLY:
			return new ModelProcessorReply(messageDetailsPanelModel);

		case REPLY_ALL:
			return new ModelProcessorReplyAll(messageDetailsPanelModel);

		case FORWARD:
			return new ModelProcessorForward(messageDetailsPanelModel);
		}
		// Reached only for a state not listed above.
		return null;
	}
}
