/*
 * Deletes a remote mail folder from the view first and then on the server. The folder is removed
 * from the account's remote folder tree, the mailbox's first folder is selected, and a
 * DeleteFolderCommand then runs through the command execution service. If the command fails, the
 * error handler puts the folder back under the parent that the tree deletion returned and restores
 * the selection the tree held at that moment. The action is enabled only for a selectable folder,
 * and the inherited FolderAction check must also pass.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.event.ActionEvent;

import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.app.extension.viewer.FolderTree;
import net.sf.synoria.command.CommandErrorHandler;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.exception.CommandExecutionException;
import net.sf.synoria.command.impl.mail.DeleteFolderCommand;
import net.sf.synoria.command.task.DefaultCommandExecutableTask;
import net.sf.synoria.command.task.ExecutableTask;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;

public class FolderDeleteAction extends FolderAction {

    public FolderDeleteAction(String title, MailActionContext context) {
        super(title, context);
    }

    public void actionPerformed(ActionEvent e) {
        final Account account = context.getAccount();
        final Folder folder = context.getFolder();

        FolderTree remoteTree = MessageViewer.Viewer.getContext()
                .getFolderTree().getRemoteFolderTree(account);

        // The parent returned here is kept because the delete command and the rollback in the
        // error handler both need it.
        final Folder parent = remoteTree.delete(folder);
        remoteTree.setSelectedFolder(context.getAccount()
                .getMailBox().getFolders().get(0));

        ExecutableTask dft = new DefaultCommandExecutableTask(
                new DeleteFolderCommand(account, folder, parent));
        dft.addCommandErrorHandler(new CommandErrorHandler() {
            public void handle(CommandExecutionException cee) {
                FolderTree tree = MessageViewer.Viewer.getContext()
                        .getFolderTree().getRemoteFolderTree(account);
                // The selection is read before insert and set again after it, so the rollback does
                // not change which folder the user has selected.
                Folder selectedFolder = tree.getSelectedFolder();
                tree.insert(folder, parent);
                tree.setSelectedFolder(selectedFolder);
            }
        });

        CommandExecutionService.Service.executeNotify(dft);
    }

    @Override
    public boolean isEnabled() {
        return context.getFolder().isSelectable() && super.isEnabled();
    }
}
