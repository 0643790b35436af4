package net.sf.synoria.app.extension.viewer;

import net.sf.synoria.mail.model.Letter;

/**
 * The letter details panel of the message viewer.
 */
public interface LetterDetailsMediator {

	/**
	 * Shows the current letter again.
	 */
	void expandLetterDetails();

	/**
	 * Shows the letter.
	 */
	void expandLetterDetails(Letter letter);

	/**
	 * Drops what is held for showing the letters.
	 */
	void flush(Letter... letters);

}
