package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.gui.BaseDialog;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.gui.component.tree.CheckedValueTreeModel;
import net.sf.synoria.gui.messageviewer.foldertree.FolderTreeModelHierarchyIterator;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Prompts user to select target folder to copy letters and passes the letters
 * to {@link #listener(Letter[])} once the folder is accepted.
 */
abstract class CopyLettersBaseAction extends MessageViewerAction {

	/**
	 * Decides which letters are collected: checked, selected or all.
	 */
	protected SelectionMode mode;

	/**
	 * The target folder, set by the tree selection listener and read when the copy is accepted; it
	 * stays set between dialog invocations.
	 */
	protected Folder to;

	/**
	 * Class constructor.<br>
	 * 
	 * @param label
	 *            the name for this action
	 * @param context
	 *            the message viewer context
	 * @param mode
	 *            the selection mode - by checked/selected or all letters
	 */
	public CopyLettersBaseAction(String label, MessageViewerContext context, SelectionMode mode) {
		super(label, context);
		this.mode = mode;
	}

	/**
	 * Returns list of folder to add to the tree model.
	 * 
	 * @param current
	 *            the current account
	 * @return list of folders
	 */
	protected abstract List<Folder> folders(Account current);

	/**
	 * Returns the tree model for this dialog.
	 * 
	 * @return the tree model
	 * @see CheckedValueTreeModel
	 */
	protected abstract CheckedValueTreeModel<Folder> model();

	/**
	 * Accepts list of letter to perform action on.
	 * 
	 * @param letters
	 *            the list of copied letters
	 */
	protected abstract void listener(Letter[] letters);

	/**
	 * Collects the letters when the action fires, before the dialog opens, so later changes to the
	 * table's selection don't change what gets copied.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		performAction(letters(mode, false));
	}

	/**
	 * Invokes copy-letters-dialog.
	 * 
	 * @param letters
	 *            the letters to copy
	 */
	protected void performAction(final Letter[] letters) {
		// Builds a fresh model and tree each time, so folders added since the last invocation
		// appear.
		final CheckedValueTreeModel model = model();
		model.insert(new FolderTreeModelHierarchyIterator(folders(context.getAccount()), false));
		final JTree tree = new JTree();
		tree.setModel(model);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);

		// The dialog is modal, so setVisible(true) below blocks until the user accepts or cancels.
		final BaseDialog dialog = new BaseDialog(context.getParentContainer(), true) {

			@Override
			public void init(ResourceContext context) {
				super.init(context);
				cancel.setText(context.getI18NBundleValue("action.cancel.label"));
				accept.setText(context.getI18NBundleValue("action.accept.label"));

				getContentPane().setLayout(new BorderLayout());
				getContentPane().add(commonButtonPanel, BorderLayout.SOUTH);
				JScrollPane pane = new JScrollPane();
				pane.getViewport().add(tree);
				getContentPane().add(pane, BorderLayout.CENTER);

				tree.addTreeSelectionListener(new TreeSelectionListener() {

					@Override
					public void valueChanged(TreeSelectionEvent e) {
						// Picking the current folder disables accept, since copying letters onto
						// their own folder is pointless; the target is still recorded either way.
						Folder f = (Folder) model.valueByPath(e.getPath());
						accept.setEnabled(!f.equals(CopyLettersBaseAction.this.context.getFolder()));
						to = f;
					}
				});

				accept.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
						// Closes the dialog first, so an empty letter set just closes it without
						// calling the listener.
						if (letters == null || letters.length == 0) {
							return;
						}
						listener(letters);
					}
				});
				// Accept starts disabled until a folder is picked, so to cannot be stale from an
				// earlier run when the dialog first opens.
				accept.setEnabled(false);
				pack();
				setAutoLocation();
			}
		};
		dialog.init(ApplicationContext.getInstance());
		dialog.setVisible(true);
	}

	/**
	 * When in CHECKED mode and letter checked or in SELECTED mode and letter
	 * selected or in other modes and letters present - action is enabled.<br>
	 * 
	 * @return true if action will be enabled, false otherwise
	 */
	@Override
	public boolean isEnabled() {
		// For CHECKED, an empty checked set keeps the action off; for any mode other than CHECKED
		// or SELECTED, one letter in the table is enough.
		switch (mode) {
		case CHECKED:
			return context.getLettersTable().getChecked(false).length > 0;
		case SELECTED:
			return context.getLettersTable().hasSelection();
		default:
			return !context.getLettersTable().empty();
		}
	}
}
