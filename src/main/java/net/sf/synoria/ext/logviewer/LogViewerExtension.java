package net.sf.synoria.ext.logviewer;

import net.sf.synoria.app.extension.Extension;
import net.sf.synoria.app.extension.ExtensionContext;
import net.sf.synoria.app.extension.ExtensionPoint;
import net.sf.synoria.app.extension.ExtensionSettings;
import net.sf.synoria.ext.logviewer.settings.LogViewerContextHelper;
import net.sf.synoria.ext.logviewer.settings.LogViewerResourceContext;
import net.sf.synoria.ext.logviewer.settings.LogViewerResourceLoader;
import net.sf.synoria.ext.logviewer.settings.LogViewerSettings;
import net.sf.synoria.ext.logviewer.ui.LogViewerExtensionSettings;

/**
 * Log viewer extension: an entry point menu item that shows the application log, and the update
 * interval of that view as its settings.
 *
 * @see Extension
 */
public class LogViewerExtension implements Extension {

    /**
     * The same instance is returned by extensionPoints each time, so shutdown closes the window
     * its menu item made.
     */
    private LogViewerEntryPointExtensionPoint entryPoint = new LogViewerEntryPointExtensionPoint();
    private LogViewerExtensionSettings settings = new LogViewerExtensionSettings();

    /**
     * Loads the bundled settings and the user preferences from the extension's data dir; the
     * resource context must be set before the preferences load.
     */
    @Override
    public void startup(ExtensionContext context) throws Exception {
        LogViewerSettings logViewerSettings = new LogViewerResourceLoader().load();
        // The data dir goes on the settings before they enter the context that loadPreferences
        // reads.
        logViewerSettings.setDataDirPath(context.getExtensionDataDir());
        LogViewerContextHelper.Helper.setResourceContext(new LogViewerResourceContext(context.getResourceContext(), logViewerSettings));
        // The window's update interval and the settings panel both read the preferences through
        // the helper, so this must have run first.
        LogViewerContextHelper.Helper.loadPreferences();
    }

    /**
     * Closes the log window, if it was opened.
     */
    @Override
    public void shutdown() {
        entryPoint.close();
    }

    @Override
    public ExtensionPoint[] extensionPoints() {
        // A new array each call, always holding the one entry point.
        return new ExtensionPoint[] { entryPoint };
    }

    @Override
    public ExtensionSettings settings() {
        return settings;
    }
}
