package net.sf.synoria.app.extension;

import net.sf.synoria.gui.entrypoint.EntryPointMenu;

/**
 * Adds items to the menu of the entry point.
 */
public interface EntryPointExtensionPoint extends ExtensionPoint {

	/**
	 * Called with the entry point menu that the items are added to.
	 */
	void register(EntryPointMenu menu);

}
