package net.sf.synoria.app.notification;

import net.sf.synoria.mail.model.Account;

/**
 * Data of one account shown by a mail notification window.
 */
public interface MailNotification {

	/** @return the account notified about */
	public Account getAccount();
}
