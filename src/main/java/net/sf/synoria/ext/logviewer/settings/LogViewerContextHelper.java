/*
 * Keeps one shared instance, the enum constant Helper, which loads and saves the log viewer's
 * update interval as a properties file. loadPreferences reads the user file named by the settings
 * and falls back to a default classpath resource when that file is absent, then parses the
 * interval into the held preferences object. writePreferences stores that interval back to the
 * user file. setResourceContext must be called before either method, since both reach the settings
 * through it.
 */
package net.sf.synoria.ext.logviewer.settings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public enum LogViewerContextHelper {

    Helper;

    private static final Logger logger = Logger.getLogger(LogViewerContextHelper.class.getName());

    private LogViewerPreferences preferences = new LogViewerPreferences();
    private LogViewerResourceContext resourceContext;

    public void loadPreferences() throws Exception {
        LogViewerSettings s = resourceContext.getSettings();
        Properties p = new Properties();
        InputStream in;
        // A missing user file is expected on first run, so the packaged default named by
        // getUserPreferencesFileDefault is read instead.
        try {
            in = new FileInputStream(s.getUserPreferencesFilePath());
        } catch (FileNotFoundException ex) {
            in = this.getClass().getClassLoader().getResourceAsStream(s.getUserPreferencesFileDefault());
        }
        p.load(in);
        // Integer.parseInt throws NumberFormatException when the updateInterval key is absent or
        // not a number, and that exception leaves loadPreferences.
        preferences.setUpdateInterval(Integer.parseInt(p.getProperty("updateInterval")));
    }

    public void writePreferences() {
        LogViewerSettings s = resourceContext.getSettings();
        Properties p = new Properties();
        p.setProperty("updateInterval", Integer.toString(preferences.getUpdateInterval()));
        try {
            // Overwrites the whole user file with the one key; an IOException is logged rather
            // than thrown, so callers cannot tell that the save failed.
            p.store(new FileWriter(s.getUserPreferencesFilePath()), "Ame Mail Checker - Log Viewer [ user preferences ]");
        } catch (IOException ex) {
            logger.log(Level.INFO, "Unable to write Log Viewer user preferences");
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    public LogViewerPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(LogViewerPreferences preferences) {
        this.preferences = preferences;
    }

    public LogViewerResourceContext getResourceContext() {
        return resourceContext;
    }

    public void setResourceContext(LogViewerResourceContext resourceContext) {
        this.resourceContext = resourceContext;
    }
}
