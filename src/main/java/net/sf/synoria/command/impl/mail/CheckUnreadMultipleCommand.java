package net.sf.synoria.command.impl.mail;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.app.state.StateContext;
import net.sf.synoria.command.exception.MailCommandExecutionException;
import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Checks every active account for new unread letters and puts them into the notification cache.
 * The application state shows the check: CHECKING while it runs, then ERROR if an account failed.
 */
public class CheckUnreadMultipleCommand extends BaseMailServiceCommand<Void, Void> {

	public CheckUnreadMultipleCommand() {
		super(null, null);
	}

	/**
	 * Checks the active accounts one after another; a failed account does not stop the others.
	 * 
	 * @throws MailCommandExecutionException the first failure, after all accounts were checked
	 */
	@Override
	public Void execute(Account account, Void parameter) throws MailCommandExecutionException {
		StateContext stateContext = ApplicationContext.getInstance().getStateContext();
		stateContext.checkingStarted();
		MailCommandExecutionException failure = null;
		for (Account active : ApplicationContext.getInstance().getAccountsCache().getActiveAccounts()) {
			try {
				super.execute(active, parameter);
				NotificationCache.getInstance().setError(active.getUuid(), null);
			} catch (MailCommandExecutionException e) {
				logger.log(Level.WARNING, "Unable to check account [" + active.getTitle() + "]", e);
				NotificationCache.getInstance().setError(active.getUuid(), e);
				if (failure == null) {
					failure = e;
				}
			}
		}
		if (failure != null) {
			stateContext.errorOccured();
			throw failure;
		}
		stateContext.checkingFinished();
		return null;
	}

	/**
	 * Checks one account and caches its new letters.
	 */
	@Override
	protected Void executeCommand(Account account, Void inParam) throws IOException, ProtocolException {
		IMailIngoingClient ingoingClient = MailClientFactory.getInstance().getIngoingClient(account);
		client = ingoingClient;
		Map<Folder, List<Letter>> unread = ingoingClient.checkUnread(account.getMailBox(),
				account.getMailBoxPreferences().isDownloadCompleteLetter());

		// The client reports each letter once: those of earlier checks are left out.
		for (Map.Entry<Folder, List<Letter>> entry : unread.entrySet()) {
			NotificationCache.getInstance().put(account, entry.getKey(), entry.getValue());
		}
		return null;
	}
}
