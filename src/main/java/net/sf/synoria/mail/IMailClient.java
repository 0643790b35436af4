package net.sf.synoria.mail;

import java.io.IOException;

import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.mail.exception.ProtocolException;

/**
 * Declares edge operations over email clients:<br/>
 * <ul>
 * <li>set account request information</li>
 * <li>connect to mail server</li>
 * <li>disconnect from mail server</li>
 * <li>ask if connection configuration allows to connect</li>
 * </ul>
 * 
 */
public interface IMailClient {
    /**
     * Sets account request information.<br/>
     * This information is used while connecting to mail server, checking emails, sending emails, etc.
     * 
     * @param accountInfo bean with requests information
     */
    void setAccountInfo(AccountBean accountInfo);

    /**
     * Connect to mail server.
     *
     * @return true if connected, otherwise false
     * @throws IOException throws of any io errors
     */
    boolean connect() throws IOException;

    /**
     * Checks that the account's connection settings let a session be opened, reporting failure by
     * exception rather than by a return value.
     */
    void testConnection() throws ProtocolException, IOException;

    /**
     * Close connection to mail server.
     */
    void disconnect();

    /**
     * Asks if connection was established
     *
     * @return true if connected, otherwise - false
     */
    boolean isConnected();
}
