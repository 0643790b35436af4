package net.sf.synoria.mail.parser;

/**
 * Thrown when a value cannot be encoded or decoded.
 */
public class CodecException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause is kept, so the charset or Base64 error stays visible to callers.
	 */
	public CodecException(String message, Throwable cause) {
		super(message, cause);
	}
}
