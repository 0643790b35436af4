/*
 * Extends a reply to all recipients: after the reply steps address the sender, it gathers the
 * original To and CC recipients into one list, drops the account's own address and fills the CC
 * document with the rest.
 */
package net.sf.synoria.gui.messageviewer.messagedetails.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.PostalAddressee;

class ModelProcessorReplyAll extends ModelProcessorReply {

	/**
	 * Kept separately because the parent's field is private.
	 */
	private MessageDetailsPanelModel messageDetailsPanelModel;

	public ModelProcessorReplyAll(MessageDetailsPanelModel messageDetailsPanelModel) {
		super(messageDetailsPanelModel);
		this.messageDetailsPanelModel = messageDetailsPanelModel;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see net.sf.synoria.gui.messageviewer.messagedetails.model.ModelProcessor#process(net.sf.synoria.mail.impl.letter.LetterImpl)
	 */
	@Override
	public void process(LetterImpl letter) throws Exception {
		super.process(letter);
		// A letter sent only to CC or BCC has no To list.
		List<PostalAddressee> recipients = letter.getRecipients("To");
		List<PostalAddressee> ccRecipients = new ArrayList<PostalAddressee>();
		if (recipients != null) {
			ccRecipients.addAll(recipients);
		}
		if (letter.hasRecipients("CC")) {
			ccRecipients.addAll(letter.getRecipients("CC"));
		}
		// Example: To [me, a] and CC [b] with the account address me leaves [a, b], shown in CC as
		// "a , b".
		checkRecipients(ccRecipients);
		messageDetailsPanelModel.getCc().fill(ccRecipients);
	}

	/**
	 * Removes the first recipient whose address is the current account's address.
	 */
	private void checkRecipients(List<PostalAddressee> ccRecipients) {
		// Stops after the first match, so a second entry with the same address stays; the
		// comparison is exact and case-sensitive, against the account stored by fireDataUpdate.
		for (Iterator<PostalAddressee> iterator = ccRecipients.iterator(); iterator.hasNext();) {
			PostalAddressee recipient = iterator.next();
			String address = recipient.getAddress();
			if (address.equals(messageDetailsPanelModel.account.getEmailAddress())) {
				iterator.remove();
				break;
			}
		}
	}
}
