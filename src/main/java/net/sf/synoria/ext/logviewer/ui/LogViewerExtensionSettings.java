package net.sf.synoria.ext.logviewer.ui;

import javax.swing.JPanel;

import net.sf.synoria.app.extension.ExtensionSettings;
import net.sf.synoria.ext.logviewer.settings.LogViewerContextHelper;

/**
 * Settings of the log viewer: a {@link LogViewerSettingsPanel} on a copy of the stored
 * preferences. Apply and decline act on the panel made last.
 */
public class LogViewerExtensionSettings implements ExtensionSettings {

    /**
     * Null until getUI is first called; apply and decline do nothing before that.
     */
    private LogViewerSettingsPanelModel model;

    /**
     * Makes a new panel that shows the stored preferences.
     */
    @Override
    public JPanel getUI() {
        // Each call replaces the model, so edits in a panel made earlier are no longer applied.
        model = new LogViewerSettingsPanelModel(LogViewerContextHelper.Helper.getPreferences());
        LogViewerSettingsPanel panel = new LogViewerSettingsPanel();
        panel.init(model);
        return panel;
    }

    /**
     * Takes the edited copy as the preferences and writes them to the user file.
     */
    @Override
    public void applyChanges() {
        if (model != null) {
            // Set before the write, so the file gets the accepted values.
            LogViewerContextHelper.Helper.setPreferences(model.acceptChanges());
            LogViewerContextHelper.Helper.writePreferences();
        }
    }

    /**
     * The edits were made on a copy, so the stored preferences stand; the spinner goes back to them.
     */
    @Override
    public void declineChanges() {
        if (model != null) {
            // Only the update interval is reset, the one value the panel edits.
            model.getUpdateIntervalModel().setValue(LogViewerContextHelper.Helper.getPreferences().getUpdateInterval());
        }
    }
}
