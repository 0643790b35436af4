/*
 * Fetches whole letters of one folder through the account's ingoing mail client and returns them
 * typed as LetterImpl. The varargs array goes to the client as a list, and each letter the client
 * returns is cast to LetterImpl, so a letter of any other type ends the command with
 * ClassCastException.
 */
package net.sf.synoria.command.impl.mail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Downloads whole letters (texts and attachments) of a folder.
 * 
 */
public class FetchMessageCommand extends BaseMailServiceCommand<Letter[], List<LetterImpl>> {

	public FetchMessageCommand(Account account, Folder folder, Letter... letters) {
		super(account, folder, letters);
	}

	/**
	 * @return the fetched letters, in the order given
	 */
	@Override
	protected List<LetterImpl> executeCommand(Account account, Letter[] letters) throws IOException, ProtocolException {
		client = MailClientFactory.getInstance().getIngoingClient(account);
		List<LetterImpl> result = new ArrayList<LetterImpl>();
		// Arrays.asList wraps the array without copying it; an empty array gives an empty list.
		for (Letter letter : ((IMailIngoingClient) client).fetch(folder, Arrays.asList(letters))) {
			// Result order follows the order in which the client's list iterates.
			result.add((LetterImpl) letter);
		}
		return result;
	}
}
