package net.sf.synoria.mail.impl;

import java.io.IOException;

import net.sf.synoria.mail.IMailProtocol;
import net.sf.synoria.mail.exception.AuthenticationException;
import net.sf.synoria.mail.exception.ExtensionNotSupportedException;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.impl.extension.SMTPExtensionBean;
import net.sf.synoria.mail.parser.CodecUtil;

public class SMTPProtocol extends BaseMailProtocol implements IMailProtocol {

    public SMTPProtocol() {
        super();
    }

    public boolean login(final String login, final char[] pass) throws IOException,
            ProtocolException {
        boolean success;

        try {
            ehlo(getDomain());
            success = auth(login, pass);

            // A failed authentication throws with the server reply rather than returning false.
            if (!success) {
                throw new AuthenticationException(userResponse);
            }
        } catch (ExtensionNotSupportedException e) {
            success = helo(getDomain());
        }

        return success;
    }

    public void quit() throws IOException {
        super.quit();
        commandSingleResult("QUIT", "221");
    }

    public void startTls() throws IOException, ProtocolException {
        // STARTTLS is an ESMTP extension, so EHLO is sent before it. A reply of 501 or 454 gets a
        // specific message.
        try {
            // STARTTLS is an ESMTP extension, so EHLO must succeed first.
            ehlo(getDomain());
        } catch (ExtensionNotSupportedException e) {
            throw new ProtocolException("Cannot start TLS negotiation\nEHLO is not supported by the server");
        }
        if (!commandSingleResult("STARTTLS", "220")) {
            if (userResponse.startsWith("501")) {
                throw new ProtocolException("STARTTLS is not allowed by SMTP server");
            } else if (userResponse.startsWith("454")) {
                throw new ProtocolException("TLS not available due to temporary reason");
            } else {
                throw new ProtocolException("Cannot start TLS negotiation");
            }
        }
    }

    public boolean helo(String domain) throws IOException {
        return commandSingleResult("HELO " + domain, "250");
    }

    public void ehlo(String domain) throws IOException, ExtensionNotSupportedException {
        if (!commandSingleResult("EHLO " + domain, "250")) {
            throw new ExtensionNotSupportedException("Extension does not supported");
        }

        extensionBean = new SMTPExtensionBean();

        String line;
        // A single-line reply ("250 host") lists no extensions.
        while (userResponse.startsWith("250-") && (line = input.readLine()) != null) {
            String extension = line.substring(4, line.length());
            extensionBean.addExtension(extension);

            // "250-" marks a continuation line, "250 " the last one
            String replyPrefix = line.substring(0, 4);

            if (!replyPrefix.endsWith("-")) {
                break;
            }
        }
    }

    public boolean auth(String name, char[] passwd) throws IOException, ExtensionNotSupportedException {
        boolean success;

        // LOGIN is preferred when the AUTH extension lists it; otherwise the inherited method
        // chooses.
        if (extensionBean.isAuthTypeSupported("LOGIN")) {
            success = authLogin(name, passwd);
        } else {
            success = super.auth(name, passwd);
        }

        return success;
    }

    private boolean authLogin(final String login, final char[] pass) throws IOException {
        // Three steps, each stopping the exchange on failure: AUTH LOGIN expects 334, the Base64
        // user name expects 334, the Base64 password expects 235. Encoding errors are wrapped in
        // IOException.
        boolean success = commandSingleResult("AUTH LOGIN", "334");

        try {
            if (success) {
                success = commandSingleResult(CodecUtil.encodeBase64(login), "334");
            }

            if (success) {
                success = commandSingleResult(CodecUtil.encodeBase64(String.valueOf(pass)), "235");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }

        return success;
    }

    protected boolean authPlain(final String login, final char[] pass) throws IOException {
        // PLAIN sends NUL, login, NUL, password in one Base64 string: login "a" and password "b"
        // give "AGEAYg==".
        String authString = '\0' + login + '\0' + String.valueOf(pass);

        try {
            String encodedAuthString = CodecUtil.encodeBase64(authString);
            return commandSingleResult("AUTH PLAIN " + encodedAuthString, "235");
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public boolean mail(String sender) throws IOException {
        return commandSingleResult("MAIL FROM:" + sender, "250");
    }

    public boolean rcpt(String recipient) throws IOException {
        return commandSingleResult("RCPT TO:" + recipient, "250");
    }

    public boolean rset() throws IOException {
        return commandSingleResult("RSET", "250");
    }

    public void data() throws IOException, ProtocolException {
        String userResponse = commandSingleResult("DATA");

        // 354 is the usual go-ahead; 250 is also accepted.
        if (!userResponse.startsWith("354") && !userResponse.startsWith("250")) {
            rset();
            throw new ProtocolException(userResponse);
        } 
    }

    public void terminate() throws IOException, ProtocolException {
        // A line holding only a dot ends the message data, and 250 confirms acceptance.
        if (!commandSingleResult(".", "250")) {
            rset();
            throw new ProtocolException("");
        }
    }
}
