/*
 * Keeps a list of CheckedValueWrapper entries beside the DefaultListModel's own storage, and
 * updates both on every add, remove and clear so their indexes stay aligned. Values are read from
 * the wrappers, while list events come from the inherited model. selectElement fires a change for
 * its row so renderers repaint.
 */
package net.sf.synoria.gui.component.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;

import net.sf.synoria.gui.component.CheckedValueWrapper;

public class DefaultCheckedValueListModel<T> extends DefaultListModel implements CheckedValueListModel<T>
{
	/**
	 * Same order and length as the inherited list; index i here wraps element i there.
	 */
	private List<CheckedValueWrapper<T>> values = new ArrayList<CheckedValueWrapper<T>>();

	private boolean useSingleSelection;

	public DefaultCheckedValueListModel()
	{
	}

	public DefaultCheckedValueListModel(Collection<T> c, T... selected)
	{
		this();
		addElements(c, selected);
	}

	public void addElements(Collection<T> c, T... selected)
	{
		Iterator<T> it = c.iterator();
		while(it.hasNext())
		{
			T e = it.next();
			boolean sel = false;
			// An element starts checked when it equals any of the given values, so with c = [a, b,
			// a] and selected = [a] both copies of a are checked.
			for(T element : selected)
			{
				if(e.equals(element))
				{
					sel = true;
					break;
				}
			}
			addElement(e, sel);
		}
	}

	public void addElement(T e, boolean selected)
	{
		CheckedValueWrapper<T> val = new CheckedValueWrapper<T>(e, selected);
		values.add(val);
		super.addElement(e);
	}

	public T getElementAt(int index)
	{
		return values.get(index).getValue();
	}

	public List<T> getValues()
	{
		List<T> ev = new ArrayList<T>();
		for(CheckedValueWrapper<T> av : values)
			ev.add(av.getValue());
		return ev;
	}

	public List<T> getSelectedValues()
	{
		List<T> ev = new ArrayList<T>();
		for(CheckedValueWrapper<T> av : values)
		{
			if(av.isSelected())
			{
				ev.add(av.getValue());
			}
		}
		return ev;
	}

	public void selectElement(int index, boolean selected)
	{
		// In single-selection mode every wrapper is cleared first, so only the given index can
		// stay checked.
		if(useSingleSelection)
		{
			deselectAll();
		}
		values.get(index).setSelected(selected);
        fireContentsChanged(values.get(index), index, index);
	}

	public boolean isElementSelected(int index)
	{
		return values.get(index).isSelected();
	}

	public boolean containsElement(T val)
	{
		for(CheckedValueWrapper<T> a : values)
		{
			if(a.getValue().equals(val))
				return true;
		}
		return false;
	}

	public void deselectAll()
	{
		for(CheckedValueWrapper<T> a : values)
			a.setSelected(false);
		fireContentsChanged(-1, -1, -1);
	}

	public boolean isUseSingleSelection()
	{
		return useSingleSelection;
	}

	public void setUseSingleSelection(boolean useSingleSelection)
	{
		this.useSingleSelection = useSingleSelection;
	}

	public void removeElementAt(int index)
	{
		super.removeElementAt(index);
		values.remove(index);
	}

	public void deleteElement(T element)
	{
		// The index is taken before removal so the matching wrapper can be dropped; indexOf finds
		// the first equal element.
		int index = super.indexOf(element);
		super.removeElement(element);
		values.remove(index);
	}

	public void clear()
	{
		super.clear();
		values.clear();
	}
}
