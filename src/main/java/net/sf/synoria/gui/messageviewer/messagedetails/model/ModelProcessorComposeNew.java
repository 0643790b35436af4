/*
 * Prepares a new message: clears every submodel, inserts the default signature, and carries over
 * the source letter's To recipients when it has any.
 */
package net.sf.synoria.gui.messageviewer.messagedetails.model;

import net.sf.synoria.mail.impl.letter.LetterImpl;

class ModelProcessorComposeNew implements ModelProcessor {

	private MessageDetailsPanelModel messageDetailsPanelModel;

	public ModelProcessorComposeNew(MessageDetailsPanelModel messageDetailsPanelModel) {
		this.messageDetailsPanelModel = messageDetailsPanelModel;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see net.sf.synoria.gui.messageviewer.messagedetails.model.ModelProcessor#process(net.sf.synoria.mail.impl.letter.LetterImpl)
	 */
	@Override
	public void process(LetterImpl letter) throws Exception {
		// Also wipes the "RE: " prefix that fillEdit put into the subject beforehand.
		messageDetailsPanelModel.clear();
		messageDetailsPanelModel.insertSignature();
		if (letter.hasRecipients("To")) {
			messageDetailsPanelModel.getTo().fill(letter.getRecipients("To"));
		}
	}

}
