package net.sf.synoria.gui.component.list;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Toggles the checked state of the selected row only when the click falls on the toggle button's
 * horizontal span.
 */
public class CheckedValueListMouseListener extends MouseAdapter
{
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent evt)
	{
		JList component = (JList)evt.getComponent();
		int selectedIndex = component.getSelectedIndex();
		CheckedValueListModel model = (CheckedValueListModel)component.getModel();
		Point eventPoint = evt.getLocationOnScreen();
		// Converts the screen position into list coordinates so it can be compared with the
		// button's x offset.
		SwingUtilities.convertPointFromScreen(eventPoint, evt.getComponent());
		JComponent renderedComponent = ((CheckedValueListCellRenderer)component.getCellRenderer()).getComponent();
		// The left border inset widens the hit area; the end offset adds only half of that inset.
		int compEndX = renderedComponent.getWidth() + renderedComponent.getX() + (component.getBorder() != null ? component.getBorder().getBorderInsets(component).left/2 : 0);
		int compStartX = renderedComponent.getX() + (component.getBorder() != null ? component.getBorder().getBorderInsets(component).left : 0);
		if(selectedIndex != -1 && eventPoint.getX() >= compStartX && eventPoint.getX() <= compEndX)
		{
			// Acts on the list's selected index, which by click time is assumed to be the clicked
			// row; with no row selected there is nothing to toggle.
			model.selectElement(selectedIndex, !model.isElementSelected(component.getSelectedIndex()));
		}
		
	}
	
}
