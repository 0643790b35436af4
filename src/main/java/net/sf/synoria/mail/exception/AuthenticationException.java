package net.sf.synoria.mail.exception;

/**
 * Exception that is thrown, when authentication on the server goes wrong.
 * 
 */
public class AuthenticationException extends ProtocolException {
    /**
     * Created without the negative marker, so isNegative returns false.
     */
    public AuthenticationException(String message) {
        super(message);
    }
}
