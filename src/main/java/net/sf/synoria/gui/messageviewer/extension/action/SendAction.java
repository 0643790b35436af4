/*
 * Sends a letter after deciding which account sends it. A null or inactive account is replaced:
 * with no cached accounts an error notification is shown and nothing is sent, with one account
 * name that account is used, and with several the user picks one in a dialog, where cancelling
 * aborts. The sender comes from the postal addressee cache by the account's email address, or is
 * built from the user's personal identity and that address. The send runs as a
 * NotificationBlockUITask, and the owner window is hidden only after an execution that was
 * performed without an exception.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.Window;

import javax.swing.JOptionPane;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.command.CommandExecutionListener;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.impl.mail.SendMessageCommand;
import net.sf.synoria.command.task.CommandExecutable;
import net.sf.synoria.command.task.ExecutableTask;
import net.sf.synoria.command.task.NotificationBlockUITask;
import net.sf.synoria.gui.notification.INotificationWindow;
import net.sf.synoria.gui.notification.NotificationType;
import net.sf.synoria.gui.notification.NotificationWindowFactory;
import net.sf.synoria.mail.cache.PostalAddresseeCache;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Addressee;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.model.PostalAddressee;

public class SendAction {
    
    public void performSendAction(Account account, Letter letter, final Window owner) {
        ApplicationContext context = ApplicationContext.getInstance();

        Account accountToSend = account;

        if (accountToSend == null || !accountToSend.isActive()) {
            if (context.getAccountsCache().isEmpty()) {
                INotificationWindow window = NotificationWindowFactory.getSystemNotificationWindow(
                        context.getI18NBundleValue("message.no.accounts"), owner);
                window.showNotification(NotificationType.ERROR);
                return;
            }
            String[] names = context.getAccountsCache().getAccountNames(false);
            // With exactly one name the dialog is skipped and that account is used directly.
            if (names.length == 1) {
                accountToSend = context.getAccountsCache().getByTitle(names[0]);
            } else {
                // The names array fills the dialog's list with the first name preselected, and the
                // result is cast because showInputDialog returns Object.
                String selectedAccount = (String) JOptionPane.showInputDialog(owner, context
                        .getI18NBundleValue("message.select.account"), context
                        .getI18NBundleValue("dialog.account.selection.title"), JOptionPane.DEFAULT_OPTION, null, names,
                        names[0]);
                if (selectedAccount == null) {
                    return;
                }
                accountToSend = context.getAccountsCache().getByTitle(selectedAccount);
            }
        }

        PostalAddressee searchResult = PostalAddresseeCache.Instance.findByAddress(accountToSend.getEmailAddress());

        // When the cache has no entry, the sender name is the string form of the user's person
        // identity, paired with the account's address.
        if (searchResult == null) {
            searchResult = new Addressee(context.getUserData().getPersonalData().getPersonIdentity().toString(), accountToSend.getEmailAddress());
        }

        ((LetterImpl) letter).setSender(searchResult);

        SendMessageCommand command = new SendMessageCommand(accountToSend, letter);

        ExecutableTask executableTask = new NotificationBlockUITask(command, owner);
        executableTask.addCommandExecutionListener(new CommandExecutionListener() {
            public void beforeExecution(CommandExecutable commandExecution) {
            }

            public void afterExecution(CommandExecutable commandExecution) {
                // Both conditions must hold, so a task that was not performed or that ended with
                // an exception leaves the owner window open.
                if (commandExecution.isExecutionPerformed() && commandExecution.getException() == null) {
                    owner.setVisible(false);
                }
            }
            
        });

        CommandExecutionService.Service.executeNotify(executableTask);
    }
}
