package net.sf.synoria.mail.impl;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;

import net.sf.synoria.mail.IMailProtocol;
import net.sf.synoria.mail.exception.ExtensionNotSupportedException;
import net.sf.synoria.mail.impl.extension.MailProtocolExtensionBean;

/**
 * Line based command exchange shared by the mail protocols. The client owning the connection sets
 * the streams; the protocol writes commands and reads the replies.
 */
public abstract class BaseMailProtocol implements IMailProtocol {

	/**
	 * Last line read from the server.
	 */
	protected String userResponse;
	protected BufferedReader input;
	protected Writer output;
	/**
	 * Capabilities the server advertised in this session, or null before they were asked for.
	 */
	protected MailProtocolExtensionBean extensionBean;

	/**
	 * Sends the command and reads one reply line.
	 * 
	 * @param command command without line terminator
	 * @return the reply line
	 * @throws IOException on connection errors, or when the server closed the connection
	 */
	protected String commandSingleResult(String command) throws IOException {
		passCommand(command);
		// Kept as the last reply; login failures report it through getUserResponse.
		userResponse = input.readLine();
		if (userResponse == null) {
			// readLine returns null at end of stream, which here means the server closed the
			// connection.
			throw new EOFException("Connection closed by the server");
		}
		return userResponse;
	}

	/**
	 * Sends the command and reads one reply line.
	 * 
	 * @return true if the reply starts with <code>positivePrefix</code>
	 */
	protected boolean commandSingleResult(String command, String positivePrefix) throws IOException {
		// The prefix match is case sensitive.
		return commandSingleResult(command).startsWith(positivePrefix);
	}

	/**
	 * Sends the command without reading any reply.
	 */
	protected void passCommand(String command) throws IOException {
		// Flushed per command so the server has it before the reply is awaited.
		output.write(command + CRLF_PAIR);
		output.flush();
	}

	/**
	 * Authenticates with a mechanism the server advertised; only PLAIN is offered here.
	 * 
	 * @throws ExtensionNotSupportedException if the server lists no usable mechanism, so the
	 *             protocol falls back to its simple login
	 */
	public boolean auth(String username, char[] password) throws IOException, ExtensionNotSupportedException {
		// With no capabilities asked yet, or no PLAIN offered, this falls through to the
		// exception.
		if (extensionBean != null && extensionBean.isAuthTypeSupported("PLAIN")) {
			return authPlain(username, password);
		}
		throw new ExtensionNotSupportedException("No supported authentication mechanism");
	}

	/**
	 * SASL PLAIN authentication in the protocol's own form.
	 */
	protected abstract boolean authPlain(String username, char[] password) throws IOException;

	/**
	 * @return name of this host, sent in HELO/EHLO
	 */
	protected String getDomain() {
		try {
			// If the name cannot be resolved, getCanonicalHostName returns the textual IP address
			// instead.
			return InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	/**
	 * Forgets the capabilities of the ending session. The protocols send their own closing command
	 * after this; the streams stay open.
	 */
	public void quit() throws IOException {
		// Empties the list but keeps the bean, so it is not null in the next session.
		if (extensionBean != null) {
			extensionBean.clearExtensionList();
		}
	}

	public String getUserResponse() {
		return userResponse;
	}

	public void setUserResponse(String userResponse) {
		this.userResponse = userResponse;
	}

	public void setInput(BufferedReader bufferedReader) {
		this.input = bufferedReader;
	}

	public void setOutput(Writer writer) {
		this.output = writer;
	}
}
