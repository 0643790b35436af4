/*
 * Checks, one test each, the rules of the shared Swing parts. These are the accordion model's
 * choice of visible bar on removal, the bounds SpringLayoutUtil.makeCompactGrid gives, and the
 * order of next listeners in BaseWizardDialog. They also cover where a click on a checked tree row
 * toggles it, the checked tree model's insert, delete and iteration, the history list's row
 * mapping around deletions, and the checked table's row removal and update events. Tests that
 * build components run on the event thread through invokeAndWait, so a failed assertion there
 * reaches the test as the exception invokeAndWait throws.
 */
package net.sf.synoria.gui.component;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.gui.BaseWizardDialog;
import net.sf.synoria.gui.component.accordion.AccordionBar;
import net.sf.synoria.gui.component.accordion.AccordionBarModel;
import net.sf.synoria.gui.component.accordion.AccordionBarModelChangeListener;
import net.sf.synoria.gui.component.list.DefaultHistoryListModel;
import net.sf.synoria.gui.component.table.CheckedValueTableModel;
import net.sf.synoria.gui.component.tree.CheckedValueTreeCellRenderer;
import net.sf.synoria.gui.component.tree.CheckedValueTreeMouseListener;
import net.sf.synoria.gui.component.tree.DefaultCheckedValueTreeModel;
import net.sf.synoria.gui.component.tree.TreeModelHierarchyIterator;
import net.sf.synoria.gui.messageviewer.foldertree.FolderTreeModelHierarchyIterator;
import net.sf.synoria.gui.util.SpringLayoutUtil;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.model.Folder;

/**
 * Rules of the shared GUI parts that the viewer and the settings windows rest on. Needs a display.
 */
class ComponentsTest {

	@Test
	void accordionKeepsTheShownBarWhenBarsAreRemoved() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AccordionBarModel model = new AccordionBar().getModel();
			final List<String> selected = new ArrayList<String>();
			// Only barSelected matters here: it records the name of the bar visible at each
			// selection.
			model.addModelChangeListener(new AccordionBarModelChangeListener() {
				public void barAdded(ChangeEvent e) {
				}

				public void barRemoved(ChangeEvent e) {
				}

				public void barSelected(ChangeEvent e) {
					selected.add(((AccordionBarModel) e.getSource()).getVisibleBarInfo().getName());
				}
			});
			// The first bar added is selected on its own: the final list starts with a, before the
			// explicit choice of c.
			model.addBar("a", "A", new JPanel());
			model.addBar("b", "B", new JPanel());
			model.addBar("c", "C", new JPanel());
			model.setVisibleBar("c");

			// Removing a bar that is not shown keeps c visible and fires no selection.
			model.removeBar("a");
			assertEquals("c", model.getVisibleBarInfo().getName());

