/*
 * Wraps proxy connection failures as IOExceptions that also carry an ExceptionCode, read back
 * through getCode.
 */
package net.sf.synoria.proxy.exception;

import java.io.IOException;

import net.sf.synoria.app.exception.ExceptionCode;

/**
 * Thrown when error with proxy connection happened.
 * 
 */
public class ProxyNegotiationException extends IOException {

	private ExceptionCode code;

	/**
	 * Leaves the message unset, so getMessage returns null.
	 */
	public ProxyNegotiationException(ExceptionCode code) {
		this.code = code;
	}

	public ProxyNegotiationException(String message, ExceptionCode code) {
		super(message);
		this.code = code;
	}

	public ExceptionCode getCode() {
		return code;
	}

}
