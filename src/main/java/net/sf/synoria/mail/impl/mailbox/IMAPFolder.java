package net.sf.synoria.mail.impl.mailbox;

import java.util.ArrayList;
import java.util.List;

import net.sf.synoria.mail.model.FolderType;

/**
 * A folder of an IMAP mailbox, with the name attributes the server listed for it.
 */
public class IMAPFolder extends FolderImpl {

	/**
	 * Kept as the server listed them. hasAttribute compares case-insensitively.
	 */
	private final List<String> attributes = new ArrayList<String>();

	/**
	 * @param attribute
	 *            a name attribute without the leading backslash, e.g. "Noselect"
	 */
	public void addAttribute(String attribute) {
		attributes.add(attribute);
	}

	private boolean hasAttribute(FolderAttribute attribute) {
		for (String a : attributes) {
			// IMAP attributes are case-insensitive
			if (a.equalsIgnoreCase(attribute.name())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isSelectable() {
		// With no attributes a folder is both selectable and allowed children.
		return !hasAttribute(FolderAttribute.Noselect);
	}

	@Override
	public boolean isChildrenAllowed() {
		return !hasAttribute(FolderAttribute.Noinferiors);
	}

	@Override
	public FolderType getType() {
		return FolderType.REMOTE;
	}

	@Override
	IMAPFolder copy() {
		IMAPFolder copy = copyInto(new IMAPFolder());
		// copyInto does not know the attributes, so they are copied here.
		copy.attributes.addAll(attributes);
		return copy;
	}
}
