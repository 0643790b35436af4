/*
 * Signals authentication failures during proxy negotiation as a subtype, so handlers catching the
 * parent exception also receive these with their ExceptionCode.
 */
package net.sf.synoria.proxy.exception;

import net.sf.synoria.app.exception.ExceptionCode;

/**
 * Thrown when error with proxy authentication occur.
 * 
 */
public class ProxyAuthenticationException extends ProxyNegotiationException {

	public ProxyAuthenticationException(ExceptionCode code) {
		super(code);
	}

	public ProxyAuthenticationException(String message, ExceptionCode code) {
		super(message, code);
	}

}
