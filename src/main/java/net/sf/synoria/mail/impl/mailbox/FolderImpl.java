package net.sf.synoria.mail.impl.mailbox;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.sf.synoria.mail.model.Folder;

/**
 * Base of the folder kinds. Two folders are equal when they are of the same kind and have the
 * same name, so a folder read again from the server or from the settings matches the one it
 * replaces (folder selection, notification cache keys).
 */
public abstract class FolderImpl implements Folder {

	private String name;
	private String label;
	private String delimiter = DELIMITER_DEFAULT;
	private boolean enabled;
	private final List<Folder> children = new ArrayList<Folder>();

	@Override
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the full name, including the names of the parents
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the name shown to the user
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean isChildrenAllowed() {
		return true;
	}

	/**
	 * @return the child folders; the list is modifiable
	 */
	@Override
	public List<Folder> getChildren() {
		return children;
	}

	/**
	 * @return a copy of this folder and of all its children
	 */
	abstract FolderImpl copy();

	/**
	 * Copies the common state and copies of the children into the given new folder.
	 */
	<T extends FolderImpl> T copyInto(T target) {
		target.setName(name);
		target.setLabel(label);
		target.setDelimiter(delimiter);
		target.setEnabled(enabled);
		// Children are copied deeply. Every child must be a FolderImpl, else the cast throws
		// ClassCastException.
		for (Folder child : children) {
			target.getChildren().add(((FolderImpl) child).copy());
		}
		return target;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Only kind and name count. An IMAPFolder and a LocalFolder with the same name differ, and
		// label, children and enabled are ignored.
		return obj != null && obj.getClass() == getClass() && Objects.equals(getName(), ((Folder) obj).getName());
	}

	@Override
	public int hashCode() {
		// Hash only on the name, matching equals. Renaming a folder held in a hash set or map
		// loses it there.
		return Objects.hashCode(getName());
	}

	/**
	 * The label, which folder trees show.
	 */
	@Override
	public String toString() {
		// Null while no label is set.
		return getLabel();
	}
}
