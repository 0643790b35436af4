package net.sf.synoria.command.impl.mail;

import java.io.IOException;

import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;

/**
 * Deletes a folder on the server; its letters leave the notification cache.
 * 
 */
public class DeleteFolderCommand extends BaseMailServiceCommand<Folder, Folder> {

	/**
	 * @param parentFolder the folder holding the one to delete, or null; the server needs only the
	 *            folder itself
	 */
	public DeleteFolderCommand(Account account, Folder folder, Folder parentFolder) {
		// The parent is handed on as the command's input; the delete itself uses only the folder.
		super(account, folder, parentFolder);
	}

	/**
	 * @return the deleted folder
	 */
	@Override
	protected Folder executeCommand(Account account, Folder parentFolder) throws IOException, ProtocolException {
		client = MailClientFactory.getInstance().getIngoingClient(account);
		((IMailIngoingClient) client).deleteFolder(folder);
		// Runs only after the server delete returns, so a failed delete leaves the cache as it
		// was.
		NotificationCache.getInstance().remove(account.getUuid(), folder);
		return folder;
	}
}
