package net.sf.synoria.gui.messageviewer.foldertree;

import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.viewer.FolderTree;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.gui.component.tree.DefaultCheckedValueTreeModel;
import net.sf.synoria.gui.component.tree.TreeModelFilter;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.FolderType;

/**
 * The remote or the local folders of an account, each shown with the number of letters it holds:
 * the new letters in the notification cache for a remote folder, the stored letters for a local
 * one. The tree keeps the folder list it shows in step, so a folder inserted or deleted here is
 * also added to or removed from its parent's children, or the top-level list.
 */
public class DefaultFolderTree extends JTree implements FolderTree {

	private Account account;
	private final FolderType type;
	/**
	 * The list passed in is kept, not copied, so insert and delete also change the caller's list.
	 */
	private List<Folder> folders;
	private final DefaultCheckedValueTreeModel<Folder> model;

	/**
	 * @param account
	 *            the account the folders belong to
	 * @param type
	 *            the type of the folders
	 * @param folders
	 *            the top-level folders
	 */
	public DefaultFolderTree(Account account, FolderType type, List<Folder> folders) {
		this.type = type;
		model = new DefaultCheckedValueTreeModel<Folder>();
		// Remote folders whose checking is disabled are left out while the viewer preference
		// says so; the preference is read each time the folders are loaded.
		model.addFilter(new TreeModelFilter<Folder>() {
			public boolean isVisible(Folder folder) {
				return folder.getType() != FolderType.REMOTE || folder.isEnabled()
						|| !ApplicationContext.getInstance().getUserData().getMessageViewerPreferences()
								.isRemoveDisabledFromFoldersView();
			}
		});
		setModel(model);
		setRootVisible(false);
		setShowsRootHandles(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new FolderCellRenderer());
		load(account, folders);
	}

	/**
	 * Shows the given folders instead of the ones shown, keeping the selected folder selected if
	 * it is among them.
	 */
	public void load(Account account, List<Folder> folders) {
		// Read before the model is cleared, since clearing drops the selection path.
		Folder selected = getSelectedFolder();
		this.account = account;
		this.folders = folders;
		model.clear();
		model.insert(new FolderTreeModelHierarchyIterator(folders, false));
		// getRowCount grows as rows expand, so the loop also reaches nested folders. A folder at
		// depth three is opened on the same pass.
		expandAll();
		setSelectedFolder(selected);
	}

	public FolderType getType() {
		return type;
	}

	@Override
	public Folder getSelectedFolder() {
		return model.valueByPath(getSelectionPath());
	}

	/**
	 * Selects the folder, or clears the selection for null. A folder the tree does not show is
	 * ignored.
	 */
	@Override
	public void setSelectedFolder(Folder folder) {
		if (folder == null) {
			clearSelection();
		} else if (model.contains(folder)) {
			TreePath path = model.pathByValue(folder);
			setSelectionPath(path);
			scrollPathToVisible(path);
		}
	}

	/**
	 * Inserting changes the tree's structure, which clears its selection.
	 */
	@Override
	public void insert(Folder folder, Folder parent) {
		List<Folder> siblings = parent == null ? folders : parent.getChildren();
		// The list may already hold the folder. Adding it only when absent keeps it from being
		// listed twice.
		if (!siblings.contains(folder)) {
			siblings.add(folder);
		}
		model.insert(parent, folder, false);
		expandAll();
	}

	@Override
	public Folder delete(Folder folder) {
		// A null parent from the model means a top-level folder, so the removal goes to the
		// top-level list.
		Folder parent = model.delete(folder);
		(parent == null ? folders : parent.getChildren()).remove(folder);
		return parent;
	}

	/**
	 * Redraws every folder, so changed labels and letter counts show.
	 */
	@Override
	public void refresh() {
		refresh((TreeNode) model.getRoot());
		repaint();
	}

	private void refresh(TreeNode node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			// Each node is marked changed so the renderer counts its letters again.
			model.nodeChanged(node.getChildAt(i));
			refresh(node.getChildAt(i));
		}
	}

	private void expandAll() {
		for (int row = 0; row < getRowCount(); row++) {
			expandRow(row);
		}
	}

	/**
	 * Shows a folder's label with the number of its letters, if it has any.
	 */
	private class FolderCellRenderer extends DefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// Nodes that hold no Folder are drawn as they are.
			Object folder = ((DefaultMutableTreeNode) value).getUserObject();
			if (folder instanceof Folder) {
				// Counted on every paint: the size of the notification cache entry for a remote
				// folder, a letter count from the database for a local one.
				int count = type == FolderType.REMOTE ? NotificationCache.getInstance().get(account, (Folder) folder)
						.size() : DefaultDAOFactory.getInstance().getLetterDAO().count((Folder) folder);
				// A count of 3 shows as "label (3)"; a count of 0 shows the bare label.
				value = count > 0 ? folder + " (" + count + ")" : folder;
			}
			return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
	}
}
