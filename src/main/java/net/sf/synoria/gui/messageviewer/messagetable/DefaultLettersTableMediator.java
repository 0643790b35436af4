package net.sf.synoria.gui.messageviewer.messagetable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.DefaultMailActionContext;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.extension.viewer.LettersTableMediator;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.app.extension.viewer.ViewerExtensionPoint;
import net.sf.synoria.gui.component.table.CheckedValueTableModel;
import net.sf.synoria.gui.component.table.SelectionHeaderCellRenderer;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.util.DateUtil;

/**
 * The table of letters of the message viewer: a check box, the sender, the subject and the date
 * of each letter. A right click opens a popup built from the viewer extension points, their
 * letter actions followed by their menus with the folder actions; the extension points' key
 * bindings work while the table has the focus; a double click opens the letter in a tab.
 */
public class DefaultLettersTableMediator implements LettersTableMediator {

	private final LettersTableModel model = new LettersTableModel();
	/**
	 * Null until component() is called; the other methods need it built.
	 */
	private JTable table;

	/**
	 * Builds the table once; the key bindings are read from the extension points then.
	 */
	public synchronized JTable component() {
		if (table != null) {
			return table;
		}
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setShowGrid(false);
		table.getColumnModel().getColumn(0).setHeaderRenderer(new SelectionHeaderCellRenderer());
		// Column 0 holds only the check box, so it is kept narrow.
		table.getColumnModel().getColumn(0).setMaxWidth(30);

		MessageViewerContext context = MessageViewer.Viewer.getContext();
		for (ViewerExtensionPoint point : ExtensionProvider.Provider.getViewerExtensionPoints()) {
			Map<KeyStroke, Action> bindings = point.onLetter(context);
			if (bindings == null) {
				continue;
			}
			for (Map.Entry<KeyStroke, Action> binding : bindings.entrySet()) {
				// The class name keeps two points that bind the same key stroke apart in the
				// action map. The input map holds one entry per stroke, so the later point wins.
				String key = point.getClass().getName() + binding.getKey();
				table.getInputMap(JComponent.WHEN_FOCUSED).put(binding.getKey(), key);
				table.getActionMap().put(key, binding.getValue());
			}
		}
		table.addMouseListener(new LetterMouseListener());
		return table;
	}

	@Override
	public Letter[] getSelected(boolean remove) {
		// No row sorter is set, so the table's rows are the model's rows.
		List<Letter> letters = model.getMultipleSelection(table.getSelectedRows(), remove);
		return letters.toArray(new Letter[letters.size()]);
	}

	@Override
	public Letter[] getChecked(boolean remove) {
		List<Letter> letters = model.getChecked(remove);
		return letters.toArray(new Letter[letters.size()]);
	}

	@Override
	public Letter[] get(boolean remove) {
		List<Letter> letters = model.values();
		if (remove) {
			model.clear();
		}
		return letters.toArray(new Letter[letters.size()]);
	}

	@Override
	public Letter getSingle(boolean remove) {
		int row = table.getSelectedRow();
		// With several rows selected, getSelectedRow gives the lowest.
		if (row == -1) {
			return null;
		}
		Letter letter = model.getSingleSelected(row);
		if (remove) {
			model.removeRowValue(row);
		}
		return letter;
	}

	@Override
	public boolean hasSelection() {
		return table.getSelectedRowCount() > 0;
	}

	@Override
	public boolean empty() {
		return model.getRowCount() == 0;
	}

	@Override
	public void insert(final boolean replace, final Letter... letters) {
		change(new Runnable() {
			public void run() {
				// Clearing and inserting run together, so the table never shows the cleared state
				// on its own.
				if (replace) {
					model.clear();
				}
				model.insert(letters);
			}
		});
	}

	/**
	 * A letter the table does not show is ignored.
	 */
	@Override
	public void remove(final Letter letter) {
		change(new Runnable() {
			public void run() {
				// The letter is found with equals, so an equal letter is removed too.
				int row = model.values().indexOf(letter);
				if (row != -1) {
					model.removeRowValue(row);
				}
			}
		});
	}

