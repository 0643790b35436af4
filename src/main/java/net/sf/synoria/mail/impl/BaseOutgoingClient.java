package net.sf.synoria.mail.impl;

import net.sf.synoria.app.account.AccountServerBean;
import net.sf.synoria.mail.parser.composer.MailMessageComposer;

/**
 * Base of the clients that send mail through the account's outgoing server.
 */
public abstract class BaseOutgoingClient extends BaseMailClient {

	/**
	 * Writes the letter as message data.
	 */
	protected MailMessageComposer mailMessageComposer = new MailMessageComposer();

	@Override
	protected AccountServerBean getServer() {
		// connect and login use the outgoing server's host, port and SSL settings.
		return account.getOutgoingServer();
	}
}
