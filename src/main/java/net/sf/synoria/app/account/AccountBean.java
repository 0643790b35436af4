package net.sf.synoria.app.account;

import net.sf.synoria.app.model.UserCredentials;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.impl.mailbox.MailBoxImpl;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.MailBox;
import net.sf.synoria.mail.model.MailBoxPreferences;

/**
 * Account stored by AccountsCache and written by AccountsWriter, which cast to this class.
 */
public class AccountBean implements Account {

	private String uuid;
	private String title;
	private String emailAddress;
	private boolean active = true;
	private AccountServerBean ingoingServer;
	private AccountServerBean outgoingServer;
	private UserCredentials userCredentials;
	private MailBox mailBox;
	private MailBoxPreferences mailBoxPreferences;

	/**
	 * Default constructor.
	 */
	public AccountBean() {
	}

	/**
	 * Unique id constructor.
	 * 
	 * @param theUuid
	 */
	public AccountBean(final String theUuid) {
		uuid = theUuid;
	}

	/**
	 * Comprehensive constructor.
	 * 
	 * @param other
	 */
	public AccountBean(final AccountBean other) {
		// The uuid is taken first because setAccountBean copies everything except it.
		this(other.getUuid());
		setAccountBean(other);
	}

	/**
	 * Copies all values except the uuid from the given bean.
	 * 
	 * @param other
	 */
	public void setAccountBean(final AccountBean other) {

		this.title = other.getTitle();
		this.emailAddress = other.getEmailAddress();
		this.active = other.isActive();
		// Nested objects are copied so editing this bean never changes the source's credentials,
		// servers or mailbox; the source's getters create empty ones instead of returning null.
		this.userCredentials = new UserCredentials(other.getUserCredentials());
		this.ingoingServer = new AccountServerBean(other.getIngoingServer());
		this.outgoingServer = new AccountServerBean(other.getOutgoingServer());
		this.mailBox = new MailBoxImpl(other.getMailBox());
		this.mailBoxPreferences = new MailBoxPreferences(other.getMailBoxPreferences());
	}

	/**
	 * @return the active
	 */
	@Override
	public boolean isActive() {
		return this.active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return the uuid
	 */
	@Override
	public String getUuid() {
		return this.uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the title
	 */
	@Override
	public String getTitle() {
		return this.title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the emailAddress
	 */
	@Override
	public String getEmailAddress() {
		return this.emailAddress;
	}

	/**
	 * @param emailAddress the emailAddress to set
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * @return the mailBoxPreferences
	 */
	@Override
	public MailBoxPreferences getMailBoxPreferences() {
		return mailBoxPreferences;
	}

	/**
	 * @param mailBoxPreferences the mailBoxPreferences to set
	 */
	public void setMailBoxPreferences(MailBoxPreferences mailBoxPreferences) {
		this.mailBoxPreferences = mailBoxPreferences;
	}

	/**
	 * @return the ingoingServer
	 */
	public AccountServerBean getIngoingServer() {

		// Created on first access so callers and the copy constructor never see a null server.
		if (ingoingServer == null) {
			ingoingServer = new AccountServerBean();
		}
		return this.ingoingServer;
	}

	/**
	 * @param ingoingServer the ingoingServer to set
	 */
	public void setIngoingServer(AccountServerBean ingoingServer) {
		this.ingoingServer = ingoingServer;
	}

	/**
	 * @return the outgoingServer
	 */
	public AccountServerBean getOutgoingServer() {

		if (outgoingServer == null) {
			outgoingServer = new AccountServerBean();
		}
		return this.outgoingServer;
	}

	/**
	 * @param outgoingServer the outgoingServer to set
	 */
	public void setOutgoingServer(AccountServerBean outgoingServer) {
		this.outgoingServer = outgoingServer;
	}

	/**
	 * @return the userCredentials
	 */
	public UserCredentials getUserCredentials() {

		// Created on first access so readers and writers always get an object.
		if (userCredentials == null) {
			userCredentials = new UserCredentials();
		}

		return userCredentials;
	}

	/**
	 * @param userCredentials the userCredentials to set
	 */
	public void setUserCredentials(UserCredentials userCredentials) {
		this.userCredentials = userCredentials;
	}

	@Override
	public MailBox getMailBox() {

		if (mailBox == null) {
			mailBox = new MailBoxImpl();
		}
		return mailBox;
	}

	public void setMailBox(MailBox mailBox) {
		this.mailBox = mailBox;
	}

	@Override
	public String toString() {
		// The title is what list and combo displays show for this account.
		return title;
	}

	@Override
	public Protocol getIncomingServerProtocol() {
		return Protocol.getById(getIngoingServer().getServerSettings().getProtocolType());
	}
}
