package net.sf.synoria.mail.impl.mailbox;

import net.sf.synoria.mail.model.FolderType;

/**
 * The single folder of a POP3 mailbox, named INBOX; it holds no other folders.
 */
public class POP3Folder extends FolderImpl {

	public POP3Folder() {
		// The name is fixed, so any two POP3Folders are equal.
		setName(FOLDER_DEFAULT);
		setLabel(FOLDER_DEFAULT);
	}

	@Override
	public boolean isChildrenAllowed() {
		return false;
	}

	@Override
	public FolderType getType() {
		return FolderType.REMOTE;
	}

	@Override
	POP3Folder copy() {
		return copyInto(new POP3Folder());
	}
}
