package net.sf.synoria.mail.model;

/**
 * Where a folder's contents live.
 */
public enum FolderType {
	/**
	 * Identifies a folder as a remote server folder
	 */
	REMOTE,

	/**
	 * Identifies a folder as local filesystem folder
	 */
	LOCAL;
}
