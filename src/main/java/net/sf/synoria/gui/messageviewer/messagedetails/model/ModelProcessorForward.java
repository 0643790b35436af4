/*
 * Turns the loaded letter into a forward: empties To and CC, replaces the body with a header line
 * naming the original sender and date followed by the old body text, then inserts the default
 * signature.
 */
package net.sf.synoria.gui.messageviewer.messagedetails.model;

import javax.swing.text.Document;

import net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview.MessageBodyPaneModel;
import net.sf.synoria.mail.impl.letter.LetterImpl;

class ModelProcessorForward implements ModelProcessor {

	private MessageDetailsPanelModel messageDetailsPanelModel;

	public ModelProcessorForward(MessageDetailsPanelModel messageDetailsPanelModel) {
		this.messageDetailsPanelModel = messageDetailsPanelModel;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see net.sf.synoria.gui.messageviewer.messagedetails.model.ModelProcessor#process(net.sf.synoria.mail.impl.letter.LetterImpl)
	 */
	@Override
	public void process(LetterImpl letter) throws Exception {
		messageDetailsPanelModel.getCc().clear();
		messageDetailsPanelModel.getTo().clear();
		encapsulate();
		messageDetailsPanelModel.insertSignature();
	}

	/**
	 * Reads the text/plain body, or text/html when there is none, before clearDocuments empties
	 * them; the text would be lost otherwise. Sender and date come from the letter the body model
	 * holds, not from the process argument.
	 */
	private void encapsulate() throws Exception {
		MessageBodyPaneModel messageBodyModel = messageDetailsPanelModel.getMessageBodyModel();
		Document document = messageBodyModel.getDocument("text/plain");
		if (document == null) {
			document = messageBodyModel.getDocument("text/html");
		}
		String body = document.getText(0, document.getLength());
		messageBodyModel.clearDocuments();
		messageBodyModel.setSelectedContentType("text/html");
		LetterImpl message = messageBodyModel.getMessage();
		StringBuffer buffer = new StringBuffer();
		// Example: sender S and date D give "----------   S ( D )   ----------".
		buffer.append("----------   ").append(message.getSender().toString()).append(" ( ").append(message.getDate())
				.append(" ) ").append("   ----------");
		messageBodyModel.insertInDocument(0, buffer.toString());
		messageBodyModel.insertInDocument(-1, "\n");
		messageBodyModel.insertInDocument(-1, body);
	}
}
