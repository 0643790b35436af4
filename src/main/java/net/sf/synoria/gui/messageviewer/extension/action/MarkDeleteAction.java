/*
 * Deletes letters from a remote or local folder. After returning on null or empty input, update
 * removes the letters from the view. A REMOTE folder then gets a MarkDeleteMessageCommand through
 * executeMark, and any other folder type has its letters deleted one at a time through the letter
 * DAO. A local failure is logged for that letter and the loop goes on with the rest, and the view
 * is not restored for it.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.command.impl.mail.MarkDeleteMessageCommand;
import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.db.dao.LetterDAO;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.FolderType;
import net.sf.synoria.mail.model.Letter;

public class MarkDeleteAction extends MarkAction {
    private static final Logger logger= Logger.getLogger(MarkDeleteAction.class.getName());
    
    public MarkDeleteAction(MessageViewerContext context) {
        super(context);
    }

    public MarkDeleteAction(String title, MessageViewerContext context, SelectionMode mode) {
        super(title, context, mode);
    }

    public void performMarkDeleteAction(Account account, Folder folder, Letter... letters) {
        if (letters == null || letters.length == 0) {
            return;
        }

        update(letters);
        // The type check comes after update, so the letters leave the view whichever branch runs.
        if (folder.getType().equals(FolderType.REMOTE)) {
            executeMark(new MarkDeleteMessageCommand(account, folder, letters), letters);
        } else {
            onLocal(letters, folder);
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        performMarkDeleteAction(context.getAccount(), context.getFolder(), letters(mode, true));
    }

    private void onLocal(Letter[] letters, Folder folder) {
        LetterDAO letterDao = DefaultDAOFactory.getInstance().getLetterDAO();
        for (Letter letter : letters) {
            // The try is inside the loop, so one letter that cannot be deleted does not stop the
            // remaining deletions.
            try {
                letterDao.delete(letter, folder);
            } catch (DataBaseNegotiationException dbne) {
                logger.log(Level.INFO, "Unable to delete local letter " + letter.getMessageID() + " for folder " + folder.getName());
                logger.log(Level.SEVERE, dbne.getMessage(), dbne);
            }
        }
    }
}
