package net.sf.synoria.gui.settings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for model changes in settings <strong>Extensions</strong> tab.
 * <pre>
 *  Tab  ->  Extension  ->  ExtenionModel  ->  UI
 *                              |
 *                              | extension
 *                              |  propertyChanged
 *                              v
 *          ExtensionModelListener
 * </pre>
 */
public class ExtensionModelChangeListener implements PropertyChangeListener {
	private SettingsMediator mediator;

	public ExtensionModelChangeListener(SettingsMediator mediator) {
		this.mediator = mediator;
	}

	public void propertyChange(PropertyChangeEvent e) {
		// Only the "modelStateChanged" property enables apply; other property events are ignored.
		// A null property name would throw here.
		if (e.getPropertyName().equals("modelStateChanged")) {
			mediator.changeApplyState(true);
		}
	}
}
