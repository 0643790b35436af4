package net.sf.synoria.command.impl.mail;

import java.io.IOException;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.account.AccountServerBean;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.model.Account;

/**
 * Command to perform a test connection with provided user's account server settings.
 *
 */
public class TestConnectionCommand extends BaseMailServiceCommand<AccountServerBean, Void> {

	public TestConnectionCommand(Account account, AccountServerBean serverSettings) {
		super(account, serverSettings);
	}

	/**
	 * Executes mail server connection test.
	 */
	public Void executeCommand(Account account, AccountServerBean serverSettings) throws IOException, ProtocolException {
		// The client is chosen by the protocol type in the supplied server settings, not taken
		// from the account.
		client = MailClientFactory.getInstance().getClient(account, serverSettings.getServerSettings().getProtocolType());
		client.testConnection();

		// The status text is set only when testConnection returns normally. An exception leaves it
		// unchanged.
		status = ApplicationContext.getInstance().getI18NBundleValue("tooltip.test.conn");
		return null;
	}

	/**
	 * Specifies internal capability to cancel this command being executed.
	 */
	public boolean isCancelableFacility() {
		// Returning true makes NotificationBlockUITask show a progress window whose button cancels
		// the running future.
		return true;
	}

}
