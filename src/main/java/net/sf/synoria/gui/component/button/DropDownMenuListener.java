package net.sf.synoria.gui.component.button;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Widens a popup to at least its component's width while it is shown, and restores the size and
 * releases the model when it closes.
 */
public class DropDownMenuListener implements PopupMenuListener {

	
	private Dimension size;
	private JComponent component;
	private DropDownMenuActionModel model;
	private boolean adjustSize;
	
	public DropDownMenuListener(JComponent component, DropDownMenuActionModel model) {
		this.component = component;
		this.model = model;
		adjustSize = true;
	}
	
	/**
	 * Same as the two-argument constructor, but width adjustment can be switched off.
	 */
	public DropDownMenuListener(boolean adjustSize, DropDownMenuActionModel model, JComponent component) {
		this.adjustSize = adjustSize;
		this.model = model;
		this.component = component;
	}
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		final JPopupMenu popup = (JPopupMenu) e.getSource();
		// Saved before any change so release can put the original preferred size back; null when
		// none was set, so the popup goes on computing it from its items.
		size = popup.isPreferredSizeSet() ? popup.getPreferredSize() : null;
		// Widens only, never narrows: a popup already wider than the component keeps its width.
		if(adjustSize && popup.getPreferredSize().getWidth() < component.getWidth()) {
			popup.setPreferredSize(new Dimension(component.getWidth(), popup.getPreferredSize().height));
		}
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		release(e);
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
		release(e);
	}
	
	/**
	 * Runs on both hide and cancel; the listener removes itself, so it must be added again each
	 * time the menu is shown.
	 */
	private void release(PopupMenuEvent e) {
		//release button model
		model.release();
		final JPopupMenu popup = (JPopupMenu) e.getSource();
		popup.setPreferredSize(size);
		popup.removePopupMenuListener(this);
	}
}
