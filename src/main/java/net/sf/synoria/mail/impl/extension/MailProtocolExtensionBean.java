package net.sf.synoria.mail.impl.extension;

/**
 * Capabilities a server advertised, filled line by line from its capability reply.
 */
public interface MailProtocolExtensionBean {

    void addExtension(final String extension);

    /**
     * Whether specified authentication type is supported
     * @param authType
     * @return true if the specified authentication type is supported
     */
    boolean isAuthTypeSupported(final String authType);

    /**
     * Whether specified extension is supported
     * @param extensionName
     * @return true if the specified extension is supported
     */
    boolean isExtensionSupported(final String extensionName);

    /**
     * Clear extension list
     */
    void clearExtensionList();
}
