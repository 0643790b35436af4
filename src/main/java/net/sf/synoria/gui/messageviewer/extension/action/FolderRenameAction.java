/*
 * Renames a remote folder to a name the user types into an input dialog with a localized prompt. A
 * cancelled dialog or an empty entry ends the action with nothing changed. A RenameFolderCommand
 * carries out the rename through the command execution service. A listener refreshes the account's
 * remote folder tree only after an execution that was performed and reported no error. The tree is
 * not changed before the command runs, so a failure needs no rollback here.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.command.CommandExecutionListener;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.impl.mail.RenameFolderCommand;
import net.sf.synoria.command.task.CommandExecutable;
import net.sf.synoria.command.task.DefaultCommandExecutableTask;
import net.sf.synoria.command.task.ExecutableTask;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.util.StringUtil;

public class FolderRenameAction extends FolderAction {

    public FolderRenameAction(String title, MailActionContext context) {
        super(title, context);
    }

    public void actionPerformed(ActionEvent e) {
        String name = JOptionPane.showInputDialog(ApplicationContext
                .getInstance().getI18NBundleValue("message.enter.folder.name"));
        // showInputDialog returns null when the dialog is cancelled, so both a cancel and a blank
        // entry stop here.
        if (StringUtil.isNullOrEmpty(name)) {
            return;
        }
        final Account account = context.getAccount();
        final Folder folder = context.getFolder();

        ExecutableTask dft = new DefaultCommandExecutableTask(
                new RenameFolderCommand(account, folder, name));
        dft.addCommandExecutionListener(new CommandExecutionListener<Folder>() {
            public void beforeExecution(CommandExecutable<Folder> commandExecution) {
            }

            public void afterExecution(CommandExecutable<Folder> commandExecution) {
                // A task that failed or was never performed leaves the tree as it was, with the
                // old name still shown.
                if (!commandExecution.isErrorOccured() && commandExecution.isExecutionPerformed()) {
                    MessageViewer.Viewer.getContext().getFolderTree()
                            .getRemoteFolderTree(context.getAccount())
                            .refresh();
                }
            }

        });

        CommandExecutionService.Service.executeNotify(dft);
    }

    @Override
    public boolean isEnabled() {
        return context.getFolder().isSelectable() && super.isEnabled();
    }

}
