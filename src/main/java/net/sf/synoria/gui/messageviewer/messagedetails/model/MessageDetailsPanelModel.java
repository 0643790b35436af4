/*
 * Holds the documents a message details panel shows for one letter: subject, date, From, To and CC
 * recipient documents, body model and attachment list. fireDataUpdate stores the letter and
 * account, clears and refills every submodel, then notifies listeners. fillEdit prefixes the
 * subject and hands the letter to a ModelProcessor chosen by edit state. acceptChanges writes
 * body, subject, recipients and attachments back into the same LetterImpl, and attachment changes
 * are announced to listeners held in an EventListenerList.
 */
package net.sf.synoria.gui.messageviewer.messagedetails.model;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.MinimalHTMLWriter;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.model.PersonSignature;
import net.sf.synoria.app.model.RecipientDocument;
import net.sf.synoria.app.model.UILetterDetailsModel;
import net.sf.synoria.app.model.UILetterDetailsModelChangeListener;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsEditState;
import net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview.MessageBodyPaneModel;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.util.DateUtil;

public class MessageDetailsPanelModel implements UILetterDetailsModel {

	private LetterImpl letter;

	/**
	 * Package-visible because ModelProcessorReplyAll reads the account's address from it.
	 */
	AccountBean account;

	private StyledDocument subject;

	private Document receivedDate;

	private RecipientDocument from;

	private RecipientDocument to;

	private RecipientDocument cc;

	private MessageBodyPaneModel messageBodyModel;

	private List<Attachment> attachments;

	private EventListenerList listenerList = new EventListenerList();

	/**
	 * The submodels are created once and never replaced; clear and fill only change their
	 * contents, so references handed out by the getters stay current.
	 */
	public MessageDetailsPanelModel() {
		subject = new DefaultStyledDocument();
		receivedDate = new PlainDocument();
		from = new DefaultRecipientDocument();
		to = new DefaultRecipientDocument();
		cc = new DefaultRecipientDocument();
		messageBodyModel = new MessageBodyPaneModel();
		attachments = new ArrayList<Attachment>();
	}

	/**
	 * Resets all properties and sets the input for the model.
	 * 
	 * @param letter
	 *            A not <code>null</code> {@link LetterImpl} instance.
	 */
	public void fireDataUpdate(LetterImpl letter, AccountBean account) {
		this.letter = letter;
		this.account = account;
		// fill inserts at offset 0 or appends, so without clearing first the previous letter's
		// text and recipients would remain; listeners are told only after the new content is in.
		clear();
		fill();
		stateChanged();
	}

	/**
	 * Populates the different submodels with the given letter data.
	 */
	public void fill() {
		// A BadLocationException in any step ends the sequence silently, leaving the later
		// submodels unfilled.
		try {
			subject.insertString(0, letter.getSubject(), null);
			receivedDate.insertString(0, DateUtil.formatDate(letter.getDate()), null);
			from.fill(letter.getSender());
			// getRecipients may yield null, which RecipientDocument.fill here treats as nothing to
			// add.
			to.fill(letter.getRecipients("To"));
			cc.fill(letter.getRecipients("CC"));
			messageBodyModel.setMessage(letter);
			attachments.addAll(letter.getAttachments());
		} catch (BadLocationException e) {
		}
	}

	/**
	 * Clears the different submodels with the given letter data.
	 */
	public void clear() {
		// clean all
		from.clear();
		to.clear();
		cc.clear();
		try {
			subject.remove(0, subject.getLength());
			receivedDate.remove(0, receivedDate.getLength());
		} catch (BadLocationException e) {
			// ok, should be empty anyway.
		}
		attachments.clear();
	}

