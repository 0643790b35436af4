/*
 * Renders each row of a list whose model is a CheckedValueListModel as a toggle button followed by
 * the value's text, with an optional thin vertical separator between them. One panel instance is
 * reused for every cell: the constructor builds the children once, and
 * getListCellRendererComponent only updates their state before returning this panel. The radio and
 * check-box variants differ only in which toggle button they pass to the shared constructor.
 */
package net.sf.synoria.gui.component.list;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public abstract class CheckedValueListCellRenderer extends JPanel implements ListCellRenderer
{
	private JToggleButton component;
	
	private JLabel label;
	
	private boolean paintSeparator;
	
	public CheckedValueListCellRenderer(JToggleButton component, boolean paintCheckBoxSeparator)
	{
		this.component = component;
		this.paintSeparator = paintCheckBoxSeparator; 
		init();
	}
	
	private void init()
	{
		// Left-aligned with a 5-pixel horizontal gap and no vertical gap; the toggle is made
		// non-opaque so the panel's selection background shows through it.
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		component.setOpaque(false);
		add(component);
		
		if(paintSeparator)
		{
			JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
			// Sized from the panel's preferred height while only the toggle has been added, so the
			// separator is about half as tall as the toggle.
			separator.setPreferredSize(new Dimension(3, this.getPreferredSize().height/2));
			add(separator);
		}
		
		label = new JLabel();
		add(label);
	}
	
	public Component getListCellRendererComponent(
            JList list,
            Object value,           // value to display
            int index,              // cell index
            boolean isSelected,     // is the cell selected
            boolean cellHasFocus)   // the list and the cell have the focus
	{
		
		// The list's model must be a CheckedValueListModel or this cast fails; the checked state
		// comes from the model, not from the list's own selection.
		CheckedValueListModel model = (CheckedValueListModel)list.getModel();
		boolean selected = model.isElementSelected(index);
		label.setText(value.toString());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		if(selected)
		{
			// Checked rows get a contrasting text colour, using the list background on a selected
			// row and the selection background otherwise.
			label.setForeground(isSelected ? list.getBackground() : list.getSelectionBackground());
		}
		else
		{
			label.setForeground(UIManager.getColor("Label.foreground"));
		}
		component.setSelected(selected);
		return this;
	}

	/**
	 * Exposes the toggle so CheckedValueListMouseListener can compare a click's x position with
	 * its bounds.
	 */
	protected JToggleButton getComponent()
    {
    	return component;
    }
	
	public static class RadioListCellRenderer extends CheckedValueListCellRenderer
	{
		public RadioListCellRenderer()
        {
        	this(false);
        }
		
		public RadioListCellRenderer(boolean paintCheckBoxSeparator)
        {
			super(new JRadioButton(), paintCheckBoxSeparator);
        }
	}
	
	public static class CheckBoxListCellRenderer extends CheckedValueListCellRenderer
	{
		public CheckBoxListCellRenderer()
        {
        	this(false);
        }

		public CheckBoxListCellRenderer(boolean paintCheckBoxSeparator)
        {
			super(new JCheckBox(), paintCheckBoxSeparator);
        }
	}
}
