/*
 * Deletes a LOCAL folder from the database first and from the account's local folder tree only
 * after that succeeds. If the database fails, the failure is logged at two levels and the method
 * returns without touching the tree, so the tree still matches what is stored. When the tree
 * reports a parent for the deleted folder, that parent becomes the selected folder.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.app.extension.viewer.FolderTree;
import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.FolderType;

public class FolderDeleteLocalAction extends AbstractAction {
    private static final Logger logger = Logger.getLogger(FolderDeleteLocalAction.class.getName());

    private MailActionContext context;

    public FolderDeleteLocalAction(String title, MailActionContext context) {
        super(title);
        this.context = context;
    }
    
    public void actionPerformed(ActionEvent e) {
        Account account = context.getAccount();
        Folder folder = context.getFolder();
        
        FolderTree localTree = MessageViewer.Viewer.getContext().getFolderTree().getLocalFolderTree(account);

        try {
            DefaultDAOFactory.getInstance().getFolderDAO().delete(folder);
        } catch (DataBaseNegotiationException dbne) {
            logger.log(Level.INFO, "Unable to delete local folder " + folder.getName() + " for account " + account);
            logger.log(Level.SEVERE, dbne.getMessage(), dbne);
            return;
        }
        
        Folder parent = localTree.delete(folder);
        // A null parent leaves the tree's current selection as it is.
        if (parent != null) {
            localTree.setSelectedFolder(parent);
        }
    }

    @Override
    public boolean isEnabled() {
        // Only folders of type LOCAL enable this action, and AbstractAction's own enabled flag
        // must also be set.
        return context.getFolder().getType().equals(FolderType.LOCAL) && super.isEnabled();
    }
}