	/**
	 * Fills the models given a concrete {@link MessageDetailsEditState} state.
	 * 
	 * @param state
	 *            The state in which the edit panel is going.
	 */
	public void fillEdit(MessageDetailsEditState state) {
		try {
			// Inserted at offset 0, ahead of the subject filled earlier, so "Hello" becomes "RE:
			// Hello". Every state but FORWARD gets "RE: ", though the COMPOSE_NEW processor clears
			// the subject again.
			subject.insertString(0, state.equals(MessageDetailsEditState.FORWARD) ? "FWD: " : "RE: ", null);
			// Any exception from choosing or running the processor is swallowed by the catch
			// below, skipping the later steps.
			ModelProcessor processor = ModelProcessorFactory.loadProcessor(state, this);
			processor.process(letter);
			// Runs after every processor, so edits always start with an empty From document.
			from.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * Package-visible so processors can call it after reshaping the body; the signature body plus
	 * a newline is inserted at offset 0, and nothing happens without a default signature.
	 */
	void insertSignature() throws BadLocationException {
		PersonSignature defaultSignature = ApplicationContext.getInstance().getUserData().getPersonalData()
				.getDefaultSignature();
		if (defaultSignature != null) {
			StringBuilder builder = new StringBuilder();
			builder.append(defaultSignature.getBody()).append("\n");
			messageBodyModel.insertInDocument(0, builder.toString());
		}
	}

	@Override
	public void insertAttachment(Attachment attachment) {
		// Duplicates by equals are ignored and raise no event.
		if (!attachments.contains(attachment)) {
			attachments.add(attachment);
			for (UILetterDetailsModelChangeListener l : getListeners()) {
				l.attachmentInserted(attachment);
			}
		}
	}

	@Override
	public void removeAttachment(Attachment attachment) {
		// Only the first equal element is removed, and listeners hear of it only if one was
		// present.
		if (attachments.contains(attachment)) {
			for (Iterator<Attachment> iterator = attachments.iterator(); iterator.hasNext();) {
				if (iterator.next().equals(attachment)) {
					iterator.remove();
					break;
				}
			}
			for (UILetterDetailsModelChangeListener l : getListeners()) {
				l.attachmentRemoved(attachment);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see net.sf.synoria.app.model.UILetterDetailsModel#acceptChanges()
	 */
	@Override
	public LetterImpl acceptChanges() {
		// The plain text is taken from the same HTML document, not from a separate text/plain one.
		// Any failure here, such as a missing or non-HTML text/html document, skips body and
		// subject but still writes recipients and attachments below.
		try {
			HTMLDocument htdoc = (HTMLDocument) messageBodyModel.getMessageDocuments().getDocuments()
					.get("text/html");
			StringWriter w = new StringWriter(htdoc.getLength());
			new MinimalHTMLWriter(w, htdoc).write();
			w.flush();
			// now we get the html out.
			String html = w.getBuffer().toString();
			letter.setText("text/html", html);
			letter.setText("text/plain", htdoc.getText(0, htdoc.getLength()));
			letter.setSubject(subject.getText(0, subject.getLength()));
		} catch (Exception e) {
		}
		// getInput also turns free text typed between separators into new addressees.
		letter.setRecipients("To", to.getInput());
		letter.setRecipients("CC", cc.getInput());
		// Attachments removed in the model leave the letter; those missing from it are added.
		letter.getAttachments().retainAll(attachments);
		for (Attachment att : attachments) {
			if (!letter.getAttachments().contains(att)) {
				letter.getAttachments().add(att);
			}
		}
		return letter;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see net.sf.synoria.app.model.UILetterDetailsModel#declineChanges()
	 */
	@Override
	public Letter declineChanges() {
		return letter;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see net.sf.synoria.app.model.UILetterDetailsModel#fireModelUpdate(net.sf.synoria.mail.model.Letter)
	 */
	@Override
	public void fireModelUpdate(Letter letter) {
	}

	@Override
	public Letter getLetter() {
		return letter;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see net.sf.synoria.app.model.UILetterDetailsModel#getAccount()
	 */
	@Override
	public Account getAccount() {
		return account;
	}

	public boolean hasBody(String type) {
		String body = letter.getText(type);
		return body != null && !body.equals("");
	}

	public Document getSubject() {
		return subject;
	}

	public Document getReceivedDate() {
		return receivedDate;
	}

	/**
	 * Gives the From Submodel.
	 * 
	 * @return A {@link RecipientDocument}.
	 */
	public RecipientDocument getFrom() {
		return from;
	}

	/**
	 * Gives the Cc Submodel.
	 * 
	 * @return A {@link RecipientDocument}.
	 */
	public RecipientDocument getCc() {
		return cc;
	}

	/**
	 * Gives the To Submodel.
	 * 
	 * @return A {@link RecipientDocument}.
	 */
	public RecipientDocument getTo() {
		return to;
	}

	/**
	 * Gives the Message Body Submodel.
	 * 
	 * @return A {@link MessageBodyPaneModel}.
	 */
	public MessageBodyPaneModel getMessageBodyModel() {
		return messageBodyModel;
	}

	@Override
	public List<Attachment> getAttachments() {
		// Callers get a read-only view; changes must go through insertAttachment and
		// removeAttachment.
		return Collections.unmodifiableList(attachments);
	}

	public Document getBody(String key) {
		return messageBodyModel.getDocument(key);
	}

	public void addChangeListener(UILetterDetailsModelChangeListener listener) {
		this.listenerList.add(UILetterDetailsModelChangeListener.class, listener);
	}

	public UILetterDetailsModelChangeListener[] getListeners() {
		return listenerList.getListeners(UILetterDetailsModelChangeListener.class);
	}

	private synchronized void stateChanged() {
		for (UILetterDetailsModelChangeListener l : getListeners()) {
			l.stateChanged();
		}
	}
}
