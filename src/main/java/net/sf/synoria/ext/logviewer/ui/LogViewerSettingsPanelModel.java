/*
 * Keeps the preferences it was given plus a working copy, and builds a spinner model from the copy
 * for the panel to bind. acceptChanges writes the spinner value into the copy and returns it,
 * while declineChanges returns the untouched original. fireModelUpdate replaces both objects and
 * creates a new spinner model, so a panel built earlier stays bound to the old one.
 */
package net.sf.synoria.ext.logviewer.ui;

import javax.swing.SpinnerNumberModel;

import net.sf.synoria.app.model.UIPanelModel;
import net.sf.synoria.ext.logviewer.settings.LogViewerPreferences;

public class LogViewerSettingsPanelModel implements UIPanelModel<LogViewerPreferences> {

    private LogViewerPreferences logViewerPreferences;
    private LogViewerPreferences origLogViewerPreferences;

    private SpinnerNumberModel updateIntervalModel;

    public LogViewerSettingsPanelModel(LogViewerPreferences logViewerPreferences) {
        fireModelUpdate(logViewerPreferences);
    }

    public void fill() {
        // SpinnerNumberModel throws IllegalArgumentException when the initial value lies outside 1
        // to 60, so a stored interval of 0 or 61 fails here.
        updateIntervalModel = new SpinnerNumberModel(logViewerPreferences.getUpdateInterval(), 1, 60, 1);
    }

    @Override
    public LogViewerPreferences acceptChanges() {
        // The cast holds because a model built from int arguments holds Integer values.
        logViewerPreferences.setUpdateInterval((Integer) updateIntervalModel.getValue());
        return logViewerPreferences;
    }

    @Override
    public LogViewerPreferences declineChanges() {
        return origLogViewerPreferences;
    }

    @Override
    public void fireModelUpdate(LogViewerPreferences logViewerPreferences) {
        this.origLogViewerPreferences = logViewerPreferences;
        this.logViewerPreferences = new LogViewerPreferences(logViewerPreferences);
        this.fill();
    }

    public SpinnerNumberModel getUpdateIntervalModel() {
        return updateIntervalModel;
    }
}
