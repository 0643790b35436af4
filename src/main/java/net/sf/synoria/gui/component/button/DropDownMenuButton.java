/*
 * Implements a button split into a main part and a drop-down part that owns a popup menu. The
 * drop-down part's width is added to the right inset, so the content laid out by the superclass
 * stays clear of it. State lives in a DropDownMenuButtonModel, held both in a typed field and as
 * the superclass model. Action listeners are stored wrapped, and each wrapper forwards an event
 * only under conditions read from that model. The look comes from a delegate that UIManager
 * registers under "DropDownMenuButtonUI", or else from BasicDropDownMenuButtonUI.
 */
package net.sf.synoria.gui.component.button;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

/**
 * Button with a main area and a drop-down part on the right, as wide as
 * BasicDropDownMenuButtonUI.EXT_AREA_WIDTH and reserved by getInsets; the popup menu is created
 * empty and filled through addMenuAction or replaced with setPopupMenu.
 */
public class DropDownMenuButton extends AbstractButton {

	public static final String uiClassID = "DropDownMenuButtonUI";

	private DropDownMenuButtonModel model;

	private JPopupMenu popupMenu;
	private EventListenerList actionListenerList;

	/**
	 * setModel runs before the listener list and popup exist, and updateUI runs last, once model,
	 * listener list and popup are all set.
	 */
	public DropDownMenuButton() {
		setModel(new DefaultDropDownMenuButtonModel());
		actionListenerList = new EventListenerList();
		popupMenu = new JPopupMenu();

		updateUI();
	}

	public DropDownMenuButton(String s) {
		this(s, false);
	}

	public DropDownMenuButton(boolean b) {
		this();
		// updateUI is called again after the flag is set, so the delegate is installed with the
		// flag already known; the chained constructors therefore call updateUI up to three times.
		model.setUseExtSeparately(b);
		updateUI();
	}

	public DropDownMenuButton(String s, boolean b) {
		this(b);
		setText(s);
		updateUI();
	}

	public DropDownMenuButtonModel getModel() {
		return model;
	}

	/**
	 * Sets component model.
	 * 
	 * @param m
	 *            DropDownMenuButtonModel
	 */
	public void setModel(DropDownMenuButtonModel m) {
		// The typed field and the superclass model are both pointed at m, then a "model" change is
		// fired carrying the old and new values.
		DropDownMenuButtonModel oldModel = model;
		model = m;
		super.setModel(m);
		firePropertyChange("model", oldModel, model);

	}

	public Insets getInsets() {
		Insets insets = super.getInsets();
		// extra room on the right for the drop-down part
		return new Insets(insets.top, insets.left, insets.bottom, insets.right
				+ BasicDropDownMenuButtonUI.EXT_AREA_WIDTH);
	}

	public void updateUI() {
		// A delegate registered under the UI class ID must be a DropDownMenuButtonUI, or the cast
		// fails.
		if (UIManager.get(getUIClassID()) != null) {
			setUI((DropDownMenuButtonUI) UIManager.getUI(this));
		} else {
			setUI(new BasicDropDownMenuButtonUI());
		}
	}

	public void setUI(DropDownMenuButtonUI ui) {
		super.setUI(ui);
	}

	public DropDownMenuButtonUI getUI() {
		return (DropDownMenuButtonUI) ui;
	}

	public String getUIClassID() {
		return uiClassID;
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void setEnabled(boolean enable) {
		model.setEnabled(enable);
	}

	public void setPopupMenu(JPopupMenu popupMenu) {
		// Items added later by addMenuAction go to whichever popup is current at the time of the
		// call.
		final JPopupMenu oldMenuPopup = this.popupMenu;
		this.popupMenu = popupMenu;

		firePropertyChange("popupMenu", oldMenuPopup, popupMenu);
	}

	/**
	 * The given listener is wrapped, so it only hears events that pass the wrapper's model check.
	 */
	public synchronized void addActionListener(ActionListener listener) {
		actionListenerList.add(ActionListener.class,
				new ActionListenerWrapper(listener));
	}

	public synchronized void removeActionListener(ActionListener listener) {
		// listeners are stored wrapped, so remove the wrapper of the given one
		for (ActionListener wrapper : actionListenerList.getListeners(ActionListener.class)) {
			// The match is by identity, and only the first matching wrapper is removed, so a
			// listener added twice needs two removals.
			if (((ActionListenerWrapper) wrapper).actionListener == listener) {
				actionListenerList.remove(ActionListener.class, wrapper);
				break;
			}
		}
	}

	public ActionListener[] getActionListeners() {
		// Returns the wrapper objects, not the listeners that were passed to addActionListener.
		return actionListenerList.getListeners(ActionListener.class);
	}

	public void addMenuAction(Action action) {
		// Each call adds a new item, so adding the same action twice gives two menu items.
		popupMenu.add(new JMenuItem(action));
	}

	private class ActionListenerWrapper implements ActionListener {

		private ActionListener actionListener;

		private ActionListenerWrapper(ActionListener actionListener) {
			this.actionListener = actionListener;
		}

		public void actionPerformed(ActionEvent e) {
			// Forwards only when the ext part is not pressed, the parts are used separately and no
			// press has already been performed; with useExtSeparately false, nothing is forwarded.
			if (!model.isExtPressed() && model.isUseExtSeparately()
					&& !model.isPressPerformed()) {
				actionListener.actionPerformed(e);
			}
		}
	}

}
