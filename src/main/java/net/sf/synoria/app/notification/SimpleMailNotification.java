package net.sf.synoria.app.notification;

import net.sf.synoria.app.exception.ApplicationException;
import net.sf.synoria.mail.model.Account;

/**
 * Notification data of one account: its unread count and the error of its last check.
 */
public class SimpleMailNotification implements MailNotification {

	private Account account;

	private int unreadCount;

	private ApplicationException error;

	/**
	 * @param account the account notified about
	 * @param unreadCount number of unread letters
	 * @param error error of the last check or null if it succeeded
	 */
	public SimpleMailNotification(Account account, int unreadCount, ApplicationException error) {
		this.account = account;
		this.unreadCount = unreadCount;
		this.error = error;
	}

	@Override
	public Account getAccount() {
		return account;
	}

	/** @return number of unread letters */
	public int getUnreadCount() {
		return unreadCount;
	}

	/** @return error of the last check, null if it succeeded */
	public ApplicationException getError() {
		return error;
	}
}
