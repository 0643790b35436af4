package net.sf.synoria.mail.model;

import net.sf.synoria.mail.Protocol;

/**
 * Read-only view of a configured mail account.
 */
public interface Account {

	/**
	 * @return TRUE if account represents a personal active account
	 */
	public boolean isActive();

	/**
	 * @return the uuid
	 */
	public String getUuid();

	/**
	 * @return message to display to represent the account like tooltips
	 */
	String getTitle();

	/**
	 * @return the emailAddress
	 */
	public String getEmailAddress();

	/**
	 * 
	 * @return the mailbox
	 */
	public MailBox getMailBox();

	/**
	 * Preferences that control how this account's mailbox is synchronized and downloaded.
	 */
	public MailBoxPreferences getMailBoxPreferences();

	public Protocol getIncomingServerProtocol();
}
