/*
 * Prepares a reply: quotes the current body, empties To and CC, addresses the reply to the source
 * letter's sender, and inserts the default signature above the quote.
 */
package net.sf.synoria.gui.messageviewer.messagedetails.model;

import javax.swing.text.Document;

import net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview.MessageBodyPaneModel;
import net.sf.synoria.mail.impl.letter.LetterImpl;

class ModelProcessorReply implements ModelProcessor {

	private MessageDetailsPanelModel messageDetailsPanelModel;

	public ModelProcessorReply(MessageDetailsPanelModel messageDetailsPanelModel) {
		this.messageDetailsPanelModel = messageDetailsPanelModel;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see net.sf.synoria.gui.messageviewer.messagedetails.model.ModelProcessor#process(net.sf.synoria.mail.impl.letter.LetterImpl)
	 */
	@Override
	public void process(LetterImpl letter) throws Exception {
		encapsulate();
		messageDetailsPanelModel.getCc().clear();
		messageDetailsPanelModel.getTo().clear();
		messageDetailsPanelModel.getTo().fill(letter.getSender());
		messageDetailsPanelModel.insertSignature();
	}

	/**
	 * The body text is read before clearDocuments empties the documents; text/plain is preferred,
	 * text/html the fallback.
	 */
	private void encapsulate() throws Exception {
		MessageBodyPaneModel messageBodyModel = messageDetailsPanelModel.getMessageBodyModel();
		Document document = messageBodyModel.getDocument("text/plain");
		if (document == null) {
			document = messageBodyModel.getDocument("text/html");
		}
		// Prefixes every line with "> " after a lone ">" line, so "Hi\nBye" becomes ">\n> Hi\n>
		// Bye".
		String body = ">\n> " + document.getText(0, document.getLength()).replaceAll("\n", "\n> ");
		messageBodyModel.clearDocuments();
		messageBodyModel.setSelectedContentType("text/html");
		messageBodyModel.insertInDocument(0, body);
	}
}
