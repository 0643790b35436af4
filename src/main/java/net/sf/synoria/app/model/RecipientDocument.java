package net.sf.synoria.app.model;

import java.util.List;

import javax.swing.text.BadLocationException;

import net.sf.synoria.mail.model.PostalAddressee;

/**
 * Text document that shows a list of addressees and gives them back as entered.
 */
public interface RecipientDocument {

	/**
	 * Appends the addressees to the document.
	 */
	void fill(List<PostalAddressee> values) throws BadLocationException;

	/**
	 * Appends one addressee to the document.
	 */
	void fill(PostalAddressee value) throws BadLocationException;

	/**
	 * @return the addressees the document holds
	 */
	List<PostalAddressee> getInput();

	/**
	 * Empties the document.
	 */
	void clear();

}
