/*
 * Draws one header column as a check box that sets the checked flag of every row at once, while
 * other columns get the default rendering. Each paint of that column hooks a mouse listener onto
 * the header, and a single left click over the column clicks the box. The box's item listener then
 * writes the new state into column 0 of each row of the table's CheckedValueTableModel.
 */
package net.sf.synoria.gui.component.table;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class SelectionHeaderCellRenderer extends DefaultTableCellRenderer{

	private MouseListener mouseListener;
	
	/**
	 * Model index of the column drawn as the check box; 0 by default.
	 */
	private int columnIndex;
	private JCheckBox rendererComponent;
	/**
	 * Taken from the table at the first render; the item listener reads it, so a render must come
	 * before any toggle.
	 */
	private CheckedValueTableModel model;
	
	public SelectionHeaderCellRenderer() {this(0);}
	
	
	public SelectionHeaderCellRenderer(int columnIndex) {
		//---instantiated listeners---
		this.mouseListener = new MessageSelectionMouseListener();
		
		this.columnIndex = columnIndex;
		this.rendererComponent = new JCheckBox();
		
		this.addItemListener(new DefaultSelectionItemListener());
		
	}
	
	@Override
	public Component getTableCellRendererComponent(
			JTable table, 
			Object value,
			boolean isSelected, 
			boolean hasFocus, 
			int row, 
			int column) 
	{
		if (this.model == null) this.model = (CheckedValueTableModel) table.getModel();
		
		if (this.columnIndex != column) {
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else {
			JTableHeader header = table.getTableHeader();
			// Runs on every header paint of this column, so the listener is taken off first and the
			// header holds it once.
			header.removeMouseListener(mouseListener);
			header.addMouseListener(mouseListener);
			
			this.rendererComponent.setForeground(header.getForeground());
			this.rendererComponent.setBackground(header.getBackground());
			this.rendererComponent.setFont(header.getFont());
			this.rendererComponent.setBorder(new EmptyBorder(5, 5, 5, 5));
			
			this.rendererComponent.setHorizontalAlignment(SwingConstants.CENTER);
			this.rendererComponent.setAlignmentX(0.5F);
			
			return this.rendererComponent;
		}
	}
	
	
	public void addItemListener(ItemListener l) {
		this.rendererComponent.addItemListener(l);
	}
	
	
	
	
	
	private class DefaultSelectionItemListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			// SELECTED gives true and DESELECTED false, so unchecking the box unchecks all rows.
			boolean selected = e.getStateChange() == ItemEvent.SELECTED;
			for (int i = 0; i < model.getRowCount(); i++) {
				model.setValueAt(selected, i, 0);
			}
		}
		
	}
	
	
	
	
	
	
	
	private class MessageSelectionMouseListener extends MouseAdapter {
		private boolean mousePressed;
		
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			
			// The second event of a double click is ignored, so it does not toggle the box back.
			if (e.getClickCount() > 1) {
				return; 
			}
			
			// Requires a press seen by this listener; clearing the flag keeps each press to at
			// most one toggle.
			if (mousePressed) {
				this.mousePressed = false;
				JTableHeader header = (JTableHeader) e.getSource();
				JTable table = header.getTable();
				TableColumnModel columnModel = table.getColumnModel();
				// Maps x to a view column, then to the model index, so the box is still found
				// after columns are reordered.
				int index = columnModel.getColumnIndexAtX(e.getX());
				int column = table.convertColumnIndexToModel(index);
				
				if(column == columnIndex) {
					rendererComponent.doClick();
				}
			}
			
			((JTableHeader) e.getSource()).repaint();
		}
		
		
		@Override
		public void mousePressed(MouseEvent e) {
			this.mousePressed = true;
		}
		
	}

}
