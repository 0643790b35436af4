package net.sf.synoria.mail.impl.extension;

import java.util.HashMap;
import java.util.Map;

/**
 * Capability store shared by the protocol beans; each keyword maps to its argument text.
 */
abstract class ExtensionBean implements MailProtocolExtensionBean {

    protected Map<String, String> extensions = new HashMap<String, String>();

    /**
     * Stores the extension keyword; text after the first space becomes its value.
     * @param extension
     */
    public void addExtension(String extension) {
        // A keyword without arguments maps to itself. A repeated keyword overwrites the earlier
        // entry.
        if (extension.indexOf(" ") == -1) {
            extensions.put(extension, extension);
        } else {
            char[] textSymbols = extension.toCharArray();
            // Splits at the first space only. For example, "SASL PLAIN LOGIN" stores SASL with
            // "PLAIN LOGIN".
            for (int i = 0; i < textSymbols.length; i++) {
                if (textSymbols[i] == ' ') {
                    String keyName = extension.substring(0, i);
                    String value = extension.substring(i + 1, extension.length());
                    extensions.put(keyName, value);
                    break;
                }
            }
        }
    }

    /**
     * Check whether specified authentication type is supported
     * @param authType
     * @return true if the specified authentication type is supported
     */
    public abstract boolean isAuthTypeSupported(final String authType);

    /**
     * Check whether specified extension is supported
     * @param extensionName
     * @return true if the specified extension is supported
     */
    public boolean isExtensionSupported(final String extensionName) {
        return extensions.containsKey(extensionName);
    }

    public String getExtensionValue(final String extensionName) {
        return extensions.get(extensionName);
    }

    public void clearExtensionList() {
        extensions.clear();
    }
}
