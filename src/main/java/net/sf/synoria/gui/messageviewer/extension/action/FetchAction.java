package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.command.CommandExecutionListener;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.impl.mail.FetchMessageCommand;
import net.sf.synoria.command.task.CommandExecutable;
import net.sf.synoria.command.task.DefaultCommandExecutableTask;
import net.sf.synoria.command.task.ExecutableTask;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.FolderType;
import net.sf.synoria.mail.model.Letter;

/**
 * Action performs fetching message letter. Fetching is done by calling fetch
 * command. After fetching is done, the letters tabbed pane is updated and the
 * letter details are expanded if the fetched letter is the selected one.<br>
 * <br>
 * Action enabled/disabled depends on mode (<code>SelectionMode</code>) enum
 * value and current folder type:
 * <ol>
 * <li>for SelectionMode.CHECKED mode only checked and unfetched items are
 * considered
 * <li>for SelectionMode.SELECTED mode only selected and unfetched items are
 * considered
 * <li>for other modes all unfetched items are considered
 * </ol>
 * However, for local folder type action is always disabled.
 * {@link #actionPerformed(ActionEvent)} method passes the current account,
 * folder and selection mode to
 * {@link #performFetchAction(Account, Folder, SelectionMode)}.
 * 
 * @see FetchMessageCommand
 */
public class FetchAction extends MessageViewerAction {

	/**
	 * SINGLE when the single-argument constructor is used, which fetches the letter shown in the
	 * details.
	 */
	private SelectionMode mode;

	/**
	 * Class constructor.<br>
	 * 
	 * @param context
	 *            the message viewer context
	 */
	public FetchAction(MessageViewerContext context) {
		super(context);
		this.mode = SelectionMode.SINGLE;
	}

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
	public FetchAction(String label, MessageViewerContext context, SelectionMode mode) {
		super(label, context);
		this.mode = mode;
	}

	/**
	 * Fetches passed letters.<br>
	 * 
	 * @param account
	 *            the account to fetch letters
	 * @param folder
	 *            the source folder to fetch
	 * @param letters
	 *            the letters to fetch
	 */
	public void performFetchAction(Account account, Folder folder, Letter... letters) {
		// Does nothing on null or empty input, so no command is run for an empty selection.
		if (letters == null || letters.length == 0) {
			return;
		}
		FetchMessageCommand command = new FetchMessageCommand(account, folder, letters);
		ExecutableTask executable = new DefaultCommandExecutableTask(command);
		executable.addCommandExecutionListener(new CommandExecutionListener<List<LetterImpl>>() {

			@Override
			public void afterExecution(final CommandExecutable<List<LetterImpl>> command) {
				if (command.isErrorOccured()) {
					return;
				}
				// The viewer is changed on the event dispatch thread, not on the command's thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						for (LetterImpl letter : command.getExecutionResult()) {
							context.getLettersTabbedPane().update(letter);
							// Expands the details only if the fetched letter is still the single
							// selected one, since the selection may have moved while the fetch ran.
							if (letter.equals(context.getLettersTable().getSingle(false))) {
								context.getLetterDetails().expandLetterDetails(letter);
							}
						}
					}
				});
			}

			@Override
			public void beforeExecution(CommandExecutable<List<LetterImpl>> command) {
				// not used
			}
		});
		CommandExecutionService.Service.executeNotify(executable);
	}

	/**
	 * Fetches passed letters, selected by mode.<br>
	 * 
	 * @param account
	 *            the account to fetch letters
	 * @param folder
	 *            the source folder to fetch
	 * @param mode
	 *            the selection mode for fetch action
	 */
	public void performFetchAction(Account account, Folder folder, SelectionMode mode) {
		// Only the unfetched letters are fetched: fetching a letter again adds its parts twice.
		List<Letter> unfetched = new ArrayList<Letter>();
		for (Letter letter : letters(mode, false)) {
			if (!letter.isFetched()) {
				unfetched.add(letter);
			}
		}
		performFetchAction(account, folder, unfetched.toArray(new Letter[unfetched.size()]));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		performFetchAction(context.getAccount(), context.getFolder(), mode);
	}

	/**
	 * Action is enabled for non-local folder if mode is _all_ and at least
	 * one letter is not downloaded, or if modes is _selected-checked_ and one
	 * unfetched letter is marked with check box or one unfetched letter is
	 * selected, otherwise is action disabled.<br>
	 * Action is always disabled for local folder types.
	 */
	@Override
	public boolean isEnabled() {
		Folder current = context.getFolder();
		// Local folders already hold complete stored letters, and with no folder there is nothing
		// to fetch from.
		if (current == null || current.getType().equals(FolderType.LOCAL)) {
			return false;
		}
		switch (mode) {
		case CHECKED:
			return context.getLettersTable().getChecked(false).length > 0 && downloaded();
		case SELECTED:
			return downloaded() && context.getLettersTable().hasSelection();
		default:
			return !context.getLettersTable().empty() && downloaded();
		}
	}

	/**
	 * Determines if action is to enable/disable according to mode and
	 * downloaded status of letters.
	 */
	private boolean downloaded() {
		Letter[] letters = letters(mode, false);
		for (Letter letter : letters) {
			if (!letter.isFetched()) {
				return true;
			}
		}
		return false;
	}
}
