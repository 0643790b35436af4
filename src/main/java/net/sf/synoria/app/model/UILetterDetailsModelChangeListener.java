package net.sf.synoria.app.model;

import java.util.EventListener;

import net.sf.synoria.mail.model.Attachment;

/**
 * Told when a {@link UILetterDetailsModel} gets a new letter or its attachments change.
 */
public interface UILetterDetailsModelChangeListener extends EventListener {

	/**
	 * The model was filled with a new letter.
	 */
	void stateChanged();

	/**
	 * Called with the attachment added or removed through insertAttachment or removeAttachment of
	 * the model.
	 */
	void attachmentInserted(Attachment attachment);

	void attachmentRemoved(Attachment attachment);

}
