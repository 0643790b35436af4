package net.sf.synoria.gui.messageviewer.foldertree;

import java.util.Collection;
import java.util.List;

import net.sf.synoria.gui.component.tree.TreeModelHierarchyIterator;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.util.iterator.DefaultTreeGraphHierarchyIterator;

/**
 * Walks a folder hierarchy, each folder before its children, for a tree model. A folder is
 * checked when it is enabled, unless checking is turned off.
 */
public class FolderTreeModelHierarchyIterator extends DefaultTreeGraphHierarchyIterator<Folder> implements
		TreeModelHierarchyIterator<Folder> {

	/**
	 * When false, selected() returns false without touching the walk.
	 */
	private boolean checkEnabled;

	/**
	 * Checks the enabled folders.
	 * 
	 * @param folders
	 *            the top-level folders
	 */
	public FolderTreeModelHierarchyIterator(List<Folder> folders) {
		this(folders, true);
	}

	/**
	 * @param folders
	 *            the top-level folders
	 * @param checkEnabled
	 *            false to check no folder
	 */
	public FolderTreeModelHierarchyIterator(List<Folder> folders, boolean checkEnabled) {
		super(folders);
		this.checkEnabled = checkEnabled;
	}

	/**
	 * The folder's enabled state is read when asked, so it may change between walks.
	 */
	@Override
	public boolean selected() {
		return checkEnabled && next().isEnabled();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Collection children(Object node) {
		// The folder's own children list is returned, so the tree walks the live hierarchy.
		return ((Folder) node).getChildren();
	}
}
