/*
 * Contract for a grid chooser: the chosen column and row, the grid's column and row counts, and
 * change listener registration.
 */
package net.sf.synoria.gui.component.chooser;

import javax.swing.event.ChangeListener;

public interface AlignmentChooserModel {

	public int getAlignmentX();
	public void setAlignmentX(int x);
	public int getAlignmentY();
	public void setAlignmentY(int y);
	public boolean isChoosenAlignment(int x, int y);
	
	public int getHorizontalCellSize();
	public int getVerticalCellSize();
	
	public void addChangeListener(ChangeListener l);
	public void removeChangeListener(ChangeListener l);
}
