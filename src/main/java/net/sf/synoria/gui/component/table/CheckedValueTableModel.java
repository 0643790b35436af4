package net.sf.synoria.gui.component.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Provides the functionality for a table with at least one checked column.
 * Column with index 0 should be a Boolean column, cotaining the rows's checked states. 
 * Thus, one can perform multiple selection on the rows as a whole, and according
 * values can be cheked simply by the Boolean-column's contents.<br/>
 * The user may fire several row values insert/delete events by calling the according
 * methods.<br/>
 * This model also keeps track of the current position of each row value
 * by storing the row's index in its wrapper.
 * 
 * @param <T> the type of the rows' user value
 */
public abstract class CheckedValueTableModel<T> extends DefaultTableModel {
	
	/**
	 * Parallel to the table rows; each wrapper holds its value, checked state and current row
	 * index.
	 */
	private List<CheckedValueTableWrapper<T>> rowValues;
	/**
	 * One ascending flag per column, grown by addColumn and reset by setDataVector.
	 */
	private boolean[] sortOrder;
	/**
	 * Keyed by model column index; sort(int, boolean) looks up the comparator here.
	 */
	private Map<Integer, RowComparator<T>> comparators;
	
	public CheckedValueTableModel() {
		super();
		
		this.rowValues = new ArrayList<CheckedValueTableWrapper<T>>();
		this.sortOrder = new boolean[0];
		this.comparators = new HashMap<Integer, RowComparator<T>>();
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addColumn(Object columnName, Vector data) {
		super.addColumn(columnName, data);
		
		// Keeps sortOrder one entry per column, so sort and getSortOrder stay in range for the new
		// column.
		boolean[] widenedSortOrder = new boolean[this.sortOrder.length + 1];
		System.arraycopy(this.sortOrder, 0, widenedSortOrder, 0, this.sortOrder.length);
		this.sortOrder = widenedSortOrder;
	}
	
	
	@Override
	public void setDataVector(Vector dataVector, Vector columnIdentifiers) {
		super.setDataVector(dataVector, columnIdentifiers);
		
		// A new column set drops all previous sort flags; every column starts as false.
		this.sortOrder = new boolean[columnIdentifiers.size()];
	}
		
	
	/**
	 * A null array inserts nothing; each value becomes one unchecked row appended at the end.
	 */
	public void insert(T... values) {
		if (values == null) return;
		
		for (Object o : values) {
			CheckedValueTableWrapper wrapper = new CheckedValueTableWrapper(o, false);
			// The new row's index equals the row count before addRow, e.g. 3 existing rows give
			// index 3.
			wrapper.setRowNum(super.getRowCount());
			this.rowValues.add(wrapper);
			
			//---first column is always the checker column---
			Object[] rowArgs = new Object[this.getColumnCount()];
			rowArgs[0] = wrapper.isSelected();
			// Subclasses fill columns 1 and up; index 0 is already set to the checked state.
			this.propagateToRow(rowArgs, (T) o);
			this.addRow(rowArgs);
		}
		
		this.fireTableDataChanged();
	}
	
	
	/**
	 * Propagates the contents of the specific object "type" to the row's arguments. So,
	 * You can describe a row by the object.
	 * 
	 * @param rowArgs the row's arguments
	 * @param object the type of the specific object
	 */
	abstract protected void propagateToRow(Object[] rowArgs, T object);
	
	
	/**
	 * Returns the rowValue at the given index.
	 * 
	 * @param index the row index
	 * @return the element at the selected index
	 */
	public T getSingleSelected(int index) {
		return this.rowValues.get(index).getValue();
	}
	
	
	/**
	 * Indices are row positions; with removeSelection the rows are removed after the values are
	 * collected.
	 */
	public List<T> getMultipleSelection(int[] selection, boolean removeSelection) {
		List<T> sel = new ArrayList<T>();
		
		for (int i = 0; i < selection.length; i++) {
			sel.add(this.rowValues.get(selection[i]).getValue());
		}
		
		if (removeSelection) this.removeRowValue(selection);
		
		return sel;
	}
	
	
	public List<T> values() {
		List<T> v = new ArrayList<T>();
		
		for (CheckedValueTableWrapper<T> w : this.rowValues) {
			v.add(w.getValue());
		}
		
		return v;
	}
	
	
	/**
	 * Returns the stored row number of the first equal value, or -1 if none matches.
	 */
	public int getSingleSelectedIndex(T rowValue) {
		for (CheckedValueTableWrapper<T> w : this.rowValues) {
			if (w.getValue().equals(rowValue)) return w.getRowNum();
		}
		
		return -1;
	}
	
	
	public List<T> getChecked(boolean removeChecked) {
		List<T> sel = new ArrayList<T>();
		
		for (CheckedValueTableWrapper<T> w : this.rowValues) {
			if (w.isSelected())	sel.add(w.getValue());
		}
		
		if (removeChecked) this.removeSelected();
		
		return sel;
	}
	
	
	public void clear() {
		Iterator<CheckedValueTableWrapper<T>> it = this.rowValues.iterator();
		while(it.hasNext()) {
			this.removeRowValue(it.next(), it);
		}
	}
	
	
	/**
	 * Removes the rowValue at the row specified by the current row index array.
	 * 
	 * @param selected the row elements to remove
	 */
	public void removeRowValue(int[] selected) {
		// Each removal shifts later rows up by one, so all remaining indices are decremented to
		// follow them. This assumes ascending indices, e.g. {2,5} removes rows 2 and then 4.
		for (int i : selected) {
			// removeRowValue also moves the row numbers of the following rows up
			this.removeRowValue(i);
			
			for (int j = 0; j < selected.length; j++) {
				selected[j]--;
			}
		}
	}
	
	
	public void removeRowValue(int index) {
		this.rowValues.remove(index);
		this.removeRow(index);
		
		this.fireRowValueDeleted(index);
	}
	
	
	/**
	 * The iterator must be the one walking rowValues, so the list can shrink without a
	 * ConcurrentModificationException.
	 */
	public void removeRowValue(CheckedValueTableWrapper<T> element, Iterator<CheckedValueTableWrapper<T>> it) {
		int index = element.getRowNum();
		
		this.removeRow(index);
		it.remove();
		
		this.fireRowValueDeleted(index);
	}
	
	
	/**
	 * Decrements the row numbers of all row values that follow the deleted row.
	 * 
	 * @param index the index of the deleted row
	 */
	private void fireRowValueDeleted(int index) {
		for (CheckedValueTableWrapper<T> w : this.rowValues) {
			if (w.getRowNum() > index) {
				w.setRowNum(w.getRowNum() - 1);
			}
		}
	}
	
	
	public void remove(T rowValue) {
		// A value not present yields index -1, which the list removal rejects.
		this.removeRowValue(this.getSingleSelectedIndex(rowValue));
	}
	
	
	public void removeSelected() {
		Iterator<CheckedValueTableWrapper<T>> it = this.rowValues.iterator();
		while(it.hasNext()) {
			CheckedValueTableWrapper<T> o = it.next();
			if (o.isSelected()) {
				this.removeRowValue(o, it);
			}
		}
	}
	
	
	/**
	 * Clears only the wrappers; a repaint event per row makes column 0 show the change.
	 */
	public void clearSelection() {			
		for (CheckedValueTableWrapper<T> w : this.rowValues) {
			w.setSelected(false);
			this.fireTableCellUpdated(w.getRowNum(), 0);
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 * The column 0 is the SELECTED-column, others are handeld by
	 * {@link #getValueAt(Object, int)}.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		CheckedValueTableWrapper<T> w = this.rowValues.get(rowIndex);
		
		// Column 0 is read from the wrapper, not from the stored row data.
		if (columnIndex == 0) return w.isSelected();
		else return this.getValueAt(w.getValue(), columnIndex);
	}
	
	
	protected abstract Object getValueAt(T element, int columnIndex);
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		if (column == 0) { 
			// Column 0 updates only the wrapper's flag; the row vector's cell keeps its inserted
			// value. The event makes the row's check box show it.
			this.rowValues.get(row).setSelected(((Boolean) aValue).booleanValue());
			this.fireTableCellUpdated(row, 0);
			
		} else {
				super.setValueAt(aValue, row, column);
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Reads the class from row 0, so the model must hold at least one row and a non-null value
		// in that column.
		return this.getValueAt(0, columnIndex).getClass();
	}
	
	
	/**
	 * Sorts the rows of this model by the specified column.
	 * The comparator assigned to this column is taken. After sorting the
	 * row numbers are reassigned in the new order.
	 * 
	 * @param col to sort by
	 * @param ascending the ordering passed to the comparator
	 */
	public void sort(int col, boolean ascending) {
		// With no comparator assigned to the column, comp is null and sort fails.
		this.sort(col, this.comparators.get(col), ascending);
	}
	
	
	/**
	 * Sorts the rows of this model by the specified column using the
	 * specified comparator. After sorting the row numbers are reassigned
	 * in the new order.
	 * 
	 * @param col to sort by
	 * @param comparator custom comparator
	 * @param ascending the ordering passed to the comparator
	 */
	public void sort(int col, RowComparator<T> comparator, boolean ascending) {
		this.sortOrder[col] = ascending;
		comparator.setOrdering(this.sortOrder[col]);
		
		// Only rowValues is reordered; since getValueAt reads from rowValues, the displayed order
		// follows the sort.
		Collections.sort(this.rowValues, comparator);
		
		//---change the row numbers---
		for (int i = 0; i < this.rowValues.size(); i++) {
			this.rowValues.get(i).setRowNum(i);
		}
		
		// With no rows this passes (0, -1).
		this.fireTableRowsUpdated(0, this.rowValues.size() - 1);
	}
	
	
	public boolean getSortOrder(int col) { return this.sortOrder[col];}
	
	
	
	public void assignComparator(int col, RowComparator<T> comparator) {
		this.comparators.put(col, comparator);
	}
	
	
	
	
	
	/**
	 * {@inheritDoc}
	 * The column 0 is the SELECTED-column and is the only editable column here.
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		return col == 0;
	}

}
