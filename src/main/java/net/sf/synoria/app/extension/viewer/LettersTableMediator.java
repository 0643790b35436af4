package net.sf.synoria.app.extension.viewer;

import net.sf.synoria.mail.model.Letter;

/**
 * The table of letters of the message viewer. The getters take a flag that also removes the
 * letters they return from the table.
 */
public interface LettersTableMediator {

	/**
	 * @return the letters of the selected rows
	 */
	Letter[] getSelected(boolean remove);

	/**
	 * @return the checked letters
	 */
	Letter[] getChecked(boolean remove);

	/**
	 * @return all letters of the table
	 */
	Letter[] get(boolean remove);

	/**
	 * @return the letter of the selected row, or null
	 */
	Letter getSingle(boolean remove);

	/**
	 * hasSelection and empty only read the table, unlike the getters called with remove set to
	 * true.
	 */
	boolean hasSelection();

	boolean empty();

	/**
	 * @param replace true to replace the table's letters, false to add to them
	 */
	void insert(boolean replace, Letter... letters);

	/**
	 * Removes a single letter; the getters with remove set to true also remove the letters they
	 * return.
	 */
	void remove(Letter letter);

	/**
	 * Selects the row.
	 */
	void changeSelection(int row);

}
