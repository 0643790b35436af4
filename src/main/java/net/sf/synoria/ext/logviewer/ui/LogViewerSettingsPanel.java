/*
 * Builds a one-row, two-column panel with a localized label and a spinner bound to the model's
 * spinner model, so edits go straight into that model. Each spinner change is passed to an
 * extension settings listener that is given this panel.
 */
package net.sf.synoria.ext.logviewer.ui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import net.sf.synoria.app.extension.ExtensionSettingsChangeStateListener;
import net.sf.synoria.ext.logviewer.settings.LogViewerContextHelper;

public class LogViewerSettingsPanel extends JPanel {

    public void init(LogViewerSettingsPanelModel model) {
        JLabel updateIntervalLabel;
        JSpinner updateIntervalSpinner;
        GridLayout panelLayout = new GridLayout(1, 2);
        panelLayout.setVgap(5);
        setLayout(panelLayout);
        // Requires a resource context to be set on LogViewerContextHelper.Helper first; otherwise
        // this line throws NullPointerException.
        updateIntervalLabel = new JLabel(LogViewerContextHelper.Helper.getResourceContext().getI18NBundleValueLocal("label.settings.update.interval"));
        add(updateIntervalLabel);
        updateIntervalSpinner = new JSpinner(model.getUpdateIntervalModel());
        add(updateIntervalSpinner);
        updateIntervalSpinner.addChangeListener(new ExtensionSettingsChangeStateListener(this));
    }
}
