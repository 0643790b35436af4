/*
 * Draws history rows with the default renderer plus 5-pixel padding. Active rows use the standard
 * label colour, and inactive rows are set apart by painting their text in a contrasting list
 * colour. The list's model must be a HistoryListModel, since isActive is read from it.
 */
package net.sf.synoria.gui.component.list;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

public class HistoryListCellRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent(
            JList list,
            Object value,           // value to display
            int index,              // cell index
            boolean isSelected,     // is the cell selected
            boolean cellHasFocus)   // the list and the cell have the focus
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		HistoryListModel<?> model = (HistoryListModel<?>)list.getModel();
		if(model.isActive(index))
		{
			setForeground(UIManager.getColor("Label.foreground"));
		}
		else
		{
			setForeground(isSelected ? list.getBackground() : list.getSelectionBackground());
		}
		
		return this;
	}
}
