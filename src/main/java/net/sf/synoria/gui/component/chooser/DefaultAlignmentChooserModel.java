/*
 * Holds the chosen cell and grid size for the alignment chooser, starting with a 3x3 grid and no
 * cell chosen. Each setter stores its value and then notifies the change listeners, even when the
 * value has not changed.
 */
package net.sf.synoria.gui.component.chooser;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class DefaultAlignmentChooserModel implements AlignmentChooserModel {

	/**
	 * -1 matches no cell index, so isChoosenAlignment is false everywhere until a setter is
	 * called.
	 */
	private int alignmentX = -1;
	private int alignmentY = -1;
	private int horizontalCellSize = 3;
	private int verticalCellSize = 3;
	protected EventListenerList listenerList = new EventListenerList();
	
	public DefaultAlignmentChooserModel() {
	}

	public int getAlignmentX() {
		return alignmentX;
	}

	/**
	 * No range check; a value outside the grid just leaves no cell chosen.
	 */
	public void setAlignmentX(int alignmentX) {
		this.alignmentX = alignmentX;
		fireStateChanged();
	}

	public int getAlignmentY() {
		return alignmentY;
	}

	public void setAlignmentY(int alignmentY) {
		this.alignmentY = alignmentY;
		fireStateChanged();
	}

	public int getHorizontalCellSize() {
		return horizontalCellSize;
	}

	public void setHorizontalCellSize(int horizontalCellSize) {
		// A size below 1 is rejected because paint divides the component's width by it.
		if(horizontalCellSize < 1) throw new IllegalArgumentException("horizontalCellSize is invalid");
		this.horizontalCellSize = horizontalCellSize;
		fireStateChanged();
	}

	public int getVerticalCellSize() {
		return verticalCellSize;
	}

	public void setVerticalCellSize(int verticalCellSize) {
		if(horizontalCellSize < 1) throw new IllegalArgumentException("verticalCellSize is invalid");
		this.verticalCellSize = verticalCellSize;
		fireStateChanged();
	}

	public boolean isChoosenAlignment(int x, int y) {
		// Needs an exact match on both; with alignment (2,0), only x=2 and y=0 give true.
		return alignmentX == x && alignmentY == y;
	}
	
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}
	
	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}
	
	protected void fireStateChanged() {
		ChangeEvent evt = new ChangeEvent(this);
		// The list stores class and listener pairs flat, so the loop steps by 2 from the end.
		// Listeners are called in reverse order of registration and all share one event.
		final Object[] listeners = listenerList.getListenerList();
		for (int i = (listeners.length - 2); i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).stateChanged(evt);
			}
		}
	}
	
	public ChangeListener[] getChangeListeners() {
		return listenerList.getListeners(ChangeListener.class);
	}
	
}
