/*
 * Extends a checked value wrapper with edited and deleted flags and the selection it had when
 * created. isStatusChanged compares that baseline with the current selection, and setStatusOrigin
 * lets DefaultHistoryListModel move the baseline once a change has been collected.
 */
package net.sf.synoria.gui.component.list;

import net.sf.synoria.gui.component.CheckedValueWrapper;

class HistoryListValueWrapper<T> extends CheckedValueWrapper<T>
{
	private boolean edited;
	
	private boolean deleted;
	
	private boolean statusOrigin;
	
	HistoryListValueWrapper()
	{}
	
	HistoryListValueWrapper(T value, boolean selected)
	{
		super(value, selected);
		statusOrigin = selected;
	}

	boolean isEdited()
    {
    	return edited;
    }

	void setEdited(boolean edited)
    {
    	this.edited = edited;
    }

	boolean isDeleted()
    {
    	return deleted;
    }

	void setDeleted(boolean deleted)
    {
    	this.deleted = deleted;
    }

	boolean getStatusOrigin()
    {
    	return statusOrigin;
    }

	public void setStatusOrigin(boolean statusOrigin)
    {
    	this.statusOrigin = statusOrigin;
    }

	boolean isStatusChanged()
	{
		return statusOrigin != isSelected();
	}
}
