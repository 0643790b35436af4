/*
 * Supplies the deletion-marking step for BaseMarkMessageCommand: the folder given at construction
 * and the letters go to the ingoing client's markDelete, and its list of strings is returned.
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
 * Marks a message for deletion. The messages will be deleted on connection close.
 * 
 */
public class MarkDeleteMessageCommand extends BaseMarkMessageCommand {

	/**
	 * Folder-only form, used by MarkDeleteFolderCommand, which supplies the account and letters
	 * when it calls executeCommand.
	 */
	public MarkDeleteMessageCommand(Folder folder) {
		super(folder);
	}

	public MarkDeleteMessageCommand(Account account, Folder folder, Letter... letters) {
		super(account, folder, letters);
	}

	@Override
	protected List<String> doMark(IMailIngoingClient client, List<Letter> listToMark) throws IOException, ProtocolException {
		return client.markDelete(folder, listToMark);
	}

}
