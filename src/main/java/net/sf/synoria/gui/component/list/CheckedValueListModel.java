/*
 * Declares a list model whose elements each carry a checked flag next to the value. It offers
 * queries for all values or only checked ones, and a mode where checking one element unchecks the
 * rest.
 */
package net.sf.synoria.gui.component.list;

import java.util.Collection;
import java.util.List;

import javax.swing.ListModel;

public interface CheckedValueListModel<T> extends ListModel
{
	void addElements(Collection<T> c, T... selected);

	void addElement(T e, boolean selected);

	void removeElementAt(int index);

	void deleteElement(T element);

	List<T> getValues();

	List<T> getSelectedValues();

	T getElementAt(int index);

	void selectElement(int index, boolean selected);

	boolean isElementSelected(int index);

	boolean containsElement(T val);

	boolean isUseSingleSelection();

	void setUseSingleSelection(boolean useSingleSelection);

	void clear();
}
