package net.sf.synoria.mail.exception;

/**
 * Exception, representing errors for operation with message, being performed in protocol.<br>
 * For example if requested message is not found in the processing folder.
 * 
 */
public class MessageNotFoundException extends ProtocolException {

    /**
     * Not marked negative; isNegative is false for this exception.
     */
    public MessageNotFoundException(String message) {
        super(message);
    }
}
