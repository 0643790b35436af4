package net.sf.synoria.mail;

import java.io.IOException;

import net.sf.synoria.mail.exception.ProtocolException;

/**
 * Defines methods, specific for
 * protocols which operate with ingoing mail. Includes status command.
 * 
 */
public interface IMailIngoingProtocol extends IMailProtocol {
    /**
     * Asks the server for the status of the named mailbox and returns a count from it; the meaning
     * of the count is left to the implementation.
     */
    Integer status(String mailbox) throws IOException, ProtocolException;
}
