/*
 * Mutable holder handed to an extension at startup, carrying its data directory path and a
 * resource context; both stay null until set.
 */
package net.sf.synoria.app.extension;

import net.sf.synoria.app.ResourceContext;

public class DefaultExtensionContext implements ExtensionContext {

    /**
     * Left null for smooth extensions, since ExtensionProvider sets it only for the others.
     */
    private String extensionDataDir;
    private ResourceContext resourceContext;

    public String getExtensionDataDir() {
        return extensionDataDir;
    }

    public void setExtensionDataDir(String extensionDataDir) {
        this.extensionDataDir = extensionDataDir;
    }

    public ResourceContext getResourceContext() {
        return resourceContext;
    }

    public void setResourceContext(ResourceContext resourceContext) {
        this.resourceContext = resourceContext;
    }

}
