package net.sf.synoria.proxy;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import net.sf.synoria.app.model.ProxySettings;
import net.sf.synoria.app.model.ServerSettings;
import net.sf.synoria.mail.Protocol;

/**
 * Holds the application proxy settings and opens the connections of the mail layer, directly or
 * through the HTTP or SOCKS proxy they name.
 */
public final class ProxyDispatcher {

	/**
	 * A single shared instance. Settings set later apply to every later connection.
	 */
	private static final ProxyDispatcher dispatcher = new ProxyDispatcher();

	private ProxySettings proxySettings = new ProxySettings();

	private ProxyDispatcher() {
	}

	public static ProxyDispatcher getDispatcher() {
		return dispatcher;
	}

	public ProxySettings getProxySettings() {
		return proxySettings;
	}

	public void setProxySettings(ProxySettings proxySettings) {
		this.proxySettings = proxySettings;
	}

	/**
	 * @return the proxy of the settings, or {@link Proxy#NO_PROXY} when no proxy is used
	 */
	public Proxy getProxy() {
		if (!proxySettings.isUseProxy()) {
			return Proxy.NO_PROXY;
		}
		ServerSettings server = proxySettings.getServerSettings();
		// Any protocol id other than SOCKS is handled as HTTP.
		Proxy.Type type = server.getProtocolType() == Protocol.SOCKS.getId() ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
		return new Proxy(type, new InetSocketAddress(server.getHost(), server.getPort()));
	}

	/**
	 * Opens a connection to the given host: directly, through an HTTP CONNECT tunnel or through a
	 * SOCKS proxy, as the settings ask. For SOCKS with authentication the proxy credentials are
	 * installed as the default {@link Authenticator}.
	 * 
	 * @return connected socket
	 * @throws IOException if no connection can be made; the proxy's refusal is a
	 *             {@link net.sf.synoria.proxy.exception.ProxyNegotiationException}
	 */
	public Socket connect(String host, int port) throws IOException {
		if (!proxySettings.isUseProxy()) {
			return new Socket(host, port);
		}
		ProxyConnector connector = new ProxyConnector();
		ServerSettings server = proxySettings.getServerSettings();
		if (server.getProtocolType() == Protocol.SOCKS.getId()) {
			if (proxySettings.isUseAuthentication()) {
				// Authenticator.setDefault is process-wide, so these credentials also answer other
				// credential requests in this JVM.
				Authenticator.setDefault(new ProxyAuthenticator(proxySettings.getUserCredentials()));
			}
			return connector.connectSocks(null, host, port);
		}
		// For HTTP the TCP connection goes to the proxy first, and the tunnel to the host is then
		// asked for over it.
		Socket socket = connector.establishProxyConnection(new InetSocketAddress(server.getHost(), server.getPort()));
		try {
			return connector.connectHttp(socket, host, port);
		} catch (IOException e) {
			// Closes the proxy connection a failed tunnel would otherwise leave open. The original
			// exception is rethrown.
			socket.close();
			throw e;
		}
	}
}
