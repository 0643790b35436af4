/*
 * Renames a local folder. The action sets the folder's label to the name typed into an input
 * dialog, saves the folder through the folder DAO and then refreshes the account's local folder
 * tree. A cancelled dialog or an empty name returns before anything changes. A database failure is
 * only logged, and the tree refresh runs whether or not the update succeeded.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.impl.mailbox.LocalFolder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.FolderType;
import net.sf.synoria.util.StringUtil;

public class FolderRenameLocalAction extends AbstractAction {
    private static final Logger logger= Logger.getLogger(FolderRenameLocalAction.class.getName());

    private MailActionContext context;

    public FolderRenameLocalAction(String title, MailActionContext context) {
        super(title);
        this.context = context;
    }

    public void actionPerformed(ActionEvent e) {
        String name = JOptionPane.showInputDialog(ApplicationContext.getInstance()
                .getI18NBundleValue("message.enter.folder.name"));
        if (StringUtil.isNullOrEmpty(name)) {
            return;
        }
        Account account = context.getAccount();
        
        // The cast requires the context folder to be a LocalFolder object; any other class throws
        // ClassCastException at this point.
        LocalFolder folder = (LocalFolder) context.getFolder();
        // The label is changed on the in-memory folder before it is saved, so the DAO update
        // writes the new label.
        folder.setLabel(name);
        
        try {
            DefaultDAOFactory.getInstance().getFolderDAO().update(folder);
        } catch (DataBaseNegotiationException dbne) {
            logger.log(Level.INFO, "Unable to rename local folder " + folder.getName() + " for account " + account);
            logger.log(Level.SEVERE, dbne.getMessage(), dbne);
        }

        MessageViewer.Viewer
            .getContext()
            .getFolderTree()
            .getLocalFolderTree(account)
            .refresh();
    }

    @Override
    public boolean isEnabled() {
        // Only folders of type LOCAL enable this action, and AbstractAction's own enabled flag
        // must also be set.
        return context.getFolder().getType().equals(FolderType.LOCAL) && super.isEnabled();
    }
}
