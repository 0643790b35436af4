/*
 * Marks letters for deletion across several folders. For each map key it builds a
 * MarkDeleteMessageCommand holding only that folder, then calls its executeCommand directly with
 * the account and the folder's letters as an array.
 */
package net.sf.synoria.command.impl.mail;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Marks message for deletion a map, which contains messages from multiple folders.
 *
 */
public class MarkDeleteFolderCommand extends BaseMailServiceCommand<Map<Folder, List<Letter>>, Void> {
	
	public MarkDeleteFolderCommand(Account account, Map<Folder, List<Letter>> inParam) {
		super(account, inParam);
	}

	@Override
	protected Void executeCommand(Account account, Map<Folder, List<Letter>> inParam) throws IOException,
			ProtocolException {
		for (Folder folder : inParam.keySet()) {
			// A key mapped to null fails with NullPointerException at toArray, and the folders
			// after it in the iteration are not processed.
			List<Letter> list = inParam.get(folder);
			Letter[] array = list.toArray(new Letter[list.size()]);
			new MarkDeleteMessageCommand(folder).executeCommand(this.account, array);
		}
		
		return null;
	}

}
