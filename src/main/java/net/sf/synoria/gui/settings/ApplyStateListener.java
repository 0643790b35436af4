package net.sf.synoria.gui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * <p>Listener for UI changes in settings window. Each event it receives enables
 * the apply state through the settings mediator.</p>
 * 
 */
public class ApplyStateListener implements ActionListener, ChangeListener, DocumentListener, ListDataListener {
	private SettingsMediator mediator;
	
	/**
	 * Constructs new listener for all events of the implemented interfaces. Each change will
	 * set the apply state to enabled.
	 */
	public ApplyStateListener(SettingsMediator mediator) {
		this.mediator = mediator;
	}

	/**
	 * Every event, of any kind, marks the settings dirty. Nothing ever resets the apply state to
	 * false from here; that is left to the mediator's callers.
	 */
	public void actionPerformed(ActionEvent e) {
		mediator.changeApplyState(true);
	}

	public void stateChanged(ChangeEvent e) {
		mediator.changeApplyState(true);
	}

	public void intervalAdded(ListDataEvent e) {
		mediator.changeApplyState(true);
	}

	public void intervalRemoved(ListDataEvent e) {
		mediator.changeApplyState(true);
	}

	public void contentsChanged(ListDataEvent e) {
		mediator.changeApplyState(true);
	}

	public void insertUpdate(DocumentEvent e) {
		mediator.changeApplyState(true);
	}

	public void removeUpdate(DocumentEvent e) {
		mediator.changeApplyState(true);
	}

	/**
	 * For plain documents, attribute changes also count as edits here.
	 */
	public void changedUpdate(DocumentEvent e) {
		mediator.changeApplyState(true);
	}
}