			// Removing the shown bar makes b visible, and that fires a third selection event.
			model.removeBar("c");
			assertEquals("b", model.getVisibleBarInfo().getName());
			assertEquals(List.of("a", "c", "b"), selected);
		});
	}

	@Test
	void compactGridSizesColumnsAndRowsToTheirLargestCell() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JPanel panel = new JPanel(new SpringLayout());
			JLabel shortLabel = new JLabel("To");
			JLabel longLabel = new JLabel("A much longer label");
			JTextField first = new JTextField(5);
			JTextField second = new JTextField(10);
			panel.add(shortLabel);
			panel.add(first);
			panel.add(longLabel);
			panel.add(second);

			// Read from the assertions below: 2 rows and 2 columns, 5 and 6 as the left and top
			// margin, 7 and 8 as the gaps between columns and between rows.
			SpringLayoutUtil.makeCompactGrid(panel, 2, 2, 5, 6, 7, 8);
			// The panel has no window, so it is sized to its preferred size and laid out by hand.
			panel.setSize(panel.getPreferredSize());
			panel.doLayout();

			// Each column is as wide as its widest cell (the long label, the 10-column field), and
			// each row as tall as its tallest cell. For example, with a 110-pixel first column the
			// second column starts at 5 + 110 + 7 = 122.
			int column0 = longLabel.getPreferredSize().width;
			int column1 = second.getPreferredSize().width;
			int row0 = Math.max(shortLabel.getPreferredSize().height, first.getPreferredSize().height);
			int row1 = Math.max(longLabel.getPreferredSize().height, second.getPreferredSize().height);
			assertEquals(new Rectangle(5, 6, column0, row0), shortLabel.getBounds());
			assertEquals(new Rectangle(5 + column0 + 7, 6, column1, row0), first.getBounds());
			assertEquals(new Rectangle(5, 6 + row0 + 8, column0, row1), longLabel.getBounds());
			assertEquals(new Rectangle(5 + column0 + 7, 6 + row0 + 8, column1, row1), second.getBounds());
			// The gaps also trail the last column and the last row: 7 after the second column, 8
			// after the second row.
			assertEquals(5 + column0 + 7 + column1 + 7, panel.getPreferredSize().width);
			assertEquals(6 + row0 + 8 + row1 + 8, panel.getPreferredSize().height);
		});
	}

	@Test
	void wizardCallsTheStepListenerAfterTheNextListenersOfTheSubclass() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final List<String> calls = new ArrayList<String>();
			// The checks run in the initializer of the subclass, where init, addStep and the
			// protected next and accept buttons can be reached.
			BaseWizardDialog wizard = new BaseWizardDialog(null) {
				{
					init(new KeyResources());
					addStep(new JPanel(), "first");
					addStep(new JPanel(), "second");
					// Index 1 is the second step, the one that next leads to from the first.
					addStepListener(1, e -> calls.add("step 1"));
					// This listener is added after the wizard's own handling, yet the calls list
					// must show it running before the step listener.
					next.addActionListener(e -> calls.add("next"));
					assertFalse(accept.isEnabled());
					// With two steps, one next reaches the last step: accept becomes enabled and
					// next disabled.
					next.doClick();
					assertTrue(accept.isEnabled());
					assertFalse(next.isEnabled());
				}
			};
			assertEquals(List.of("next", "step 1"), calls);
			wizard.dispose();
		});
	}

	@Test
	void folderTreeTogglesOnlyLeftOfTheText() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultCheckedValueTreeModel<String> model = new DefaultCheckedValueTreeModel<String>();
			model.insert("Inbox");
			JTree tree = new JTree(model);
			tree.setCellRenderer(new CheckedValueTreeCellRenderer());
			tree.setRootVisible(false);
			// The listener is called directly with built events below, not through the event
			// queue.
			CheckedValueTreeMouseListener listener = new CheckedValueTreeMouseListener();
			tree.addMouseListener(listener);
			JFrame frame = new JFrame();
			frame.add(tree);
			frame.pack();
			try {
				TreePath path = tree.getPathForRow(0);
				Rectangle bounds = tree.getPathBounds(path);
				// Clicks aim at the vertical middle of the row.
				int y = bounds.y + bounds.height / 2;

				// A click 2 pixels inside the right end of the row, over the text, must not toggle
				// it.
				listener.mouseClicked(click(tree, bounds.x + bounds.width - 2, y));
				assertFalse(model.isElementSelected("Inbox"));

				// A click 3 pixels into the row, left of the text, toggles the element on.
				listener.mouseClicked(click(tree, bounds.x + 3, y));
				assertTrue(model.isElementSelected("Inbox"));

				// the root row, when shown, toggles too
				tree.setRootVisible(true);
				Rectangle root = tree.getPathBounds(tree.getPathForRow(0));
				listener.mouseClicked(click(tree, root.x + 3, root.y + root.height / 2));
				// Showing the root moves it into row 0; a click at the same spot on it must select
				// it too.
				assertTrue(model.isElementSelected(tree.getPathForRow(0)));
			} finally {
				frame.dispose();
			}
		});
	}

	@Test
	void checkedTreeModelReplacesDeletesAndIteratesItsElements() {
		DefaultCheckedValueTreeModel<String> model = new DefaultCheckedValueTreeModel<String>();
		model.insert("Inbox");
		model.insert("Inbox", "Work", false);
		model.insert("Work", "Projects", false);
		List<String> iterated = new ArrayList<String>();
		// Iteration goes from a parent to its children: Inbox, then Work, then Projects.
		for (TreeModelHierarchyIterator<String> it = model.iterator(); it.hasNext();) {
			iterated.add(it.next());
		}
		assertEquals(List.of("Inbox", "Work", "Projects"), iterated);

		// Deleting Work takes its child Projects with it.
		model.delete("Work");
		assertFalse(model.contains("Projects"));
		model.insert("Work");
		assertTrue(model.contains("Work"));
		// Inserting a list replaces all elements: Work is gone, and Inbox and Sent are left in
		// list order.
		model.insert(List.of("Inbox", "Sent"));
		assertEquals(List.of("Inbox", "Sent"), new ArrayList<String>(model.getElements()));
		model.clear();
		assertTrue(model.isEmpty());
		assertTrue(model.getElements().isEmpty());

		// hasNext may be asked more than once before next
		IMAPFolder work = new IMAPFolder();
		work.setName("Work");
		IMAPFolder projects = new IMAPFolder();
		projects.setName("Work.Projects");
		work.getChildren().add(projects);
		// The folder iterator walks children too, so the nested folder follows its parent.
		FolderTreeModelHierarchyIterator folders = new FolderTreeModelHierarchyIterator(List.<Folder> of(work), false);
		List<String> names = new ArrayList<String>();
		// Asking hasNext twice each round checks that it does not move the iterator on.
		while (folders.hasNext() && folders.hasNext()) {
			names.add(folders.next().getName());
		}
		assertEquals(List.of("Work", "Work.Projects"), names);
	}

	@Test
	void historyListMapsRowsPastDeletionsAndRevertsOneRow() {
		DefaultHistoryListModel<String> model = new DefaultHistoryListModel<String>(List.of("a", "b", "c", "d"));
		// Row 1 is edited from b to B. Deleting row 0 (a) leaves the rows B, c, d, so the next
		// delete of row 1 removes c, a row counted after the first deletion, and B and d remain.
		model.setEditedElement("B", 1);
		model.setDeletedElement(0);
		model.setDeletedElement(1);
		assertEquals(List.of("B", "d"), List.of(model.getElementAt(0), model.getElementAt(1)));

		// invalidate reverts row 0, the edit B, back to b; both deletions stay.
		model.invalidate(0);
		assertEquals("b", model.getElementAt(0));
		// The rows are now b, d, so the new element lands at row 2; the deleted list still holds a
		// and c in their old order.
		model.insertElement("e");
		assertEquals(List.of("a", "c"), new ArrayList<String>(model.getDeleted()));
		assertEquals("e", model.getElementAt(2));

		DefaultHistoryListModel<String> edited = new DefaultHistoryListModel<String>(List.of("x", "y"));
		edited.setEditedElement("X", 0);
		edited.setDeletedElement(1);
		edited.invalidate(0);
		// The row reverted held only the edit; the other row's deletion keeps the model changed.
		assertTrue(edited.isChanged(), "the deletion is still pending");
	}

	@Test
	void checkedTableRemovesRowsByIndexAndShowsHeaderChecks() {
		// Column 0 holds the check and column 1 the element, which propagateToRow fills and
		// getValueAt returns.
		CheckedValueTableModel<String> model = new CheckedValueTableModel<String>() {
			protected void propagateToRow(Object[] rowArgs, String object) {
				rowArgs[1] = object;
			}

			protected Object getValueAt(String element, int columnIndex) {
				return element;
			}
		};
		model.addColumn("check");
		model.addColumn("name");
		model.insert("a", "b", "c", "d", "e");
		List<Integer> updated = new ArrayList<Integer>();
		model.addTableModelListener(e -> updated.add(e.getFirstRow()));

		// Removing indexes 0 and 2 drops a and c and leaves b, d, e. Checking row 2 (e) must fire
		// an update for that row, and removeSelected then drops e, leaving b and d.
		model.removeRowValue(new int[] { 0, 2 });
		model.setValueAt(true, 2, 0);
		assertTrue(updated.contains(2), "the row's check box is repainted");
		model.removeSelected();
		assertEquals(List.of("b", "d"), List.of(model.getValueAt(0, 1), model.getValueAt(1, 1)));
		assertEquals(2, model.getRowCount());
	}

	/**
	 * A single left click with no modifier mask and no popup trigger.
	 */
	private static MouseEvent click(JTree tree, int x, int y) {
		return new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false,
				MouseEvent.BUTTON1);
	}

	/** Labels are their keys; there are no icons. */
	private static class KeyResources implements ResourceContext {
		public String getI18NBundleValue(String key) {
			return key;
		}

		public String getI18NBundleValue(String name, String key) {
			return key;
		}

		public String getImageIcon(String key) {
			return null;
		}

		public String getImageIcon(String name, String key) {
			return null;
		}

		public ImageIcon loadImageIcon(String key) {
			return null;
		}
	}
}
