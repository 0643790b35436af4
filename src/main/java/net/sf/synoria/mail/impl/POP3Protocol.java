package net.sf.synoria.mail.impl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.sf.synoria.mail.IMailIngoingProtocol;
import net.sf.synoria.mail.exception.AuthenticationException;
import net.sf.synoria.mail.exception.ExtensionNotSupportedException;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.impl.extension.POP3ExtensionBean;
import net.sf.synoria.mail.parser.CodecUtil;
import net.sf.synoria.util.StringUtil;

/**
 * POP3 commands over BaseMailProtocol. A single-line reply is judged by its "+OK" or "-ERR"
 * prefix. A multi-line reply is read from input up to a line holding only ".".
 */
public class POP3Protocol extends BaseMailProtocol implements IMailIngoingProtocol {

    public static final String POP3_ERROR_RESPONSE_CODE = "-ERR";

    public static final String POP3_OK_RESPONSE_CODE = "+OK";

    /**
     * Login mail account using an advertised authentication method,
     * falling back to USER/PASS when CAPA is not supported.
     * @param login user name
     * @param pass
     * @return "true" in case of successful login, otherwise "false"
     * @throws java.io.IOException
     */
    public boolean login(final String login, final char[] pass) throws IOException, ProtocolException {
        boolean success;
        try {
            // CAPA must succeed before auth so extensionBean holds this server's SASL list. A
            // server without CAPA drops to USER/PASS instead.
            capa();
            success = auth(login, pass);
        } catch (ExtensionNotSupportedException e) {
            // Only this fallback turns a false result into AuthenticationException; a false auth
            // after CAPA is simply returned.
            success = authSimple(login, pass);

            if (!success) {
                throw new AuthenticationException(StringUtil.trimWith(userResponse, POP3_ERROR_RESPONSE_CODE, ""));
            }
        }

        return success;
    }

    /**
     * Start TLS negotiation
     * @throws java.io.IOException
     * @throws net.sf.synoria.mail.exception.ProtocolException
     */
    public void startTls() throws IOException, ProtocolException {
        try {
            // STLS support can only be learned from a CAPA listing, so capabilities are read again
            // here.
            capa();
        } catch (ExtensionNotSupportedException e) {
            throw new ProtocolException("Cannot start TLS negotiation" +
                                        "\nSTARTTLS is not supported by the server");
        }

        // Each CAPA line is keyed by its first word, so an advertised STLS is stored under "STLS".
        if (!extensionBean.isExtensionSupported("STLS")) {
            throw new ProtocolException("Cannot start TLS negotiation" +
                                        "\nSTARTTLS is not supported by the server");
        }

        String userResponse = commandSingleResult("STLS");

        // Any reply containing "-ERR", in any case, counts as refusal. Any other reply returns
        // normally.
        if (isNegativeResponse(userResponse)) {
            throw new ProtocolException("Cannot start TLS negotiation");
        }
    }

    /**
     * @param login
     * @param pass
     * @return "true" in case of successful login, otherwise "false"
     * @throws java.io.IOException
     */
    private boolean authSimple(final String login, final char[] pass) throws IOException {
        // PASS is sent only after USER has been answered with "+OK".
        boolean success = commandSingleResult("USER " + login, POP3_OK_RESPONSE_CODE);

        if (success) {
            success = commandSingleResult("PASS " + String.valueOf(pass), POP3_OK_RESPONSE_CODE);
        }

        return success;
    }

    /**
     * @param login
     * @param pass
     * @return "true" in case of successful login, otherwise "false"
     * @throws java.io.IOException
     */
    protected boolean authPlain(final String login, final char[] pass) throws IOException {
        // SASL PLAIN message: empty authorization identity, NUL, login, NUL, password, sent
        // Base64-encoded. For example, login "u" and password "p" give "\0u\0p".
        String authString = '\0' + login + '\0' + String.valueOf(pass);
        boolean success;

        try {
            String encodedAuthString = CodecUtil.encodeBase64(authString);
            success = commandSingleResult("AUTH PLAIN " + encodedAuthString, POP3_OK_RESPONSE_CODE);
        } catch (Exception e) {
            // Encoding failures are rethrown as IOException, so callers handle one failure type.
            throw new IOException(e);
        }

        return success;
    }

    /**
     * Ask the server for the list of capabilities
     * @throws java.io.IOException
     * @throws net.sf.synoria.mail.exception.ExtensionNotSupportedException
     */
    public void capa() throws IOException, ExtensionNotSupportedException {
        // A reply without "+OK" means the server has no CAPA, and login treats that as the signal
        // to fall back.
        if (!commandSingleResult("CAPA", POP3_OK_RESPONSE_CODE)) {
            throw new ExtensionNotSupportedException("Extension does not supported");
        }

        // A fresh bean on each CAPA keeps capabilities from an earlier call from carrying over.
        extensionBean = new POP3ExtensionBean();

        String line;
        // Stops at the lone "." terminator, or at end of stream.
        while ((line = input.readLine()) != null) {
            if (line.equals(".")) {
                break;
            }

            extensionBean.addExtension(line);
        }
    }

