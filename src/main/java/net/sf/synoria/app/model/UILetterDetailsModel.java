package net.sf.synoria.app.model;

import java.util.List;

import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.model.Letter;

/**
 * Model behind the letter details panel, as the letter details extension points see it.
 */
public interface UILetterDetailsModel extends UIPanelModel<Letter> {

	/**
	 * @return the letter shown or edited
	 */
	Letter getLetter();

	/**
	 * @return the account the letter belongs to or is sent from
	 */
	Account getAccount();

	/**
	 * @return the attachments of the letter, read only
	 */
	List<Attachment> getAttachments();

	/**
	 * Adds an attachment and tells the listeners.
	 */
	void insertAttachment(Attachment attachment);

	/**
	 * Removes an attachment and tells the listeners.
	 */
	void removeAttachment(Attachment attachment);

}
