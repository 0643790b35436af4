package net.sf.synoria.mail.impl.extension;

public class SMTPExtensionBean extends ExtensionBean {

    /**
     * Constructor
     */
    public SMTPExtensionBean() {
        super();
    }

    /**
     * Check whether the specified authentication type is supported
     * @param authType
     * @return true if the specified authentication type is supported
     */
    public boolean isAuthTypeSupported(final String authType) {
        // EHLO lists the mechanisms after "AUTH", as in "AUTH LOGIN PLAIN"; the check is a
        // substring match on that text.
        return isExtensionSupported("AUTH") && getExtensionValue("AUTH").indexOf(authType) != -1;
    }
}
