package net.sf.synoria.gui.settings;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.ListModel;

import net.sf.synoria.app.extension.ExtensionInfo;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.extension.ExtensionSettings;

/**
 * Model for {@link ExtensionsPanel}: the names of the registered extensions, their information,
 * and the settings panels opened so far, which Apply and Cancel act on.
 */
public class ExtensionsPanelModel {
	private DefaultListModel extensionsListModel = new DefaultListModel();
	private Map<String, ExtensionInfo> extensions = new HashMap<String, ExtensionInfo>();
	private Map<String, JPanel> panels = new HashMap<String, JPanel>();

	public ExtensionsPanelModel() {
		for (ExtensionInfo info : ExtensionProvider.Provider.getExtensions()) {
			// Names are the keys. A second extension with the same name replaces the first's info,
			// while the list shows the name twice.
			extensions.put(info.getName(), info);
			extensionsListModel.addElement(info.getName());
		}
	}

	public int size() {
		return extensionsListModel.size();
	}

	/**
	 * @return the extension names
	 */
	public ListModel getExtensionsListModel() {
		return extensionsListModel;
	}

	public ExtensionInfo getExtensionInfo(String name) {
		return extensions.get(name);
	}

	/**
	 * Returns the settings panel of the extension, made once; the listener hears its
	 * "modelStateChanged" property.
	 *
	 * @return the panel, or null if the extension has no settings
	 */
	public JPanel getExtensionUI(String name, PropertyChangeListener listener) {
		JPanel panel = panels.get(name);
		// settings is null for an unknown name or an extension without settings.
		ExtensionSettings settings = settings(name);
		// The panel is made and the listener added only on the first call. Later calls return the
		// cached panel.
		if (panel == null && settings != null) {
			panel = settings.getUI();
			panel.addPropertyChangeListener("modelStateChanged", listener);
			panels.put(name, panel);
		}
		return panel;
	}

	/**
	 * Stores the settings of each extension whose panel was opened.
	 */
	public void applyChanges() {
		// Only extensions whose panel was opened are touched, since no others could have been
		// edited.
		for (String name : panels.keySet()) {
			settings(name).applyChanges();
		}
	}

	/**
	 * Drops the edits of each extension whose panel was opened.
	 */
	public void declineChanges() {
		for (String name : panels.keySet()) {
			settings(name).declineChanges();
		}
	}

	private ExtensionSettings settings(String name) {
		ExtensionInfo info = extensions.get(name);
		// An unknown name gives null rather than a lookup on a missing info.
		return info == null ? null : info.getExtension().settings();
	}
}
