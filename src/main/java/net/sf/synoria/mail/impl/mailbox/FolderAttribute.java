package net.sf.synoria.mail.impl.mailbox;

/**
 * IMAP folder name attributes (RFC 3501, LIST response) that the folder model reads; the
 * constant names are the attribute names without the leading backslash.
 */
public enum FolderAttribute {
	/**
	 * The folder cannot be selected, it only holds other folders.
	 */
	Noselect,

	/**
	 * The folder cannot hold child folders.
	 */
	Noinferiors;
}
