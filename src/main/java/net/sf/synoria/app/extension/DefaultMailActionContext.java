package net.sf.synoria.app.extension;

import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;

/**
 * A {@link MailActionContext} whose account and folder stay null until set.
 */
public class DefaultMailActionContext implements MailActionContext {

	private Account account;
	private Folder folder;

	@Override
	public Account getAccount() {
		return account;
	}

	/**
	 * The setters are not in MailActionContext, so holders of the interface can only read the
	 * values.
	 */
	public void setAccount(Account account) {
		this.account = account;
	}

	@Override
	public Folder getFolder() {
		return folder;
	}

	public void setFolder(Folder folder) {
		this.folder = folder;
	}

}
