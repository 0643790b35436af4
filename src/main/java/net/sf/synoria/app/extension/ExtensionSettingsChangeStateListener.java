package net.sf.synoria.app.extension;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tells the settings window that an extension's settings panel was edited, by firing the
 * property "modelStateChanged" on that panel.
 */
public class ExtensionSettingsChangeStateListener implements ChangeListener {

	private JPanel panel;

	public ExtensionSettingsChangeStateListener(JPanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The old and new values differ, so the change is always fired; equal values would be
		// dropped.
		panel.firePropertyChange("modelStateChanged", false, true);
	}

}
