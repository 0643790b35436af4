/*
 * Asks the account's ingoing mail client to copy the given letters from the source folder, which
 * the base command holds as folder, into the target folder, and returns the client's result. The
 * client is taken from the factory each time the command runs.
 */
package net.sf.synoria.command.impl.mail;

import java.io.IOException;
import java.util.List;

import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Copies letters into another folder of the account on the server.
 * 
 */
public class CopyLettersCommand extends BaseMailServiceCommand<List<Letter>, List<Letter>> {

	/**
	 * Destination of the copy; the source folder goes to the base constructor instead.
	 */
	private Folder targetFolder;

	public CopyLettersCommand(Account account, Folder sourceFolder, Folder targetFolder, List<Letter> letters) {
		super(account, sourceFolder, letters);
		this.targetFolder = targetFolder;
	}

	/**
	 * @return the letters copied
	 */
	@Override
	protected List<Letter> executeCommand(Account account, List<Letter> letters) throws IOException, ProtocolException {
		client = MailClientFactory.getInstance().getIngoingClient(account);
		// Here folder is the source folder passed to the base constructor.
		return ((IMailIngoingClient) client).copy(letters, folder, targetFolder);
	}
}
