/*
 * Contract for a menu that accepts items placed at a TOP or MIDDLE position, optionally with a
 * separator.
 */
package net.sf.synoria.gui.entrypoint;

import javax.swing.JMenuItem;

public interface EntryPointMenu {
	public enum MenuLayout {
		TOP, MIDDLE
	}

	abstract public void insert(JMenuItem menuItem,
			MenuLayout menuLayout, boolean separator);
}
