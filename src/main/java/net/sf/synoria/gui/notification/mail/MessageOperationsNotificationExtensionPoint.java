package net.sf.synoria.gui.notification.mail;

import java.awt.event.ActionEvent;
import java.util.List;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.extension.notification.NotificationAction;
import net.sf.synoria.app.extension.notification.NotificationExtensionPoint;
import net.sf.synoria.app.extension.notification.NotificationExtensionType;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.impl.mail.MarkAsReadFolderCommand;
import net.sf.synoria.command.impl.mail.MarkAsReadMessageCommand;
import net.sf.synoria.command.impl.mail.MarkDeleteFolderCommand;
import net.sf.synoria.command.impl.mail.MarkDeleteMessageCommand;
import net.sf.synoria.command.task.DefaultCommandExecutableTask;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Default notification extension action implementation that supports interaction with messages
 * 
 * 
 */
public class MessageOperationsNotificationExtensionPoint implements NotificationExtensionPoint {
    /**
     * Application resource bundle reference
     */
    private ResourceContext bundle;

    /**
     * Creates new instance of {@link MessageOperationsNotificationExtensionPoint}
     */
    public MessageOperationsNotificationExtensionPoint() {
        super();
        // initialize resource bundle reference
        bundle = ApplicationContext.getInstance();
    }

    /**
     * @see net.sf.synoria.app.extension.notification.NotificationExtensionPoint#actions(net.sf.synoria.app.extension.notification.NotificationExtensionType)
     */
    @Override
    public NotificationAction[] actions(NotificationExtensionType extensionType) {
        switch (extensionType) {
            case ACCOUNT:
                return new NotificationAction[] {
                        new MarkAsReadAllAction(), new MarkDeleteAllAction()
                };
            case LETTER:
                return new NotificationAction[] {
                        new MarkAsReadAction(), new MarkDeleteAction()
                };
            case FOLDER:
                return new NotificationAction[] {
                        new MarkAsReadFolderAction(), new MarkDeleteFolderAction()
                };
            default:
                return null;
        }
    }

    public void shutdown() {}

    private class MarkAsReadFolderAction extends NotificationAction {

        private MarkAsReadFolderAction() {
            super(bundle.getI18NBundleValue("action.mark.as.read.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Account account = context.getAccount();
            Folder folder = context.getFolder();
            List<Letter> messages = NotificationCache.getInstance().get(
                    account.getUuid(), folder);
            ((DetailedMailNotificationWindow) context.getInvoker()).updateOnFolder(
                    account, folder);
            CommandExecutionService.Service.executeRegister(new DefaultCommandExecutableTask(
                    new MarkAsReadMessageCommand(ApplicationContext.getInstance()
                            .getAccountsCache().getByUuid(account.getUuid()), folder,
                            messages.toArray(new Letter[messages.size()]))));
        }
    }

    private class MarkDeleteFolderAction extends NotificationAction {

        private MarkDeleteFolderAction() {
            super(bundle.getI18NBundleValue("action.delete.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Account account = context.getAccount();
            Folder folder = context.getFolder();
            List<Letter> messages = NotificationCache.getInstance().get(
                    account.getUuid(), folder);
            ((DetailedMailNotificationWindow) context.getInvoker()).updateOnFolder(
                    account, folder);
            CommandExecutionService.Service.executeRegister(new DefaultCommandExecutableTask(
                    new MarkDeleteMessageCommand(ApplicationContext.getInstance()
                            .getAccountsCache().getByUuid(account.getUuid()), folder,
                            messages.toArray(new Letter[messages.size()]))));
        }
    }

    private class MarkAsReadAction extends NotificationAction {

        private MarkAsReadAction() {
            super(bundle.getI18NBundleValue("action.mark.as.read.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Account account = context.getAccount();
            Letter message = context.getLetter();
            Folder folder = context.getFolder();
            ((DetailedMailNotificationWindow) context.getInvoker()).updateOnMessage(
                    account, message.getMessageID());
            CommandExecutionService.Service.executeRegister(new DefaultCommandExecutableTask(
                    new MarkAsReadMessageCommand(ApplicationContext.getInstance()
                            .getAccountsCache().getByUuid(account.getUuid()), folder,
                            message)));
        }
    }

    private class MarkDeleteAction extends NotificationAction {

        private MarkDeleteAction() {
            super(bundle.getI18NBundleValue("action.delete.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Account account = context.getAccount();
            Letter message = context.getLetter();
            Folder folder = context.getFolder();
            ((DetailedMailNotificationWindow) context.getInvoker()).updateOnMessage(
                    account, message.getMessageID());
            CommandExecutionService.Service.executeRegister(new DefaultCommandExecutableTask(
                    new MarkDeleteMessageCommand(ApplicationContext.getInstance()
                            .getAccountsCache().getByUuid(account.getUuid()), folder,
                            message)));
        }
    }

    private class MarkAsReadAllAction extends NotificationAction {

        private MarkAsReadAllAction() {
            super(bundle.getI18NBundleValue("action.mark.as.read.all.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Account account = context.getAccount();
            ((BaseMailNotificationWindow) context.getInvoker()).updateOnAccount(account);
            CommandExecutionService.Service.executeRegister(new DefaultCommandExecutableTask(
                    new MarkAsReadFolderCommand(ApplicationContext.getInstance()
                            .getAccountsCache().getByUuid(account.getUuid()),
                            NotificationCache.getInstance().get(account.getUuid()))));
        }
    }

    private class MarkDeleteAllAction extends NotificationAction {

        private MarkDeleteAllAction() {
            super(bundle.getI18NBundleValue("action.delete.all.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Account account = context.getAccount();
            ((BaseMailNotificationWindow) context.getInvoker()).updateOnAccount(account);
            CommandExecutionService.Service.executeRegister(new DefaultCommandExecutableTask(
                    new MarkDeleteFolderCommand(ApplicationContext.getInstance()
                            .getAccountsCache().getByUuid(account.getUuid()),
                            NotificationCache.getInstance().get(account.getUuid()))));
        }
    }
}
