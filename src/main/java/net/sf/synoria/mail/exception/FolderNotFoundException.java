package net.sf.synoria.mail.exception;

/**
 * Exception is thrown, when folder is not found.
 * 
 */
public class FolderNotFoundException extends ProtocolException {
    /**
     * Subtype of ProtocolException, so general protocol handlers also catch it.
     */
    public FolderNotFoundException(String message) {
        super(message);
    }
}
