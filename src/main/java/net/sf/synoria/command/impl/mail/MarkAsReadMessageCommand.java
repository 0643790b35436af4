/*
 * Supplies the read-marking step for BaseMarkMessageCommand: doMark passes the folder given at
 * construction and the letters to the ingoing client's markAsRead, and returns the client's list
 * of strings.
 */
package net.sf.synoria.command.impl.mail;

import java.io.IOException;
import java.util.List;

import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Marks letters in provided folder as 'read' by setting appropriate flag.
 *
 */
public class MarkAsReadMessageCommand extends BaseMarkMessageCommand {

	/**
	 * Folder-only form, used by MarkAsReadFolderCommand, which supplies the account and letters
	 * when it calls executeCommand.
	 */
	public MarkAsReadMessageCommand(Folder folder) {
		super(folder);
	}
	
	public MarkAsReadMessageCommand(Account account, Folder folder, Letter... letters) {
		super(account, folder, letters);
	}

	@Override
	protected List<String> doMark(IMailIngoingClient client, List<Letter> listToMark) throws IOException, ProtocolException {
		return client.markAsRead(folder, listToMark);
	}  

}
