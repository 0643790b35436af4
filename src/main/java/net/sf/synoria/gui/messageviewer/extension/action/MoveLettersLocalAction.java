/*
 * Moves letters into the local folder held in the inherited field to. actionPerformed hands the
 * letters chosen by mode to the inherited performAction, and listener holds the work done for each
 * letter. A letter the target already contains is only deleted from the current folder, so no
 * duplicate appears; any other letter is moved there. A DAO failure is logged for that letter and
 * the others still run, and the account's local folder tree is refreshed at the end.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.db.dao.LetterDAO;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.model.Letter;

public class MoveLettersLocalAction extends CopyLettersLocalAction {
    private static final Logger logger = Logger.getLogger(MoveLettersLocalAction.class.getName());

    public MoveLettersLocalAction(String title, MessageViewerContext context, SelectionMode mode) {
        super(title, context, mode);
    }

    public void actionPerformed(ActionEvent e) {
        performAction(letters(mode, true));
    }

    protected void listener(Letter[] letters) {
        LetterDAO letterDao = DefaultDAOFactory.getInstance().getLetterDAO();
        for (Letter letter : letters) {
            try {
                // The contains check picks between move and delete. For example, a letter already
                // in the target is deleted from the source folder rather than moved a second time.
                if (!letterDao.contains(to, letter)) {
                    letterDao.move(letter, context.getFolder(), to);
                } else {
                    letterDao.delete(letter, context.getFolder());
                }
            } catch (DataBaseNegotiationException dbne) {
                logger.log(Level.INFO, "Unable to move letter " + letter.getUid() + "to folder" + to);
                logger.log(Level.SEVERE, dbne.getMessage(), dbne);
            }
        }
        MessageViewer.Viewer
            .getContext()
            .getFolderTree()
            .getLocalFolderTree(context.getAccount())
            .refresh();
    }
    
    public boolean isEnabled() {
        // CHECKED needs a checked letter, SELECTED needs a table selection, and any other mode
        // needs a table that is not empty.
        switch(mode) {
        case CHECKED:
            return context.getLettersTable().getChecked(false).length > 0;
        case SELECTED:
            return context.getLettersTable().hasSelection();
        default:
            return !context.getLettersTable().empty();
        }
    }
}
