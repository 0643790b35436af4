/*
 * Manifest main-attribute names an extension jar declares, each constant holding the exact key
 * string that ExtensionLoader looks up.
 */
package net.sf.synoria.app.extension;

public enum ExtensionInfoProperty {
    NAME("Ame-Mail-Checker-extension-name"),
    VERSION("Ame-Mail-Checker-extension-version"),
    AUTHOR("Ame-Mail-Checker-extension-author"),
    EMAIL("Ame-Mail-Checker-extension-email"),
    HOME_PAGE("Ame-Mail-Checker-extension-home-page"),
    DESCRIPTION_KEY("Ame-Mail-Checker-extension-description-bundle-key"),
    I18N_BUNDLE("Ame-Mail-Checker-extension-i18n-bundle"),
    ICON_BUNDLE("Ame-Mail-Checker-extension-icon-data"),
    /**
     * CLASS and NAME are mandatory: ExtensionLoader rejects a jar whose manifest lacks either or
     * has it empty.
     */
    CLASS("Ame-Mail-Checker-extension-class"),
    /**
     * Parsed into a Version; an older running app causes the jar to be skipped.
     */
    MIN_REQUIRED_APP_VERSION("Ame-Mail-Checker-extension-min-required-app-version");

    private String key;

    ExtensionInfoProperty(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }
}