	@Override
	public void changeSelection(int row) {
		// Selects only this row, dropping any other selection.
		table.changeSelection(row, 0, false, false);
	}

	public void clear() {
		change(new Runnable() {
			public void run() {
				model.clear();
			}
		});
	}

	/**
	 * Changes the rows on the event dispatch thread; a change asked for on another thread, as by
	 * the cache observers and the commands' listeners, is made there later.
	 */
	private void change(Runnable change) {
		// On the event dispatch thread the change is made before this returns; from another
		// thread, rows read right after may not yet show it.
		if (SwingUtilities.isEventDispatchThread()) {
			change.run();
		} else {
			SwingUtilities.invokeLater(change);
		}
	}

	/**
	 * Selects the row of the letter only; a letter the table does not show is ignored.
	 */
	public void setSingleSelected(Letter letter) {
		int row = model.values().indexOf(letter);
		if (row != -1) {
			table.setRowSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
		}
	}

	/**
	 * Opens the popup on a right click, the letter in a tab on a double click.
	 */
	private class LetterMouseListener extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			popup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			popup(e);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			int row = table.rowAtPoint(e.getPoint());
			if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && row != -1) {
				MessageViewer.Viewer.getContext().getLettersTabbedPane().insert(model.getSingleSelected(row));
			}
		}

		private void popup(MouseEvent e) {
			int row = table.rowAtPoint(e.getPoint());
			if (!e.isPopupTrigger() || row == -1) {
				return;
			}
			// A right click on an unselected row selects it alone. On a selected row the selection
			// is kept, so the actions apply to every selected letter.
			if (!table.isRowSelected(row)) {
				changeSelection(row);
			}
			MessageViewerContext context = MessageViewer.Viewer.getContext();
			DefaultMailActionContext actionContext = new DefaultMailActionContext();
			actionContext.setAccount(context.getAccount());
			actionContext.setFolder(context.getFolder());

			JPopupMenu popup = new JPopupMenu();
			for (ViewerExtensionPoint point : ExtensionProvider.Provider.getViewerExtensionPoints()) {
				Action[] actions = point.onLetter(context, actionContext);
				if (actions != null) {
					for (Action action : actions) {
						popup.add(action);
					}
				}
			}
			// One separator at most, between the letter actions and the first folder menu, and
			// only if letter actions came first. Two actions and two menus give: action, action,
			// separator, menu, menu.
			boolean separated = false;
			for (ViewerExtensionPoint point : ExtensionProvider.Provider.getViewerExtensionPoints()) {
				JMenu menu = point.menu(actionContext);
				Action[] actions = point.onFolder(context, actionContext);
				if (menu == null || actions == null || actions.length == 0) {
					continue;
				}
				for (Action action : actions) {
					menu.add(action);
				}
				if (!separated && popup.getComponentCount() > 0) {
					popup.addSeparator();
				}
				separated = true;
				popup.add(menu);
			}
			if (popup.getComponentCount() > 0) {
				popup.show(table, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Column 0 holds the check boxes; no cell is ever null, as the column classes are read from
	 * the first row.
	 */
	private static class LettersTableModel extends CheckedValueTableModel<Letter> {

		LettersTableModel() {
			ApplicationContext context = ApplicationContext.getInstance();
			addColumn("");
			addColumn(context.getI18NBundleValue("label.from"));
			addColumn(context.getI18NBundleValue("label.subject"));
			addColumn(context.getI18NBundleValue("label.date"));
		}

		@Override
		protected void propagateToRow(Object[] rowArgs, Letter letter) {
			// Column 0 is left to the base model, which holds the check box.
			for (int column = 1; column < rowArgs.length; column++) {
				rowArgs[column] = getValueAt(letter, column);
			}
		}

		@Override
		protected Object getValueAt(Letter letter, int column) {
			switch (column) {
			case 1:
				// A missing sender or subject becomes "" so no cell is null.
				return letter.getSender() == null ? "" : letter.getSender().getDisplayName();
			case 2:
				return letter.getSubject() == null ? "" : letter.getSubject();
			// Column 3 and any column not listed get the date.
			default:
				return DateUtil.formatDate(letter.getDate());
			}
		}
	}
}
