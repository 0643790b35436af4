/*
 * Compares table row wrappers; CheckedValueTableModel.sort sets the ordering flag before each
 * sort.
 */
package net.sf.synoria.gui.component.table;

import java.util.Comparator;

public abstract class RowComparator<T> implements Comparator<CheckedValueTableWrapper<T>> {
	
	protected boolean ordering;
	
	public void setOrdering(boolean ordering) { this.ordering = ordering;}
	
}
