package net.sf.synoria.app.extension;

import javax.swing.JPanel;

/**
 * Settings of an extension, shown on the Extensions tab of the settings window. The panel
 * reports edits with {@link ExtensionSettingsChangeStateListener}.
 */
public interface ExtensionSettings {

	/**
	 * @return the panel that edits the settings
	 */
	JPanel getUI();

	/**
	 * Stores the edited settings.
	 */
	void applyChanges();

	/**
	 * Drops the edits and goes back to the stored settings.
	 */
	void declineChanges();

}
