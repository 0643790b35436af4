/*
 * Renames a mail folder on the server, then updates the local Folder and its NotificationCache
 * entries to match. The server returns the new full name, which becomes the folder's name, while
 * the requested name becomes its label. Descendants are then walked recursively: each has the old
 * prefix of its name replaced, and its cache entry is moved along with it.
 */
package net.sf.synoria.command.impl.mail;

import java.io.IOException;
import java.util.List;

import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;

/**
 * Command to rename email folder.
 * 
 */
public class RenameFolderCommand extends BaseMailServiceCommand<String, Folder> {

	public RenameFolderCommand(Account account, Folder folder, String newName) {
		super(account, folder, newName);
	}

	@Override
	protected Folder executeCommand(Account account, String newName) throws IOException, ProtocolException {
		client = MailClientFactory.getInstance().getIngoingClient(account);
		String newFolderName = ((IMailIngoingClient) client).renameFolder(folder, newName);

		// renaming folder's key in the NotificationCache 
		NotificationCache cache = NotificationCache.getInstance();
		// Get and remove run while the folder still has its old name, and put runs after the
		// setters, so the cached list is carried over to the renamed folder.
		List list = cache.get(account.getUuid(), folder);
		
		// ...and value in the NotificationCache
		cache.remove(account.getUuid(), folder);
		// The folder and every descendant must be IMAPFolder instances, or these casts throw
		// ClassCastException.
		IMAPFolder imapFolder = (IMAPFolder) folder;
		String oldFolderName = folder.getName();
		imapFolder.setLabel(newName);
		imapFolder.setName(newFolderName);
		
		cache.put(account, folder, list);
		// The server renamed the folders inside it too, so their full names take the new prefix.
		renameChildren(account, folder, oldFolderName, newFolderName);
		
		return folder;
	}

	/**
	 * Example: with old prefix Work and new prefix Jobs, child Work/Reports becomes Jobs/Reports.
	 * Its child Work/Reports/Q1 becomes Jobs/Reports/Q1 one recursion level down, because the same
	 * two prefixes are passed on. Each name must be at least as long as oldPrefix, or substring
	 * throws.
	 */
	private void renameChildren(Account account, Folder parent, String oldPrefix, String newPrefix) {
		NotificationCache cache = NotificationCache.getInstance();
		for (Folder child : parent.getChildren()) {
			List list = cache.get(account.getUuid(), child);
			cache.remove(account.getUuid(), child);
			((IMAPFolder) child).setName(newPrefix + child.getName().substring(oldPrefix.length()));
			cache.put(account, child, list);
			renameChildren(account, child, oldPrefix, newPrefix);
		}
	}
}
