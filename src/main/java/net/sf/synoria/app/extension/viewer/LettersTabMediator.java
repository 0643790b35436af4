package net.sf.synoria.app.extension.viewer;

import net.sf.synoria.mail.model.Letter;

/**
 * The tabs of the message viewer in which letters are open.
 */
public interface LettersTabMediator {

	/**
	 * Opens the letter in a tab, or selects its tab if it has one.
	 */
	void insert(Letter letter);

	/**
	 * Shows the letter again in its tab, if it has one.
	 */
	void update(Letter letter);

	/**
	 * Closes the tabs of the letters.
	 */
	void remove(Letter... letters);

}
