package net.sf.synoria.app.notification;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.synoria.app.exception.ApplicationException;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Notification data of one account with its unread letters by folder. The window changes the
 * folders map and the messages list while the user handles letters, so both are own copies.
 */
public class DetailedMailNotification implements MailNotification {

	/**
	 * The unread count is fixed at construction; later changes to messages do not change it.
	 */
	private SimpleMailNotification commonData;

	/** Folders in the order given, each with its own copy of the letters. */
	private Map<Folder, List<Letter>> folders = new LinkedHashMap<Folder, List<Letter>>();

	/** All letters, folder after folder in the order of {@link #folders}. */
	private List<Letter> messages = new ArrayList<Letter>();

	/**
	 * @param account the account notified about
	 * @param letters unread letters by folder; copied
	 * @param error error of the last check or null if it succeeded
	 */
	public DetailedMailNotification(Account account, Map<Folder, List<Letter>> letters, ApplicationException error) {
		// Order follows the given map's iteration, so a HashMap argument gives no stable folder
		// order.
		for (Map.Entry<Folder, List<Letter>> entry : letters.entrySet()) {
			folders.put(entry.getKey(), new ArrayList<Letter>(entry.getValue()));
			// messages gets the same letters as the folder copies, but the list is separate, so
			// removing from one leaves the other as it was.
			messages.addAll(entry.getValue());
		}
		// Counts every letter given, so 3 letters in one folder and 2 in another give 5, and a
		// letter listed in two folders counts twice.
		commonData = new SimpleMailNotification(account, messages.size(), error);
	}

	@Override
	public Account getAccount() {
		return commonData.getAccount();
	}

	/** @return account, unread count (all letters given) and error */
	public SimpleMailNotification getCommonNotificationData() {
		return commonData;
	}

	/** @return the letters by folder, in the order given */
	public Map<Folder, List<Letter>> getFolders() {
		// Returns the live map, not a copy, because the window edits it.
		return folders;
	}

	/** @return all letters, folder after folder */
	public List<Letter> getMessages() {
		return messages;
	}

	/**
	 * @param messageId message id of the letter
	 * @return the first letter with that message id or null
	 */
	public Letter getById(String messageId) {
		for (Letter letter : messages) {
			// messageId must not be null; letters whose id is null never match.
			if (messageId.equals(letter.getMessageID())) {
				return letter;
			}
		}
		return null;
	}
}
