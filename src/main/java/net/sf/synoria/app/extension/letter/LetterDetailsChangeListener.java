package net.sf.synoria.app.extension.letter;

import javax.swing.AbstractButton;

import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Told when the letter details panel shows another letter.
 */
public interface LetterDetailsChangeListener {

	/**
	 * @param folder the folder of the letter
	 * @param letter the letter now shown
	 * @param buttons the buttons the extension point added, in the order it gave them
	 */
	void letterDetailsChanged(Folder folder, Letter letter, AbstractButton[] buttons);

}
