package net.sf.synoria.proxy;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.app.exception.ExceptionCode;
import net.sf.synoria.app.model.ProxySettings;
import net.sf.synoria.app.model.UserCredentials;
import net.sf.synoria.mail.parser.CodecException;
import net.sf.synoria.mail.parser.CodecUtil;
import net.sf.synoria.proxy.exception.ProxyAuthenticationException;
import net.sf.synoria.proxy.exception.ProxyNegotiationException;

/**
 * contains methods for setting up the connection to proxy, and connecting
 * to host via proxy
 */

public class ProxyConnector {

  private static Logger logger = Logger.getLogger(ProxyConnector.class.getName());

  /**
   * @param proxyAddress server address
   * @return the connection established with the proxy server
   * @throws IOException
   */
  public Socket establishProxyConnection(InetSocketAddress proxyAddress) throws IOException {
    // The socket is closed in finally whenever connect did not succeed, so a failed attempt does
    // not leak it.
    Socket proxyConnection = new Socket();

    try {
      proxyConnection.connect(proxyAddress);
    } catch (IOException e) {
      throw new IOException("Can't connect to Proxy \n" +
                            proxyAddress.getHostName() + ":" + proxyAddress.getPort() + "\n" +
                            e.getMessage());
    } finally {
      if (!proxyConnection.isConnected())
        proxyConnection.close();
    }
    logger.info("Successfully connected to proxy: [" + proxyAddress.getHostName()
                + ":" + proxyAddress.getPort() + "]");
    return proxyConnection;
  }

  /**
   * establishes the connection to <code>mailServer</code> via HTTP proxy
   * @param proxyConnection proxy connection
   * @param mailServer mail server
   * @param port port
   * @return the proxy connection tunneled to the mail server
   * @throws IOException
   */
  public Socket connectHttp(Socket proxyConnection,
                            String mailServer,
                            int port) throws IOException, ProxyAuthenticationException {
    // The reply is read byte by byte, so nothing the mail server sends after it is taken from the
    // socket.
    DataInputStream inputStream = new DataInputStream(proxyConnection.getInputStream());
    PrintWriter outputStream = new PrintWriter(new BufferedWriter(new OutputStreamWriter(proxyConnection.getOutputStream(), "iso-8859-1")));

    logger.info("Sending to HTTP proxy HTTP CONNECT method. Target host: [" + mailServer + ":" + port + "]");
    String response;
    String connectionRequest;
    String proxyString;

    ProxySettings proxySettings = ProxyDispatcher.getDispatcher().getProxySettings();
    proxyString = "CONNECT " + mailServer + ":" + port + " HTTP/1.1";

    if (proxySettings.isUseAuthentication()) {
      UserCredentials userCredentials = proxySettings.getUserCredentials();
      // Basic auth payload is "user:password" Base64-encoded, e.g. "u:p" becomes "dTpw".
      String authString = userCredentials.getUserName() + ":" + String.valueOf(userCredentials.getPassword());
      String encodedAuthString;
      try {
        encodedAuthString = CodecUtil.encodeBase64(authString);
      } catch (CodecException e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
        throw new IOException("Cannot perform proxy authentication.\n"
                              + "Exception in authentication negotiation.");
      }
      connectionRequest = proxyString + "\r\n" + "Proxy-Authorization: Basic " + encodedAuthString;
    } else {
      connectionRequest = proxyString;
    }

    // The blank line after the headers ends the CONNECT request; without it the proxy keeps
    // waiting for headers.
    outputStream.write(connectionRequest + "\r\n\r\n");
    outputStream.flush();

    response = inputStream.readLine();
    if (response == null)
      throw new IOException("Unsuccessful negotiation with HTTP Proxy\n"
          + "Server doesn't respond");
    // the reply headers, up to the empty line, are skipped
    String header;
    while ((header = inputStream.readLine()) != null && !header.isEmpty()) {
    }

    // response string is split by spaces. The first token specifies the HTTP version, and
    // the second token contains the response code.
    String respCode = response.split(" ")[1];

    // 407 is reported as a failed login when credentials were sent, otherwise as authentication
    // required.
    if (respCode.equals("407")) {
      if (proxySettings.isUseAuthentication())
        throw new ProxyAuthenticationException(response, ExceptionCode.PROXY_AUTH_FAIL);
      else
        throw new ProxyAuthenticationException(response, ExceptionCode.PROXY_AUTH_REQ);
    } else if (respCode.equals("403")) {
      throw new ProxyNegotiationException(response, ExceptionCode.PROXY_ACCESS_FORB);
    } else if (!respCode.equals("200")) {
      throw new ProxyNegotiationException(response, ExceptionCode.PROXY_NEGOT_FAIL);
    }
    // else - tunnel established
    logger.info("HTTP CONNECT method is supported by proxy. Connection to target host: ["
                + mailServer + ":" + port + "] established");

    // The same socket is returned, now tunnelled to the mail server.
    return proxyConnection;
  }

  /**
   * The proxyConnection argument is not used; a new socket is opened through the dispatcher's
   * SOCKS proxy instead.
   */
  public Socket connectSocks(Socket proxyConnection, String mailServer, int port) throws IOException {
    // returning specially constructed socket with SOCKS proxy defined
    Socket socksProxyConnection = new Socket(ProxyDispatcher.getDispatcher().getProxy());
    try {
      socksProxyConnection.connect(new InetSocketAddress(mailServer, port));
    } catch (IOException e) {
      throw new IOException("Can't connect to Mail Server \n" + e.getLocalizedMessage());
    } finally {
      if (!socksProxyConnection.isConnected())
        socksProxyConnection.close();
    }
    return socksProxyConnection;
  }
}
