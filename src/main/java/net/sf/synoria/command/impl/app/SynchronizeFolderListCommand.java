package net.sf.synoria.command.impl.app;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.command.ICommand;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.impl.mailbox.FolderImpl;
import net.sf.synoria.mail.impl.mailbox.MailBoxImpl;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;

/**
 * Reads the folder list from the server for each active account that asks for it at start-up.
 * The list replaces the account's folders; a folder known before keeps its enabled state.
 */
public class SynchronizeFolderListCommand implements ICommand {

	private static final Logger logger = Logger.getLogger(SynchronizeFolderListCommand.class.getName());

	/**
	 * An account that cannot be read keeps its folders; the failure is only logged.
	 * 
	 * @return null
	 */
	public Object execute() {
		for (Account account : ApplicationContext.getInstance().getAccountsCache().getActiveAccounts()) {
			if (!account.getMailBoxPreferences().isSynchronizeFoldersAtStartup()) {
				continue;
			}
			try {
				List<Folder> folders = MailClientFactory.getInstance().getIngoingClient(account).listFolders();
				Map<Folder, Folder> known = new HashMap<Folder, Folder>();
				collect(account.getMailBox().getFolders(), known);
				keepEnabled(folders, known);
				((MailBoxImpl) account.getMailBox()).setFolders(folders);
			} catch (Exception e) {
				logger.log(Level.WARNING, "Unable to synchronize folders of account [" + account.getTitle() + "]", e);
			}
		}
		return null;
	}

	private void collect(List<Folder> folders, Map<Folder, Folder> known) {
		for (Folder folder : folders) {
			known.put(folder, folder);
			collect(folder.getChildren(), known);
		}
	}

	private void keepEnabled(List<Folder> folders, Map<Folder, Folder> known) {
		for (Folder folder : folders) {
			Folder old = known.get(folder);
			if (old != null) {
				((FolderImpl) folder).setEnabled(old.isEnabled());
			}
			keepEnabled(folder.getChildren(), known);
		}
	}

	public void cancel() {
	}

	public boolean isCancelableFacility() {
		return false;
	}

	public String status() {
		return "";
	}
}
