package net.sf.synoria.app.extension.viewer;

import net.sf.synoria.mail.model.Account;

/**
 * The folder trees of the message viewer, a remote and a local one per account.
 */
public interface FolderTreeMediator {

	/**
	 * Each account has two trees, so callers pick the remote or the local one explicitly.
	 */
	FolderTree getRemoteFolderTree(Account account);

	FolderTree getLocalFolderTree(Account account);

	/**
	 * Redraws the folder trees of the account.
	 */
	void refresh(Account account);

}
