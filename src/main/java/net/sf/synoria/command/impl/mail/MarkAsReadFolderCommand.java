/*
 * Marks letters as read across several folders. For each map key it builds a
 * MarkAsReadMessageCommand holding only that folder, then calls its executeCommand directly with
 * the account and that folder's letters.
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
 * Marks folder contents as 'read'.
 *
 */
public class MarkAsReadFolderCommand extends BaseMailServiceCommand<Map<Folder, List<Letter>>, Void> {

	public MarkAsReadFolderCommand(Account account, Map<Folder, List<Letter>> inParam) {
		super(account, inParam);
	}

	@Override
	protected Void executeCommand(Account account, Map<Folder, List<Letter>> inParam)
			throws IOException, ProtocolException {
		for (Folder folder : inParam.keySet()) {
			List<Letter> list = inParam.get(folder);
			// Each key must map to a non-null list, since toArray is called on it; an empty list
			// becomes an empty array for the per-folder command.
			Letter[] array = list.toArray(new Letter[list.size()]);
			new MarkAsReadMessageCommand(folder).executeCommand(this.account, array);
		}

		return null;
	}

}
