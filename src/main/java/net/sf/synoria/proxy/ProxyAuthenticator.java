/*
 * Supplies one user name and password, taken from the given credentials when the authenticator is
 * built, to each authentication request that java.net passes to it.
 */
package net.sf.synoria.proxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import net.sf.synoria.app.model.UserCredentials;

/**
 * Credentials holder for SOCKS proxy connection.
 */

public class ProxyAuthenticator extends Authenticator {

  private PasswordAuthentication passwordAuthentication;

  public ProxyAuthenticator(UserCredentials userCredentials) {
    this.passwordAuthentication = new PasswordAuthentication(userCredentials.getUserName(),
                                                             userCredentials.getPassword());
  }

  @Override
  protected PasswordAuthentication getPasswordAuthentication() {
    // The same object is returned for every request, whatever host or scheme asks.
    return passwordAuthentication;
  }
}
