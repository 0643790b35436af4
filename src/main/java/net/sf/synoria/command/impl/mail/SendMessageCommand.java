/*
 * Sends a letter through the outgoing client that MailClientFactory supplies for the account, and
 * returns nothing.
 */
package net.sf.synoria.command.impl.mail;

import java.io.IOException;

import net.sf.synoria.mail.IMailOutgoingClient;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Letter;

/**
 * Command acting for sending an email message.
 * 
 */
public class SendMessageCommand extends BaseMailServiceCommand<Letter, Void> {

	public SendMessageCommand(Account account, Letter inParam) {
		super(account, inParam);
	}

	@Override
	public Void executeCommand(Account account, Letter inParam) throws IOException, ProtocolException {
		// The letter must be a LetterImpl, since send receives it cast to that type; any other
		// Letter implementation fails with ClassCastException.
		client = MailClientFactory.getInstance().getOutgoingClient(account);
		((IMailOutgoingClient) client).send((LetterImpl) inParam);
		
		return null;
	}

}
