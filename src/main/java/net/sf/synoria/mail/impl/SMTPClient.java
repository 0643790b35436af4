/*
 * Sends one letter over SMTP per call to send: it connects and checks the greeting, upgrades the
 * connection with STARTTLS, logs in, then issues MAIL FROM, one RCPT TO per To and CC recipient,
 * DATA, the composed message, the terminating dot and QUIT. SMTP-specific commands go through the
 * protocol field cast to SMTPProtocol. The whole exchange runs while holding the client's lock, so
 * two sends never interleave commands on the shared connection, and disconnect runs in a finally
 * block whether sending succeeds or throws.
 */
package net.sf.synoria.mail.impl;

import java.io.IOException;
import java.util.List;

import net.sf.synoria.mail.IMailOutgoingClient;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.PostalAddressee;

public class SMTPClient extends BaseOutgoingClient implements IMailOutgoingClient {

    public SMTPClient(final SMTPProtocol protocol) {
        this.protocol = protocol;
    }

    /**
     * Establishes network connection and reads from input stream greeting message received from
     * SMTP server.
     * @return true if connection was successful
     * @throws IOException
     */
    public boolean connect() throws IOException {
        // The greeting is read only when the connection opened; a greeting that does not start
        // with 220 aborts with the greeting text as the exception message.
        boolean success = super.connect();

        if (success) {
            String greetingMessage = input.readLine();

            if (!greetingMessage.startsWith("220")) {
                throw new IOException(greetingMessage);
            }
        }

        return success;
    }

    public void send(final LetterImpl letter) throws IOException, ProtocolException {
        synchronized (this) {
            try {
                connect();
                startTls();

                // A login that returns false is turned into a ProtocolException carrying the
                // server's last reply.
                if (!protocol.login(account.getUserCredentials().getUserName(),
                                    account.getUserCredentials().getPassword())) {
                    throw new ProtocolException(protocol.getUserResponse());
                }

                ((SMTPProtocol) protocol).mail("<" + account.getEmailAddress() + ">");

                sendRecipients(letter, "To");
                sendRecipients(letter, "CC");

                ((SMTPProtocol) protocol).data();
                // The message text is written straight to the protocol's output stream, between
                // the DATA go-ahead and the terminating dot.
                mailMessageComposer.composeData(((SMTPProtocol) protocol).output, letter);
                ((SMTPProtocol) protocol).terminate();

                protocol.quit();
            } finally {
                disconnect();
            }
        }
    }

    private void sendRecipients(final LetterImpl letter, final String headerName)
            throws IOException {
        List<PostalAddressee> addresseeList = letter.getRecipients(headerName);

        // A header with no recipients yields null here and sends no RCPT TO.
        if (addresseeList != null) {
            for (PostalAddressee postalAddressee : addresseeList) {
                ((SMTPProtocol) protocol).rcpt("<" + postalAddressee.getAddress() + ">");
            }
        }
    }
}
