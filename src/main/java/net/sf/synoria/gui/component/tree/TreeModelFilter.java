/*
 * Decides per value whether DefaultCheckedValueTreeModel inserts it; false means it is skipped.
 */
package net.sf.synoria.gui.component.tree;

public interface TreeModelFilter<T> {
	
	public boolean isVisible(T value);

}
