package net.sf.synoria.gui.component.table;

import net.sf.synoria.gui.component.CheckedValueWrapper;

/**
 * Adds the row index that CheckedValueTableModel keeps in sync on insert, delete and sort.
 */
public class CheckedValueTableWrapper<T> extends CheckedValueWrapper<T> {
	
	private int rowNum;
	
	
	public CheckedValueTableWrapper(T value, boolean selected) {
		super(value, selected);
	}
	
	
	/**
	 * <p>
	 * Returns the current row number of this row in the table.
	 * </p>
	 * 
	 * @return the current row number
	 */
	public int getRowNum() { return rowNum; }
	
	
	/**
	 * @param rowNum the rowNum to set
	 */
	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

}
