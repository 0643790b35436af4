/*
 * Fetches the mail account's folder list through an ingoing client from MailClientFactory and
 * returns it unchanged, logging completion with the account title.
 */
package net.sf.synoria.command.impl.mail;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;

/**
 * Loads available mail folder list.
 *
 */
public class LoadFoldersListCommand extends BaseMailServiceCommand<Void, List<Folder>> {

	public LoadFoldersListCommand(Account account, Void inParam) {
		super(account, inParam);
	}

	@Override
	protected List<Folder> executeCommand(Account account, Void inParam) throws IOException, ProtocolException {
		// The client is stored in the inherited field and cast to IMailIngoingClient on the next
		// line; the Void parameter is never read.
		client = MailClientFactory.getInstance().getIngoingClient(this.account);
		List<Folder> foldersList = ((IMailIngoingClient) client).listFolders();
		
		logger.log(Level.INFO, "Completed loading of folder list for account [" + account.getTitle() + "]");

		return foldersList;
	}

}
