package net.sf.synoria.app.extension.letter;

import javax.swing.Action;

import net.sf.synoria.app.extension.ExtensionPoint;
import net.sf.synoria.mail.model.PostalAddressee;

/**
 * Adds actions to the popup that opens when an address in the letter details is clicked.
 */
public interface RecipientDocumentExtensionPoint extends ExtensionPoint {

	/**
	 * @param addressee the clicked addressee
	 * @return the actions for it, or null; disabled actions are left out of the popup
	 */
	Action[] actions(PostalAddressee addressee);

}