    /**
     * Get top lines of the message
     * @param mailNumber message number
     * @param topLines number of lines to get
     * @return true if command was successfully processed
     * @throws IOException if an I/O error occurs
     */
    public boolean top(final int mailNumber, final int topLines) throws IOException {
        return commandSingleResult("TOP " + mailNumber + " " + topLines, POP3_OK_RESPONSE_CODE);
    }

    /**
     * Finish POP3 session
     * @throws IOException if an I/O error occurs
     */
    public void quit() throws IOException {
        // super.quit runs before QUIT is sent, and the QUIT reply is not checked.
        super.quit();

        commandSingleResult("QUIT", POP3_OK_RESPONSE_CODE);
    }

    /**
     * Command method asks the POP3 server to send the mail.
     * @param mailNumber message number
     * @return "true" in case of success, otherwise "false"
     * @throws IOException
     */
    public boolean retrieve(final int mailNumber) throws IOException {
        return commandSingleResult("RETR " + mailNumber, POP3_OK_RESPONSE_CODE);
    }

    /**
     * Command method informs the POP3 server, that the mail can be removed.
     * @param mailNumber mail number to delete
     * @return "true" in case of success deleting, otherwise "false"
     * @throws java.io.IOException
     */
    public boolean delete(final int mailNumber) throws IOException {
        return commandSingleResult("DELE " + mailNumber, POP3_OK_RESPONSE_CODE);
    }

    /**
     * Command method to reset the deletion marks for all mails.
     * @return "true" in case of success, otherwise "false"
     * @throws java.io.IOException
     */
    public boolean reset() throws IOException {
        return commandSingleResult("RSET", POP3_OK_RESPONSE_CODE);
    }

    /**
     * Mailbox statistics (number of mail and total mailbox size)
     * @param folder folder to check
     * @return total mail count
     * @throws java.io.IOException
     */
    public Integer status(final String folder) throws IOException, ProtocolException {
        // POP3 exposes a single mailbox, so any name other than INBOX, ignoring case, is rejected.
        if (!folder.equalsIgnoreCase("INBOX")) {
            throw new ProtocolException("Invalid folder specified [ " + folder +
                                        " ].\nOnly [ " + "INBOX" + " ] allowed for POP3.");
        }

        // STAT answers "+OK count size", and token 1 is the count. For example, "+OK 3 1200" gives
        // 3.
        return Integer.parseInt(parseSingleResponse(commandSingleResult("STAT"), 1));
    }

    /**
     * Obtaining unique message id
     * @param mailNumber mail number
     * @return UID of mail
     * @throws java.io.IOException
     */
    public String uidl(final int mailNumber) throws IOException, ProtocolException {
        // The reply is "+OK number uid", and token 2 is the UID. For example, "+OK 1 abc" gives
        // "abc".
        return parseSingleResponse(commandSingleResult("UIDL " + mailNumber), 2);
    }

    /**
     * Obtaining unique message ids and respective message numbers.
     * @return map of message numbers and UIDs
     * @throws java.io.IOException
     * @throws net.sf.synoria.mail.exception.ProtocolException
     */
    public Map<Integer, String> uidl() throws IOException, ProtocolException {
        if (!commandSingleResult("UIDL", POP3_OK_RESPONSE_CODE)) {
            throw new ProtocolException("");
        }

        Map<Integer, String> uidMap = new HashMap<Integer, String>();
        String line;

        while ((line = input.readLine()) != null) {
            if (line.equals(".")) {
                break;
            }

            // Each listing line is "number uid". For example, "1 abc" maps 1 to "abc".
            String[] numberUIDPair = line.split(" ");
            uidMap.put(Integer.valueOf(numberUIDPair[0]), numberUIDPair[1]);
        }

        return uidMap;
    }

    /**
     * Returns the space-separated token at the given index of a positive response.
     * @throws net.sf.synoria.mail.exception.ProtocolException if the response is not positive
     */
    private String parseSingleResponse(final String userResponse, final int index) throws ProtocolException {
        // Any reply not starting with "+OK" becomes a ProtocolException carrying the raw reply
        // text.
        if (!userResponse.startsWith(POP3_OK_RESPONSE_CODE)) {
            throw new ProtocolException(userResponse);
        }

        // Tokens are split on single spaces.
        return userResponse.split(" ")[index];
    }

    /**
     * Matches "-ERR" anywhere in the reply, ignoring case.
     */
    boolean isNegativeResponse(final String userResponse) {
        return StringUtil.indexOfIgnoreCase(userResponse, POP3_ERROR_RESPONSE_CODE) != -1;
    }
}
