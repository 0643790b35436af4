/*
 * Asks the user for a folder name and creates a remote folder of that name under the current
 * folder, through a command run by the execution service. When the command ends without error and
 * reports it was performed, a listener inserts the new folder into the account's remote folder
 * tree. It then restores the tree's earlier selection. isEnabled repeats the POP3 check and also
 * allows the action when no folder is selected.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.app.extension.viewer.FolderTree;
import net.sf.synoria.command.CommandExecutionListener;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.impl.mail.CreateFolderCommand;
import net.sf.synoria.command.task.CommandExecutable;
import net.sf.synoria.command.task.DefaultCommandExecutableTask;
import net.sf.synoria.command.task.ExecutableTask;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.util.StringUtil;

/**
 * Creates new remote folder with given name inside the parent folder.<br>
 * Action is not available for POP3 accounts.
 */
public class FolderCreateAction extends FolderAction {

	/**
	 * Class constructor.<br>
	 * 
	 * @param label
	 *            the name for this action
	 * @param context
	 *            the mail action context
	 */
	public FolderCreateAction(String label, MailActionContext context) {
		super(label, context);
	}

	/**
	 * Issues the creation of new folder.<br>
	 * Folder name is prompted using JOptionPane.
	 */
	public void performFolderCreateAction() {
		String folderName = JOptionPane.showInputDialog(ApplicationContext.getInstance().getI18NBundleValue(
				"message.enter.folder.name"));
		// A cancelled dialog gives null, which, like an empty name, stops here without creating
		// anything.
		if (StringUtil.isNullOrEmpty(folderName)) {
			return;
		}

		// The current folder of the context becomes the parent of the new folder.
		ExecutableTask task = new DefaultCommandExecutableTask(new CreateFolderCommand(context.getAccount(),
				folderName, context.getFolder()));
		task.addCommandExecutionListener(new CommandExecutionListener<Folder>() {

			@Override
			public void afterExecution(CommandExecutable<Folder> command) {
				if (command.isErrorOccured()) {
					return;
				}
				// The tree changes only when the command reports it was performed, not merely when
				// it was free of errors.
				if (command.isExecutionPerformed()) {
					Folder created = command.getExecutionResult();
					FolderTree tree = MessageViewer.Viewer.getContext().getFolderTree()
							.getRemoteFolderTree(context.getAccount());
					// Saves the selection before insert and sets it back afterwards, so the user
					// keeps the folder that was selected before the new one appeared.
					Folder external = tree.getSelectedFolder();
					tree.insert(created, context.getFolder());
					tree.setSelectedFolder(external);
				}
			}

			@Override
			public void beforeExecution(CommandExecutable<Folder> command) {
			}
		});
		CommandExecutionService.Service.executeNotify(task);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		performFolderCreateAction();
	}

	@Override
	public boolean isEnabled() {
		// The POP3 test is repeated here because a null folder skips the base class, which holds
		// the same test.
		if (context.getAccount().getIncomingServerProtocol().equals(Protocol.POP3)) {
			return false;
		}
		Folder selected = context.getFolder();
		// A null folder enables the action without calling the base check, which reads the
		// folder's name. Otherwise the folder must allow children and pass the base checks, for
		// example a remote folder not named INBOX that allows children.
		return selected == null || (selected.isChildrenAllowed() && super.isEnabled());
	}
}
