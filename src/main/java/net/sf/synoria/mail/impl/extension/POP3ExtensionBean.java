package net.sf.synoria.mail.impl.extension;

public class POP3ExtensionBean extends ExtensionBean {

    /**
     * Constructor
     */
    public POP3ExtensionBean() {
        super();
    }

    /**
     * Check whether the specified authentication type is supported
     * @param authType
     * @return true if the specified authentication type is supported
     */
    public boolean isAuthTypeSupported(final String authType) {
        // CAPA lists the mechanisms after "SASL", as in "SASL PLAIN LOGIN"; the check is a
        // substring match on that text.
        return isExtensionSupported("SASL") && getExtensionValue("SASL").indexOf(authType) != -1;
    }
}
