/*
 * Checked exception carrying an ExceptionCode alongside the usual message and cause, so callers
 * can branch on a numeric error code.
 */
package net.sf.synoria.app.exception;

public class ApplicationException extends Exception {

	private ExceptionCode exceptionCode;

	public ApplicationException(ExceptionCode exceptionCode) {
		super();
		this.exceptionCode = exceptionCode;
	}

	public ApplicationException(ExceptionCode exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public ApplicationException(ExceptionCode exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	/**
	 * Leaves exceptionCode null, so getExceptionCode returns null for exceptions built this way.
	 */
	public ApplicationException(String message) {
		super(message);
	}

	public ExceptionCode getExceptionCode() {
		return exceptionCode;
	}

}
