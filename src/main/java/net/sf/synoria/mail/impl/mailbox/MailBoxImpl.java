package net.sf.synoria.mail.impl.mailbox;

import java.util.ArrayList;
import java.util.List;

import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.MailBox;

/**
 * The folder tree of an account's mailbox.
 */
public class MailBoxImpl implements MailBox {

	private List<Folder> folders = new ArrayList<Folder>();

	public MailBoxImpl() {
	}

	/**
	 * Deep copy: the folders are copied too, so editing them leaves the source untouched.
	 * 
	 * @param source
	 *            the mailbox to copy
	 */
	public MailBoxImpl(MailBox source) {
		for (Folder folder : source.getFolders()) {
			// Every folder must be a FolderImpl, else the cast throws ClassCastException.
			folders.add(((FolderImpl) folder).copy());
		}
	}

	/**
	 * @return the root folders; the list is modifiable
	 */
	@Override
	public List<Folder> getFolders() {
		return folders;
	}

	public void setFolders(List<Folder> folders) {
		// The list is kept as given, not copied.
		this.folders = folders;
	}
}
