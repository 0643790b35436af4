package net.sf.synoria.mail.impl.mailbox;

import net.sf.synoria.mail.model.FolderType;

/**
 * A folder stored in the local database. Its uuid is the database key and also serves as its
 * name, so folders with the same label stay distinct.
 */
public class LocalFolder extends FolderImpl {

	public String getUuid() {
		// Uuid and name are one field. Changing either changes equals and hashCode.
		return getName();
	}

	public void setUuid(String uuid) {
		setName(uuid);
	}

	@Override
	public FolderType getType() {
		return FolderType.LOCAL;
	}

	@Override
	LocalFolder copy() {
		return copyInto(new LocalFolder());
	}
}
