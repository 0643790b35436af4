package net.sf.synoria.mail.exception;

/**
 * Thrown, when type of protocol doesn't contain specific for it functionality.
 * 
 */
public class ExtensionNotSupportedException extends Exception {
    /**
     * Extends Exception directly, so catching ProtocolException does not catch it.
     */
    public ExtensionNotSupportedException(String message) {
        super(message);
    }
}
