package net.sf.synoria.app.model;

/**
 * Model behind a settings panel that edits a data object of type T.
 */
public interface UIPanelModel<T> {

	/**
	 * Writes the edited values into the data object.
	 *
	 * @return the data object holding the edited values
	 */
	T acceptChanges();

	/**
	 * @return the data object as it was before editing
	 */
	T declineChanges();

	/**
	 * Loads a data object into the model.
	 *
	 * @param dataObject the data object to edit
	 */
	void fireModelUpdate(T dataObject);

}
