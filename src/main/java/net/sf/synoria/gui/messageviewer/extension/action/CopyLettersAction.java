/*
 * Copies letters into another folder of the current account's remote mailbox, through a command
 * run by the command execution service. The base class builds the folder dialog from folders and
 * model and stores the chosen folder in to. Once the dialog is accepted, the base class calls
 * listener with the letters. isEnabled turns the action off for POP3 accounts before the base
 * selection checks run.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import java.util.Arrays;
import java.util.List;

import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.impl.mail.CopyLettersCommand;
import net.sf.synoria.command.task.DefaultCommandExecutableTask;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.gui.component.tree.CheckedValueTreeModel;
import net.sf.synoria.gui.component.tree.DefaultCheckedValueTreeModel;
import net.sf.synoria.gui.component.tree.TreeModelFilter;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Copies letters to remote mail folder.<br>
 * This action is not available for POP3 accounts.
 */
public class CopyLettersAction extends CopyLettersBaseAction {

	/**
	 * Class constructor.<br>
	 * 
	 * @param label
	 *            the name for this action
	 * @param context
	 *            the message viewer context
	 * @param mode
	 *            the node selection mode - by checked/selected/all
	 */
	public CopyLettersAction(String label, MessageViewerContext context, SelectionMode mode) {
		super(label, context, mode);
	}

	@Override
	protected List<Folder> folders(Account current) {
		// Offers every folder of the current account's mailbox as a possible target.
		return current.getMailBox().getFolders();
	}

	@Override
	protected CheckedValueTreeModel<Folder> model() {
		CheckedValueTreeModel model = new DefaultCheckedValueTreeModel();
		// Hides folders that are not selectable, so they never appear in the tree and cannot be
		// picked as a copy target.
		model.addFilter(new TreeModelFilter<Folder>() {

			@Override
			public boolean isVisible(Folder value) {
				return value.isSelectable();
			}
		});
		return model;
	}

	@Override
	protected void listener(Letter[] letters) {
		// The source is the folder shown in the viewer; to is the folder accepted in the dialog.
		CopyLettersCommand command = new CopyLettersCommand(context.getAccount(), context.getFolder(), to, Arrays
				.asList(letters));
		DefaultCommandExecutableTask task = new DefaultCommandExecutableTask(command);
		// The copy runs as a task of the service, and no result listener is attached here.
		CommandExecutionService.Service.executeNotify(task);
	}

	@Override
	public boolean isEnabled() {
		if (context.getAccount().getIncomingServerProtocol().equals(Protocol.POP3)) {
			return false;
		}
		return super.isEnabled();
	}
}
