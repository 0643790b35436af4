/*
 * Mutable holder for the update interval; the copy constructor lets an editor work on a separate
 * object while the original stays unchanged.
 */
package net.sf.synoria.ext.logviewer.settings;

public class LogViewerPreferences {

    private int updateInterval;

    public LogViewerPreferences() {
    }

    public LogViewerPreferences(LogViewerPreferences preferences) {
        this.updateInterval = preferences.getUpdateInterval();
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }
}
