package net.sf.synoria.app.extension.viewer;

import net.sf.synoria.mail.model.Folder;

/**
 * One folder tree of the message viewer.
 */
public interface FolderTree {

	/**
	 * @return the selected folder, or null
	 */
	Folder getSelectedFolder();

	/**
	 * setSelectedFolder and clearSelection change what getSelectedFolder returns; after
	 * clearSelection it returns null.
	 */
	void setSelectedFolder(Folder folder);

	void clearSelection();

	/**
	 * Redraws the tree, e.g. after the letter counts changed.
	 */
	void refresh();

	/**
	 * Adds the folder below the parent.
	 */
	void insert(Folder folder, Folder parent);

	/**
	 * Removes the folder from the tree.
	 *
	 * @return the parent of the removed folder, or null
	 */
	Folder delete(Folder folder);

}
