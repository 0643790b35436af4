package net.sf.synoria.gui.messageviewer.extension.action;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.db.dao.LetterDAO;
import net.sf.synoria.db.dao.LetterPartDAO;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.gui.component.tree.CheckedValueTreeModel;
import net.sf.synoria.gui.component.tree.DefaultCheckedValueTreeModel;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Saves letters to local folder. Local folder saves all fetched message data
 * (saves the full structure) to the local DB.<br>
 * Only fetched letters are saved. If none of the selected letters is fetched,
 * the action is not enabled.
 */
public class CopyLettersLocalAction extends CopyLettersBaseAction {

	private static final Logger logger = Logger.getLogger(CopyLettersLocalAction.class.getName());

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
	public CopyLettersLocalAction(String label, MessageViewerContext context, SelectionMode mode) {
		super(label, context, mode);
	}

	@Override
	protected CheckedValueTreeModel<Folder> model() {
		return new DefaultCheckedValueTreeModel();
	}

	/**
	 * A database failure is logged, and an empty list is returned so the dialog still opens with
	 * no folders.
	 */
	@Override
	protected List<Folder> folders(Account current) {
		List<Folder> result;
		try {
			result = DefaultDAOFactory.getInstance().getFolderDAO().load(current.getUuid());
		} catch (DataBaseNegotiationException dbne) {
			logger.log(Level.INFO, "Unable to load list of local folders for account " + current);
			logger.log(Level.SEVERE, dbne.getMessage(), dbne);
			result = new ArrayList<>();
		}
		return result;
	}

	/**
	 * Only fetched letters are stored, because only they carry the full message; unfetched ones
	 * are skipped after the user confirms.
	 */
	@Override
	protected void listener(Letter[] letters) {
		if (containsUnfetched(letters)) {
			int result = JOptionPane.showConfirmDialog(context.getParentContainer(), ApplicationContext
					.getInstance().getI18NBundleValue("message.local.copy.contains.unfetched"), "",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			// Only an explicit cancel aborts; closing the prompt goes on with the copy.
			if (result == JOptionPane.CANCEL_OPTION) {
				return;
			}
		}
		LetterDAO letterDAO = DefaultDAOFactory.getInstance().getLetterDAO();
		LetterPartDAO partDAO = DefaultDAOFactory.getInstance().getLetterPartDAO();
		for (Letter letter : letters) {
			try {
				if (letter.isFetched()) {
					// Skips letters already in the target folder, so copying twice stores no
					// duplicates.
					if (!letterDAO.contains(to, letter)) {
						long letterId = letterDAO.save(letter, to);
						// The cast to LetterImpl assumes every fetched letter is that
						// implementation, to get its raw message structure.
						partDAO.storeLetterStructure(((LetterImpl) letter).getRawMessage(), letterId);
					}
				}
			} catch (DataBaseNegotiationException dbne) {
				logger.log(Level.INFO, "Unable to save letter " + letter.getMessageID() + " to local folder "
						+ to.getName());
				logger.log(Level.SEVERE, dbne.getMessage(), dbne);
			}
		}
		// Refreshes the local tree so the new folder counts show.
		MessageViewer.Viewer.getContext().getFolderTree().getLocalFolderTree(context.getAccount()).refresh();
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && downloaded();
	}

	/**
	 * Determines if action is to enable/disable according to mode and
	 * downloaded status of letters.
	 */
	private boolean downloaded() {
		// True when at least one letter is fetched; for example, 3 letters with 3 unfetched gives
		// false. With no letters, count 0 equals length 0, so it also gives false.
		Letter[] letters = letters(mode, false);
		int count = 0;
		for (Letter letter : letters) {
			if (!letter.isFetched()) {
				count++;
			}
		}
		return count != letters.length;
	}

	private boolean containsUnfetched(Letter[] letters) {
		for (Letter letter : letters) {
			if (!letter.isFetched()) {
				return true;
			}
		}
		return false;
	}
}
