package net.sf.synoria.gui.entrypoint;

import java.awt.Image;

/**
 * The place on the desktop from which the user controls the application: it shows the state
 * image and tooltip and offers the popup menu.
 */
public interface AppEntryPoint {

	/** @return the menu of the entry point */
	public EntryPointPopupMenu getPopupMenu();

	/** @return the kind of the entry point */
	public EntryPointType getType();

	/** Shows the image of the state. */
	public void setImage(Image image);

	/** @return the tooltip shown */
	public String getToolTip();

	/** Sets the tooltip of the state. */
	public void setToolTip(String toolTip);
}
