/*
 * Reads the bundled SynoRiaLogViewer.properties from the classpath and copies three keys into a
 * new LogViewerSettings. dataDirPath is not set here, so the caller must set it before the
 * preferences path is used.
 */
package net.sf.synoria.ext.logviewer.settings;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogViewerResourceLoader {

    private static final Logger logger = Logger.getLogger(LogViewerResourceLoader.class.getName());

    public static final String RESOURCE_PATH = "net/sf/synoria/ext/logviewer/resources/";
    public static final String RESOURCE_BUNDLE_BASE_NAME = "SynoRiaLogViewer";

    public LogViewerSettings load() {
        Properties p = new Properties();
        try {
            // The leading slash makes the lookup start at the classpath root instead of this
            // class's package.
            p.load(getClass().getResourceAsStream("/" + RESOURCE_PATH + RESOURCE_BUNDLE_BASE_NAME + ".properties"));
        } catch (IOException ex) {
            logger.log(Level.INFO, "Unable to load Log Viewer resources");
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        // After an IOException the Properties stay empty, so each of the three settings below is
        // null.
        LogViewerSettings s = new LogViewerSettings();
        s.setUserPreferencesFile(p.getProperty("userPreferencesFile"));
        s.setUserPreferencesFileDefault(p.getProperty("userPreferencesFileDefault"));
        s.setExtensionName(p.getProperty("extensionName"));
        return s;
    }
}
