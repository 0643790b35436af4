package net.sf.synoria.mail.impl.extension;

public class IMAPExtensionBean extends ExtensionBean {

    public IMAPExtensionBean() {
        super();
    }

    /**
     * Splits a capability line; "KEY=VALUE" tokens are collected under KEY.
     * @param extensionLine
     */
    public void addExtension(String extensionLine) {
        // One capability line holds many space-separated tokens. Repeated keys, such as several
        // AUTH= tokens, are joined into one value.
        String[] extensions = extensionLine.split(" ");

        for (String extension : extensions) {
            int idx = extension.indexOf('=');

            if (idx != -1) {
                // The stored value keeps the "=". For example, "AUTH=PLAIN" stores key AUTH with
                // "=PLAIN".
                append(extension.substring(0, idx).trim(), extension.substring(idx).trim());
            } else {
                append(extension, extension);
            }
        }
    }

    /**
     * Check whether specified authentication type is supported
     * @param authType
     * @return true if the specified authentication type is supported
     */
    public boolean isAuthTypeSupported(final String authType) {
        // This is a substring match on the joined AUTH value, so a shorter name also matches
        // inside a longer mechanism name.
        return isExtensionSupported("AUTH") && getExtensionValue("AUTH").indexOf(authType) != -1;
    }

    /**
     * Appends the value to the one already stored for the key, separated by a space.
     * @param key
     * @param value
     */
    protected void append(String key, String value) {
        String currentValue = extensions.get(key);

        if (currentValue != null) {
            value = currentValue + " " + value;
        }

        extensions.put(key, value);
    }
}
