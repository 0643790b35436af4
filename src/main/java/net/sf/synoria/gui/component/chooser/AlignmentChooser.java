package net.sf.synoria.gui.component.chooser;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Grid of cells of which the user picks one, for example a corner of the screen. The chosen cell
 * lives in an {@link AlignmentChooserModel}; a click on a cell notifies the action listeners.
 */
public class AlignmentChooser extends JComponent {
	private AlignmentChooserModel model;
	private boolean fillWholeCell;

	public AlignmentChooser() {
		model = new DefaultAlignmentChooserModel();
		updateUI();
	}

	@Override
	public void updateUI() {
		setUI(BasicAlignmentChooserUI.createUI(this));
	}

	public AlignmentChooserModel getModel() {
		return model;
	}

	/**
	 * Fires the bound property "model", on which the UI delegate rebuilds itself.
	 */
	public void setModel(AlignmentChooserModel model) {
		AlignmentChooserModel old = this.model;
		this.model = model;
		firePropertyChange("model", old, model);
	}

	/**
	 * True when each cell is painted over its whole area instead of as a bar.
	 */
	public boolean isFillWholeCell() {
		return fillWholeCell;
	}

	public void setFillWholeCell(boolean fillWholeCell) {
		this.fillWholeCell = fillWholeCell;
		repaint();
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	public ActionListener[] getActionListeners() {
		return listenerList.getListeners(ActionListener.class);
	}
}
