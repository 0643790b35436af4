package net.sf.synoria.app.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model whose elements are labels, each paired with an id. Only labels of the model
 * can be selected, and the first label added is selected, so getSelected gives an id as soon as
 * the model holds one element.
 */
public class ValueIDComboModel<T> extends DefaultComboBoxModel<String> {

	/**
	 * Parallel to the labels: the id at index i belongs to the label at index i.
	 */
	private List<T> ids = new ArrayList<T>();

	/**
	 * Id selected before the current selection.
	 */
	private T lastSelected;

	public ValueIDComboModel() {
	}

	/**
	 * Adds a label with its id.
	 *
	 * @param id the id of the label
	 * @param label the label shown in the combo box
	 */
	public void addElement(T id, String label) {
		// The id goes first: adding the first label selects it, which looks the id up.
		ids.add(id);
		addElement(label);
	}

	/**
	 * Selects the label of the given id; an unknown id leaves the selection as it is.
	 *
	 * @param id the id to select
	 */
	public void setSelected(T id) {
		int index = ids.indexOf(id);
		if (index >= 0) {
			// Goes through setSelectedItem, so lastSelected is updated and listeners are told.
			setSelectedItem(getElementAt(index));
		}
	}

	/**
	 * @return the id of the selected label, or null if nothing is selected
	 */
	public T getSelected() {
		// getIndexOf finds the first equal label, so with duplicate labels the first one's id is
		// returned.
		int index = getIndexOf(getSelectedItem());
		return index < 0 ? null : ids.get(index);
	}

	/**
	 * @return the id that was selected before the current selection, or null if there was none
	 */
	public T getLastSelected() {
		return lastSelected;
	}

	@Override
	public void setSelectedItem(Object anObject) {
		// Unknown labels, null among them, and reselecting the current label are ignored, so
		// lastSelected is never overwritten with the current id.
		if (getIndexOf(anObject) < 0 || anObject.equals(getSelectedItem())) {
			return;
		}
		// Kept before the change is fired, so listeners already see the previous id.
		lastSelected = getSelected();
		super.setSelectedItem(anObject);
	}
}
