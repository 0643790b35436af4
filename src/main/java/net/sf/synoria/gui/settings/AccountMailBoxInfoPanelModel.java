package net.sf.synoria.gui.settings;

import java.util.Collection;
import java.util.List;

import javax.swing.JToggleButton.ToggleButtonModel;

import net.sf.synoria.gui.component.tree.CheckedValueTreeModel;
import net.sf.synoria.gui.component.tree.DefaultCheckedValueTreeModel;
import net.sf.synoria.gui.component.tree.TreeModelFilter;
import net.sf.synoria.gui.component.tree.TreeModelHierarchyIterator;
import net.sf.synoria.gui.messageviewer.foldertree.FolderTreeModelHierarchyIterator;
import net.sf.synoria.mail.impl.mailbox.FolderImpl;
import net.sf.synoria.mail.impl.mailbox.MailBoxImpl;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.MailBox;
import net.sf.synoria.mail.model.MailBoxPreferences;

/**
 * GUI model for {@linkplain AccountMailBoxInfoPanel} that holds each
 * {@linkplain ToggleButtonModel} and the model for left mailbox folders tree.
 * This class also allows to acquire/return the underlying mailbox for transfer
 * purposes.
 * 
 */
public class AccountMailBoxInfoPanelModel {
	private MailBoxImpl mailBox;
	private MailBoxPreferences preferences;
	private ToggleButtonModel downloadCompleteLetterModel;
	private ToggleButtonModel synchronizeFoldersAtStartupModel;
	private CheckedValueTreeModel<Folder> folderTreeModel;

	/**
	 * Constructs new instance of model for {@linkplain AccountMailBoxInfoPanel}
	 * 
	 * @param mailBox
	 *          Mail box to create a new data model for
	 * @param preferences
	 *          Preferences of the mailbox
	 */
	public AccountMailBoxInfoPanelModel(MailBox mailBox, MailBoxPreferences preferences) {
		// The cast means only MailBoxImpl instances are accepted; any other MailBox fails here
		// with a ClassCastException.
		this.mailBox = (MailBoxImpl) mailBox;
		this.preferences = preferences;
		fill();
	}

	/**
	 * Sets the selected state of the synchronization button models from the
	 * preferences and builds folder tree
	 */
	private void fill() {
		downloadCompleteLetterModel = new ToggleButtonModel();
		downloadCompleteLetterModel.setSelected(preferences.isDownloadCompleteLetter());
		synchronizeFoldersAtStartupModel = new ToggleButtonModel();
		synchronizeFoldersAtStartupModel.setSelected(preferences.isSynchronizeFoldersAtStartup());

		// Folders for which the filter returns false, because they are not selectable, never
		// appear in the tree, although acceptUpdates still visits whatever the iterator yields.
		folderTreeModel = new DefaultCheckedValueTreeModel();
		folderTreeModel.addFilter(new TreeModelFilter<Folder>() {
			public boolean isVisible(Folder element) {
				return element.isSelectable();
			}
		});
		// The tree holds the same folder objects as the mailbox, so acceptUpdates can write the
		// enabled flag straight onto them.
		folderTreeModel.insert(new FolderTreeModelHierarchyIterator(mailBox.getFolders()));
	}

	/**
	 * <p>Accept changes made on folders tree. For each treenode in current model
	 * used for interacting within the gui a new enabled value will be set.</p>
	 */
	public MailBoxImpl acceptUpdates() {
		// Every node's enabled flag is overwritten from its checked state, so a folder that is not
		// checked ends up disabled.
		TreeModelHierarchyIterator iterator = folderTreeModel.iterator();
		while (iterator.hasNext()) {
			Folder node = (Folder) iterator.next();
			((FolderImpl) node).setEnabled(folderTreeModel.isElementSelected(node));
		}

		// update configuration
		preferences.setDownloadCompleteLetter(downloadCompleteLetterModel.isSelected());
		// Preferences change only here; toggling the button models alone never touches them.
		preferences.setSynchronizeFoldersAtStartup(synchronizeFoldersAtStartupModel.isSelected());
		
		return mailBox;
	}

	/**
	 * Updates tree model with new mailbox folders that have been received from
	 * server. A folder stays enabled if it was selected in the current model,
	 * otherwise it is set to disabled.
	 * 
	 * @param rootFolders
	 *          New folders hierarchy
	 */
	void updateFoldersListModel(List<Folder> rootFolders) {
		// The selection is captured before clear() wipes it. The new folders are matched by
		// contains(), so they count as selected only if Folder equality holds across the old and
		// new instances.
		Collection<Folder> selectedNodes = folderTreeModel.getSelectedElements();
		mailBox.setFolders(rootFolders);
		// The tree is cleared after the mailbox gets the new roots, so both end up pointing at the
		// same hierarchy.
		folderTreeModel.clear();
		// update enabled state of the new folders
		TreeModelHierarchyIterator iterator = new FolderTreeModelHierarchyIterator(rootFolders);
		while (iterator.hasNext()) {
			FolderImpl folder = (FolderImpl) iterator.next();
			folder.setEnabled(selectedNodes.contains(folder));
		}
		// The enabling pass above used up the iterator, so it must be rewound before insert can
		// walk the hierarchy again.
		iterator.reset();
		folderTreeModel.insert(iterator);
	}

	/**
	 * @return Button model for selection of download complete letters by default
	 */
	ToggleButtonModel getDownloadCompleteLetterModel() {
		return downloadCompleteLetterModel;
	}

	/**
	 * @return Folders tree model for use in JTree
	 */
	CheckedValueTreeModel<Folder> getFolderTreeModel() {
		return folderTreeModel;
	}

	/**
	 * @return Button model for synchronizing the folders at application startup
	 */
	ToggleButtonModel getSynchronizeFoldersAtStartupModel() {
		return synchronizeFoldersAtStartupModel;
	}
}
