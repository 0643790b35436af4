package net.sf.synoria.command.impl.mail;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Marks letters of a folder on the server; the marked letters leave the notification cache.
 * 
 */
public abstract class BaseMarkMessageCommand extends BaseMailServiceCommand<Letter[], List<String>> {

	/**
	 * Form for callers that pass the account to executeCommand.
	 */
	protected BaseMarkMessageCommand(Folder folder) {
		super(null, folder, null);
	}

	protected BaseMarkMessageCommand(Account account, Folder folder, Letter... letters) {
		super(account, folder, letters);
	}

	/**
	 * Sets the flag on the letters.
	 * 
	 * @return uids of the marked letters
	 */
	protected abstract List<String> doMark(IMailIngoingClient client, List<Letter> listToMark) throws IOException, ProtocolException;

	/**
	 * @return uids of the marked letters
	 */
	@Override
	protected List<String> executeCommand(Account account, Letter[] letters) throws IOException, ProtocolException {
		IMailIngoingClient ingoingClient = MailClientFactory.getInstance().getIngoingClient(account);
		client = ingoingClient;
		List<String> marked = doMark(ingoingClient, Arrays.asList(letters));
		NotificationCache.getInstance().removeMarked(account, folder, marked);
		return marked;
	}
}
