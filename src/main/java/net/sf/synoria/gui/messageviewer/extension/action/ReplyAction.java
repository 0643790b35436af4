/*
 * Opens a letter for editing as a reply or a forward. A new LetterImpl is built from the given
 * letter with a flag that is true only for FORWARD. The letter is wrapped in a mediator for the
 * viewer's current account and expanded in the given state.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsEditState;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsMediator;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Letter;

public class ReplyAction {

    public void performReplyAction(Letter letter, MessageDetailsEditState state) {
        MessageDetailsMediator mediator = new MessageDetailsMediator(new LetterImpl((LetterImpl) letter,
                state.equals(MessageDetailsEditState.FORWARD)), MessageViewer.Viewer.getContext().getAccount());
        mediator.expandLetterToEdit(state);
    }
}
