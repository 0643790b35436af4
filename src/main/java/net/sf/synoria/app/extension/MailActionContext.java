package net.sf.synoria.app.extension;

import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;

/**
 * The account and folder an action works on.
 */
public interface MailActionContext {

	/**
	 * DefaultMailActionContext returns null here until setAccount is called.
	 */
	Account getAccount();

	Folder getFolder();

}
