package net.sf.synoria.gui.settings;

import java.awt.Window;
import java.util.List;

import javax.swing.SwingUtilities;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.account.AccountServerBean;
import net.sf.synoria.command.CommandErrorHandler;
import net.sf.synoria.command.CommandExecutionListener;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.ICommand;
import net.sf.synoria.command.exception.CommandExecutionException;
import net.sf.synoria.command.impl.mail.CreateFolderCommand;
import net.sf.synoria.command.impl.mail.DeleteFolderCommand;
import net.sf.synoria.command.impl.mail.LoadFoldersListCommand;
import net.sf.synoria.command.impl.mail.TestConnectionCommand;
import net.sf.synoria.command.task.CommandExecutable;
import net.sf.synoria.command.task.ExecutableTask;
import net.sf.synoria.command.task.NotificationBlockUITask;
import net.sf.synoria.gui.notification.NotificationType;
import net.sf.synoria.gui.notification.NotificationWindowFactory;
import net.sf.synoria.mail.model.Folder;

/**
 * Interacts with related UI components.
 */
public class AccountInfoMediator {

    /**
     * Mediator who delegates call to this instance.
     */
    private SettingsMediator delegate;

    /**
     * Current edited/created account.
     */
    private AccountBean account;

    /**
     * Window shown while creating or editing this account.
     */
    private Window window;

    /**
     * Coordinates the account dialogs with the settings mediator and runs mail commands for the
     * currently edited account.
     */
    public AccountInfoMediator(final SettingsMediator delegate) {
        this.delegate = delegate;
    }

    public void testConnection(final Window parent,
        final AccountBean accountBean, final AccountServerBean server) {

        ICommand command = new TestConnectionCommand(accountBean, server);

        ExecutableTask task = new NotificationBlockUITask(
            command, parent);

        CommandExecutionService.Service.execute(task);
    }

    /**
     * The window field is set before init so folder commands fired during the wizard attach their
     * notifications to it.
     */
    public void createAccountInfo() {

        final AccountCreationWizard wizard = new AccountCreationWizard(
            delegate.getSettingsDialog());
        this.window = wizard;

        // Passing false here and true in editAccountInfo selects between a new and the selected
        // account, as the account list mediator defines.
        account = delegate.getAccountListMediator().getAccountInfoSelected(false);
        wizard.init(this, account);

        // Fixed size; the same 600 by 280 is used for the edit dialog.
        wizard.setSize(600, 280);
        wizard.setVisible(true);
    }

    public void editAccountInfo() {

        account = delegate.getAccountListMediator().getAccountInfoSelected(true);

        AccountInfoPanelModel model = new AccountInfoPanelModel(account);

        final AccountInfoDialog dialog = new AccountInfoDialog(
            delegate.getSettingsDialog(), model);
        this.window = dialog;
        dialog.init(this);

        dialog.setSize(600, 280);
        dialog.setVisible(true);
    }

    /**
     * Called on every wizard Next so later folder commands use the latest entered settings.
     */
    void setAccount(final AccountBean account) {
        this.account = account;
    }

    void changeAccountInfo(final AccountBean account) {
        delegate.getAccountListMediator().changeAccountInfo(account);
    }

    void loadFoldersList(final AccountMailBoxInfoPanelModel model) {

        // Runs against the account field, so it reflects whatever setAccount or create/edit last
        // stored.
        final ICommand command = new LoadFoldersListCommand(account, null);

        executeFolderCommand(command, "message.unable.load.folders",
            new CommandExecutionListener<List<Folder>>() {
            @Override
            public void beforeExecution(final CommandExecutable<List<Folder>> task) {
                // Do nothing.
            }

            @Override
            public void afterExecution(final CommandExecutable<List<Folder>> task) {

                // On failure the error handler in executeFolderCommand shows a message and the
                // tree is left unchanged. The tree is filled on the event dispatch thread: filled
                // from the worker, its rows keep a stale width and the folder names show cut off.
                if (!task.isErrorOccured()) {

                    SwingUtilities.invokeLater(() -> model.updateFoldersListModel(task.getExecutionResult()));
                }
            }
        });
    }

    void deleteFolder(final Folder folder, final Folder parentFolder,
        final AccountMailBoxInfoPanelModel model) {

        final ICommand command = new DeleteFolderCommand(account, folder, parentFolder);

        executeFolderCommand(command, "message.unable.delete.folder",
            new CommandExecutionListener<Folder>() {
            @Override
            public void beforeExecution(final CommandExecutable<Folder> task) {
                // Do nothing.
            }

            @Override
            public void afterExecution(final CommandExecutable<Folder> task) {
                if (!task.isErrorOccured()) {

                    // The tree node is removed only after the server reports success, on the event
                    // dispatch thread as in loadFoldersList; the folder also leaves the edited
                    // account's folders, which acceptUpdates and the user data read.
                    SwingUtilities.invokeLater(() -> {
                        Folder parent = model.getFolderTreeModel().delete(task.getExecutionResult());
                        (parent == null ? account.getMailBox().getFolders() : parent.getChildren()).remove(folder);
                    });
                }
            }
        });

    }

    void createFolder(final String folderName, final Folder folder,
        final AccountMailBoxInfoPanelModel model) {

        final ICommand command = new CreateFolderCommand(account, folderName, folder);

        executeFolderCommand(command, "message.unable.create.folder",
            new CommandExecutionListener<Folder>() {

                @Override
                public void beforeExecution(final CommandExecutable<Folder> task) {
                    // Do nothing.
                }

                @Override
                public void afterExecution(final CommandExecutable<Folder> task) {
                    if (!task.isErrorOccured()) {

                        // Inserts the new folder under the parent passed in, which may be null if
                        // nothing was selected, in the tree on the event dispatch thread as in
                        // loadFoldersList, and in the edited account's folders, which acceptUpdates
                        // and the user data read.
                        SwingUtilities.invokeLater(() -> {
                            Folder created = task.getExecutionResult();
                            (folder == null ? account.getMailBox().getFolders() : folder.getChildren()).add(created);
                            model.getFolderTreeModel().insert(folder, created, false);
                        });
                    }
                }
            });
    }

    /**
     * Shared runner for folder commands: blocks the current window while running and shows a
     * localized error window with the exception text on failure.
     */
    void executeFolderCommand(final ICommand command, final String errorI18NKey,
        final CommandExecutionListener listener) {

        final ExecutableTask task = new NotificationBlockUITask(command, window);
        task.addCommandExecutionListener(listener);
        task.addCommandErrorHandler(new CommandErrorHandler() {
            @Override
            public void handle(final CommandExecutionException exception) {

                NotificationWindowFactory
                    .getSystemNotificationExtendedInfoWindow(
                    ApplicationContext.getInstance().getI18NBundleValue(
                    errorI18NKey), exception.getMessage(), window)
                    .showNotification(NotificationType.ERROR);
            }
        });

        CommandExecutionService.Service.execute(task);
    }
}
