package net.sf.synoria.mail.impl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.account.AccountServerBean;
import net.sf.synoria.mail.IMailClient;
import net.sf.synoria.mail.IMailProtocol;
import net.sf.synoria.mail.exception.AuthenticationException;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.proxy.ProxyDispatcher;

/**
 * Connection handling shared by the ingoing and outgoing clients: the socket (through the proxy
 * dispatcher), SSL or STARTTLS as the account's server asks, and the login.
 */
public abstract class BaseMailClient implements IMailClient {

	private static final Logger logger = Logger.getLogger(BaseMailClient.class.getName());

	/**
	 * Charset of the connection streams. The parser turns lines back into bytes with the platform
	 * charset, so the streams use the same.
	 */
	static final Charset STREAM_CHARSET = Charset.defaultCharset();

	protected IMailProtocol protocol;
	protected AccountBean account;
	/**
	 * Reader of the connection, the same object the protocol reads from.
	 */
	protected BufferedReader input;
	/**
	 * volatile, so a disconnect from another thread sees the current socket.
	 */
	private volatile Socket socket;

	public void setProtocol(IMailProtocol protocol) {
		this.protocol = protocol;
	}

	public void setAccountInfo(AccountBean accountInfo) {
		this.account = accountInfo;
	}

	/**
	 * @return the account's server this client talks to
	 */
	protected abstract AccountServerBean getServer();

	/**
	 * Opens the connection to the account's server, over SSL if the server asks for it, and hands
	 * the streams to the protocol. Subclasses read the server greeting after this.
	 */
	public boolean connect() throws IOException {
		// Closes any previous connection before its streams are replaced.
		disconnect();
		AccountServerBean server = getServer();
		String host = server.getServerSettings().getHost();
		int port = server.getPort();
		Socket connection = ProxyDispatcher.getDispatcher().connect(host, port);
		if (server.isUseSSL()) {
			// For implicit SSL, the plain socket from the dispatcher is wrapped before any byte is
			// exchanged.
			connection = secure(connection, host, port);
		}
		// The protocol gets its streams only now, so with SSL it never reads the encrypted bytes.
		setSocket(connection);
		// This always returns true; failures are thrown instead.
		return true;
	}

	/**
	 * Switches the connection to TLS with the protocol's STARTTLS command, if the server asks for
	 * STARTTLS. Runs after the greeting and before the login.
	 */
	protected void startTls() throws IOException, ProtocolException {
		AccountServerBean server = getServer();
		if (server.isUseStartTls()) {
			// The server must have accepted STARTTLS before the same socket is wrapped. The
			// protocol then gets new streams, and the old reader is dropped.
			protocol.startTls();
			setSocket(secure(socket, server.getServerSettings().getHost(), server.getPort()));
		}
	}

	/**
	 * STARTTLS if asked for, then the protocol login with the account's credentials.
	 * 
	 * @throws AuthenticationException if the server refuses the credentials
	 */
	protected void login() throws IOException, ProtocolException {
		startTls();
		if (!protocol.login(account.getUserCredentials().getUserName(), account.getUserCredentials().getPassword())) {
			throw new AuthenticationException(protocol.getUserResponse());
		}
	}

	/**
	 * Connects, logs in and ends the session.
	 */
	public synchronized void testConnection() throws ProtocolException, IOException {
		try {
			connect();
			login();
			protocol.quit();
		} finally {
			disconnect();
		}
	}

	/**
	 * Closes the connection. May be called from another thread to stop a blocked operation.
	 */
	public void disconnect() {
		// The field is read into a local and cleared before closing, so isConnected reports false
		// at once. Closing a socket twice is harmless.
		Socket connection = socket;
		socket = null;
		if (connection != null) {
			try {
				connection.close();
			} catch (IOException e) {
				// Close errors are only logged, so disconnect never throws.
				logger.log(Level.FINE, e.getMessage(), e);
			}
		}
	}

	public boolean isConnected() {
		Socket connection = socket;
		return connection != null && connection.isConnected() && !connection.isClosed();
	}

	private Socket secure(Socket connection, String host, int port) throws IOException {
		// autoClose is true, so closing the TLS socket also closes the underlying socket.
		return ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(connection, host, port, true);
	}

	private void setSocket(Socket connection) throws IOException {
		socket = connection;
		// Subclasses read the greeting through this same reader, so no buffered lines are split
		// between two readers.
		input = new BufferedReader(new InputStreamReader(connection.getInputStream(), STREAM_CHARSET));
		protocol.setInput(input);
		protocol.setOutput(new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), STREAM_CHARSET)));
	}
}
