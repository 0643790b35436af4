/*
 * Checked exception for a jar manifest lacking a required extension attribute; ExtensionLoader
 * throws it when CLASS or NAME is missing.
 */
package net.sf.synoria.app.extension;

public class InvalidExtensionManifestException extends Exception {

    public InvalidExtensionManifestException(String message) {
        super(message);
    }

    public InvalidExtensionManifestException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidExtensionManifestException(Throwable cause) {
        super(cause);
    }

}
