/*
 * Declares a list model that records edits, deletions and active-status toggles against the
 * elements it started from. It offers a query for each kind of change and ways to roll back one
 * row or the whole list.
 */
package net.sf.synoria.gui.component.list;

import java.util.Collection;
import java.util.Map;

import javax.swing.ListModel;

public interface HistoryListModel<T> extends ListModel
{
	T getElementAt(int index);

	void setEditedElement(T element, int index);

	int insertElement(T element, boolean status);

	void setDeletedElement(int index);

	boolean isActive(int index);

	void setActive(int index);

	void invalidate(Collection<T> c);

	void invalidate(int index);

	void invalidate();

	boolean isChanged();

	boolean isChanged(int index);

	Collection<T> getEdited();

	Collection<T> getDeleted();

	Map<T, Boolean> getStatuses(boolean updateOrigins);

	Collection<T> getOrigins();

	void clear();

	void clearOrigins();
}
