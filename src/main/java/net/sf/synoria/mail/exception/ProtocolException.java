package net.sf.synoria.mail.exception;

/**
 * Notifies about logic errors of the protocol.
 * Can be marked as a negative response.
 * 
 */
public class ProtocolException extends Exception {
    /**
     * Defaults to false when the one-argument constructor is used.
     */
    private boolean negative;

    public ProtocolException(String message, boolean negative) {
        super(message);
        this.negative = negative;
    }

    public ProtocolException(String message) {
        super(message);
    }

    public boolean isNegative() {
        return negative;
    }
}
