package net.sf.synoria.mail;

import java.io.IOException;

import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.impl.letter.LetterImpl;

/**
 * Defines operations
 * over client, that allows sending mail.
 * 
 */
public interface IMailOutgoingClient extends IMailClient {
    /**
     * Sends letter.
     *
     * @param letter letter to send
     */
    void send(LetterImpl letter) throws IOException, ProtocolException;
}
