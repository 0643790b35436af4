/*
 * Tracks edits, deletions and status toggles on a list against the elements it was loaded with, so
 * callers can later collect what changed or roll rows back. The inherited list holds only visible
 * elements. The values map keeps every entry under an increasing key, deleted ones included, and
 * findIndex translates a visible index to that key. Three counters feed isChanged. The origins
 * list and originStatuses map keep each element's first value and status so invalidate can rebuild
 * the list.
 */
package net.sf.synoria.gui.component.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultListModel;

public class DefaultHistoryListModel<T> extends DefaultListModel implements HistoryListModel<T>
{
	/**
	 * Keys start at 0 and only grow; deleted wrappers stay here with their flag set.
	 */
	private TreeMap<Integer, HistoryListValueWrapper<T>> values;
	private Map<T, Boolean> originStatuses;
	private List<T> origins = new ArrayList<T>();
	
	/**
	 * Counts of pending changes; decreaseCount never takes them below zero.
	 */
	private int editedCount, deletedCount, statusesCount;	
	
	public DefaultHistoryListModel()
	{
		values = new TreeMap<Integer, HistoryListValueWrapper<T>>();
		originStatuses = new HashMap<T, Boolean>();
	}
	
	public DefaultHistoryListModel(Collection<T> c)
	{
		this();
		origins.addAll(c);
		invalidate(c);
	}
	
	public T getElementAt(int index)
	{
		HistoryListValueWrapper<T> w = getElementWrapperAt(index);
		return w != null ? w.getValue() : null;
	}
	
	protected HistoryListValueWrapper<T> getElementWrapperAt(int index)
	{
		HistoryListValueWrapper<T> w = values.get(findIndex(index));
		if(w == null)
			return null;
		if(w.isDeleted())
		{
			for(int i = findIndex(index); i < values.size(); i++)
			{
				w = values.get(i);
				if(!w.isDeleted())
					return w;
			}
		}
		return w;
	}

	/**
	 * Maps a visible index to its key in the values map by skipping deleted entries.
	 */
	private int findIndex(int index)
	{
		// Counts visible entries in key order: with keys 0, 1, 2 and key 1 deleted, visible index
		// 1 maps to key 2, and an index past the end gives -1, which has no entry.
		int visible = -1;
		for(Map.Entry<Integer, HistoryListValueWrapper<T>> entry : values.entrySet())
		{
			if(!entry.getValue().isDeleted() && ++visible == index)
			{
				return entry.getKey();
			}
		}
		return -1;
	}

	public void setEditedElement(T element, int index)
	{
		HistoryListValueWrapper<T> w = getElementWrapperAt(index);
		if(w != null)
		{
			super.set(index, element);
			w.setValue(element);
		}
		else
		{
			// No visible row exists at this index, so the element is appended and its new visible
			// index is used to mark it edited.
			index = insertElement(element);
			w = getElementWrapperAt(index);
		}
		w.setEdited(true);
		editedCount++;
	}
	
	public int insertElement(T element)
	{
		// Reuses the status first recorded for an equal element, and otherwise starts the element
		// as active.
		return insertElement(element, originStatuses.containsKey(element) ? originStatuses.get(element) : true);
	}
	
	public int insertElement(T element, boolean status)
	{
		if(!origins.contains(element))
		{
			origins.add(element);
		}
		if(!originStatuses.containsKey(element))
		{
			originStatuses.put(element, status);
		}
		// A new key follows the last one, so kept deleted entries are not overwritten; the visible
		// index is returned.
		int index = size();
		// With keys 0, 1, 2 and key 1 deleted, size() returns 2 and the new entry gets key 3.
		values.put(values.isEmpty() ? 0 : values.lastKey() + 1, new HistoryListValueWrapper<T>(element, status));
		super.addElement(element);
		return index;
	}

	public void setDeletedElement(int index)
	{
		// Removing the row from the visible list does not change the lookup below, because
		// findIndex walks the values map, where the entry is not yet marked deleted.
		super.remove(index);
		HistoryListValueWrapper<T> w = getElementWrapperAt(index);
		w.setDeleted(true);
		// an edit of the deleted row no longer counts
		editedCount = w.isEdited() ? decreaseCount(editedCount) : editedCount;
		w.setEdited(false);
		deletedCount++;
	}
	
	public boolean isActive(int index)
	{
		return getElementWrapperAt(index).isSelected();
	}
	
	public void setActive(int index)
	{
		HistoryListValueWrapper<T> w = getElementWrapperAt(index);
		w.setSelected(!w.isSelected());
		statusesCount++;
        fireContentsChanged(this, index, index);
	}
	
	public void invalidate()
	{
		invalidate(origins);
	}
	
	public void invalidate(Collection<T> c)
	{
		// clear keeps origins and originStatuses, so reinserted elements get their first recorded
		// status back.
		clear();
		for(T element : c)
			insertElement(element);
	}
	
	public void invalidate(int index)
	{
		HistoryListValueWrapper<T> w = getElementWrapperAt(index);
		// Restores the origin at this row's key, and decrements the counter of each change undone.
		editedCount = w.isEdited() ? decreaseCount(editedCount) : editedCount;
		deletedCount = w.isDeleted() ? decreaseCount(deletedCount) : deletedCount;
		statusesCount = w.isStatusChanged() ? decreaseCount(statusesCount) : statusesCount;
		// The origin is read from the origins list at the position equal to this row's key in the
		// values map.
		w.setValue(origins.get(findIndex(index)));
		w.setEdited(false);
		w.setDeleted(false);
		w.setSelected(w.getStatusOrigin());
	}

	public void clear()
	{
		super.clear();
		values.clear();
		editedCount = deletedCount = statusesCount = 0;
	}

	public void clearOrigins()
	{
		clear();
		originStatuses.clear();
		origins.clear();
	}
	
	private int decreaseCount(int value)
	{
		if(value == 0)
			return value;
		return value - 1;
	}

	public boolean isChanged()
	{
		return editedCount > 0 || deletedCount > 0 || statusesCount > 0;
	}
	
	public boolean isChanged(int index)
	{
		HistoryListValueWrapper<T> w = values.get(findIndex(index));
		return w.isEdited() || w.isDeleted() || w.isStatusChanged();
	}
	
	public Collection<T> getEdited()
	{
		Collection<T> items = new ArrayList<T>();
		for(HistoryListValueWrapper<T> w : values.values())
		{
			if(w.isEdited())
				items.add(w.getValue());
		}
		return items;
	}
	
	public Collection<T> getDeleted()
	{
		Collection<T> items = new ArrayList<T>();
		for(HistoryListValueWrapper<T> w : values.values())
		{
			if(w.isDeleted())
				items.add(w.getValue());
		}
		return items;
	}
	
	public Map<T, Boolean> getStatuses(boolean updateOrigins)
	{
		Map<T, Boolean> items = new HashMap<T, Boolean>();
		for(HistoryListValueWrapper<T> w : values.values())
		{
			// A status counts as changed when the current selection differs from the one recorded
			// at creation; with updateOrigins the current selection becomes the new baseline, so
			// the next call leaves this row out.
			if(w.isStatusChanged())
			{
				items.put(w.getValue(), w.isSelected());
				if(updateOrigins)
					w.setStatusOrigin(w.isSelected());
			}
		}
		return items;
	}

	public Collection<T> getOrigins()
	{
		// Returns the model's own list rather than a copy, so changes made through it affect later
		// invalidate calls.
		return origins;
	}
}
