package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.event.ActionEvent;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.app.extension.viewer.FolderTree;
import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.impl.mailbox.LocalFolder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.FolderType;
import net.sf.synoria.util.StringUtil;

/**
 * Creates a local folder with the name the user enters, inside the context folder or, with no
 * context folder, at the top. The folder is stored in the database first and only then added to
 * the tree.
 */
public class FolderCreateLocalAction extends AbstractAction {
    private static final Logger logger = Logger.getLogger(FolderCreateLocalAction.class.getName());

    private MailActionContext context;

    public FolderCreateLocalAction(String title, MailActionContext context) {
        super(title);
        this.context = context;
    }

    public void actionPerformed(ActionEvent e) {
        String name = JOptionPane.showInputDialog(ApplicationContext.getInstance()
                .getI18NBundleValue("message.enter.folder.name"));
        // A null from a cancelled dialog or an empty name ends the action.
        if (StringUtil.isNullOrEmpty(name)) {
            return;
        }
        Account account = context.getAccount();
        Folder parent = context.getFolder();

        // A fresh random uuid is the folder's identity, so nothing here stops a second folder with
        // a label already used.
        LocalFolder folder = new LocalFolder();
        folder.setUuid(UUID.randomUUID().toString());
        folder.setLabel(name);

        try {
            // A null parent stores the folder at the top level. The database comes first so the
            // tree never shows a folder that was not stored; on failure the tree is left as it
            // was.
            DefaultDAOFactory.getInstance().getFolderDAO().insert(folder, parent, account);
        } catch (DataBaseNegotiationException dbne) {
            logger.log(Level.INFO, "Unable to create local folder " + name + " for account " + account);
            logger.log(Level.SEVERE, dbne.getMessage(), dbne);
            return;
        }

        FolderTree localTree = MessageViewer.Viewer.getContext().getFolderTree().getLocalFolderTree(account);
        // Inserting clears the tree's selection, so the folder selected before is selected again.
        Folder selected = localTree.getSelectedFolder();
        localTree.insert(folder, parent);
        // If the earlier selection was null, this clears the selection again.
        localTree.setSelectedFolder(selected);
    }

    @Override
    public boolean isEnabled() {
        // Offered at the top or inside a local folder.
        Folder parent = context.getFolder();
        // Enabled only when both hold, so setEnabled(false) still disables it inside a local
        // folder.
        return (parent == null || parent.getType().equals(FolderType.LOCAL)) && super.isEnabled();
    }
}
