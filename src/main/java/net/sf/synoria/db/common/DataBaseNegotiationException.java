/*
 * Checked exception for database negotiation failures; its four constructors pass message and
 * cause straight to Exception.
 */
package net.sf.synoria.db.common;

public class DataBaseNegotiationException extends Exception {

    public DataBaseNegotiationException() {
        super();
    }

    public DataBaseNegotiationException(String message) {
        super(message);
    }

    public DataBaseNegotiationException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataBaseNegotiationException(Throwable cause) {
        super(cause);
    }

}
