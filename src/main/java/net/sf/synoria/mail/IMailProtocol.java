package net.sf.synoria.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

import net.sf.synoria.mail.exception.ProtocolException;

/**
 * Defines work with mail protocol.<br/>
 * 
 */
public interface IMailProtocol {
    /**
     * Line terminator appended to every command sent to the server.
     */
    String CRLF_PAIR = "\r\n";

    /**
     * Does all essential actions for authorization on server.
     * 
     * @param username
     *            account user name
     * @param password
     *            account password as a character array
     * @throws java.io.IOException
     *             error in communication
     * @return if authorization is successful
     */
    boolean login(String username, char[] password) throws IOException, ProtocolException;

    /**
     * Does all protocol actions for ending session.
     * 
     * @throws IOException error in communication
     */
    void quit() throws IOException;

    /**
     * Gets server's response.
     *
     * @return server response
     */
    String getUserResponse();

    /**
     * Sets server last response.
     * @param userResponse response
     */
    void setUserResponse(String userResponse);

    /**
     * Sets input stream for the protocol.
     * 
     * @param bufferedReader input reader
     */
    void setInput(BufferedReader bufferedReader);

    /**
     * Sets the output stream for the protocol.
     * 
     * @param writer output writer
     */
    void setOutput(Writer writer);

    /**
     * Switches the open connection to TLS; must run before login so credentials are not sent in
     * clear text.
     */
    void startTls() throws IOException, ProtocolException;
}
