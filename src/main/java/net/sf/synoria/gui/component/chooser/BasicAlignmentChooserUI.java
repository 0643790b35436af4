/*
 * Draws the alignment chooser as a grid and turns clicks into a chosen cell. installUI stores the
 * component, sets colours, builds one cell object per grid position and registers three listeners:
 * mouse, model change and property change. paint lays the grid out over the component's size,
 * fills each cell and records its drawn rectangle on the matching cell object. The mouse listener
 * hit-tests those recorded rectangles, so clicks depend on an earlier paint. A click sets the
 * model alignment and notifies the component's action listeners; model changes trigger a repaint,
 * and a "model" property change calls updateUI.
 */
package net.sf.synoria.gui.component.chooser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

/**
 * Basic implementation for {@link AlignmentChooserUI}. 
 * 
 * @see ComponentUI
 * 
 */
public class BasicAlignmentChooserUI extends AlignmentChooserUI {

	private AlignmentChooser component;
	private List<AlignmentChooserCell> cells;
	/**
	 * Reused in paint as a lookup key: its x and y are set to the current position so that
	 * cells.indexOf can find the stored cell.
	 */
	transient private AlignmentChooserCell cell; //only for searching need
	
	private MouseAdapter cellMouseListener;
	private ChangeListener modelChangeListener;
	private PropertyChangeListener propertyChangeListener;

	private Color cellSelectionColor;
	private Color cellColor;
	private Color cellDelimiterColor;
	
	public BasicAlignmentChooserUI() {
		super();
		cell = new AlignmentChooserCell();
	}
	
	public static ComponentUI createUI(JComponent c) {
		return new BasicAlignmentChooserUI();
	}
	

	public void installUI(JComponent c) {
		// The component must be set first, because installComponents and installListeners both
		// read its model.
		component = (AlignmentChooser) c;
		installDefaults();
		installComponents();
		installListeners();
	}
	
	public void uninstallUI(JComponent c) {
		// Listeners are removed first, because uninstallComponents sets component to null and the
		// removals still need it.
		uninstallListeners();
		uninstallComponents();
	}
	
	public void installDefaults() {
		cellSelectionColor = new Color(188, 210, 230);
		cellColor = Color.LIGHT_GRAY;
		cellDelimiterColor = Color.WHITE;
	}
	
    public void installListeners() {
        cellMouseListener = new CellMouseListener();
        component.addMouseListener(cellMouseListener);
        
        modelChangeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				component.repaint();
			}
		};
        component.getModel().addChangeListener(modelChangeListener);
        
        propertyChangeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				final String propName = evt.getPropertyName();
				if(propName.equals("model")) {
					// The change listener and the cell list belong to the previous model, so the
					// component is asked to update its delegate.
					component.updateUI();
				}
			}
		};
		component.addPropertyChangeListener(propertyChangeListener);        
    }
    
    public void uninstallListeners() {
    	component.removeMouseListener(cellMouseListener);
    	component.getModel().removeChangeListener(modelChangeListener);
    	component.removePropertyChangeListener(propertyChangeListener);
    	
        cellMouseListener = null;
        modelChangeListener = null;
        propertyChangeListener = null;
    }
    
	public void installComponents() {
		// Cells are built row by row; for a 3x3 grid that is 9 cells, with cell (i, j) at index
		// j*3+i. The count is fixed at install time.
		cells = new ArrayList<AlignmentChooserCell> ();
		for (int j = 0; j < component.getModel().getVerticalCellSize(); j++) {
			for (int i = 0; i < component.getModel().getHorizontalCellSize(); i++) {
				cells.add(new AlignmentChooserCell(i, j));
			}
		}
	}
	
	public void uninstallComponents() {
		cells.clear();
		component.removeAll();
		cells = null;
		component = null;
	}
	
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		
		AlignmentChooserModel model = component.getModel();
		boolean border = component.getBorder() != null;
		int width = c.getWidth();
		int height = c.getHeight();
		
		// Integer division: a width of 90 across 3 columns gives a cell width of 30.
		int cw = width / model.getHorizontalCellSize();
		int ch = height / model.getVerticalCellSize();
		
		int y = 0;
		if(border) {
			final Insets insets = component.getBorder().getBorderInsets(component);
			y = insets.top;
			// Subtracts floor(insets/n)+1 per cell; for left and right insets of 2 with 3 columns,
			// (2+2+3)/3 = 2, so 30 becomes 28.
			cw -= (insets.left + insets.right + model.getHorizontalCellSize()) / model.getHorizontalCellSize();
			ch -= (insets.top + insets.bottom + model.getVerticalCellSize()) / model.getVerticalCellSize();
		}
		for(int j = 0; j < model.getVerticalCellSize(); j++) {
			if(j > 0) {
				y += ch;
			}
			int x = 0;
			if(border) {
				x = component.getBorder().getBorderInsets(component).left;
			}
			for(int i = 0; i < model.getHorizontalCellSize(); i++) {
				if(i > 0) {
					x += cw;
				}
				
				int cy = y;
				int cx = x;
				int rectWidth = cw;
				int rectHeight = ch;
				
				// Each bar is half a cell high. It sits in the top row at +1, in middle rows at
				// +ch/4+1 and in the last row at +ch/2. For ch=30 that gives offsets of 1, 8 and
				// 15.
				if(!component.isFillWholeCell()) {
					if(j != 0 && j != model.getVerticalCellSize() - 1) {
						cy += ch / 4;
					}
					if(j == model.getVerticalCellSize() - 1) {
						cy += ch / 2;
					} else {
						cy += 1;
					}
					
					// For cw=30, the first column's bar starts at x+1 with width 27, middle
					// columns start at x+1 with width 30, and the last column starts at x+3 with
					// width 27.
					if(i == model.getHorizontalCellSize() - 1) {
						cx += cw / 10;
					} else {
						cx += 1;
					}
					
					if(i == model.getHorizontalCellSize() - 1 || i == 0) {
						rectWidth -= cw / 10;
					}
					rectHeight = ch / 2;
				} else {
					// The filled cell is inset by one pixel inside its delimiter outline.
					cy += 1;
					cx += 1;
					rectWidth -= 1;
					rectHeight -= 1;
				}
				
				Rectangle2D.Double rectangle =  new Rectangle2D.Double(cx, cy, rectWidth, rectHeight);
				Graphics2D g2D = (Graphics2D) g;
				Color color = g2D.getColor();
				
				g.setColor(cellDelimiterColor);
				// The delimiter is drawn at the full cell bounds, before the fill.
				g.drawRect(x, y, cw, ch);
				
				g2D.setColor(model.isChoosenAlignment(i, j) ? cellSelectionColor : cellColor);
				g2D.fill(rectangle);
				// Restores the caller's colour after painting each cell.
				g2D.setColor(color);
				
				cell.setX(i);
				cell.setY(j);
				// Stores the drawn rectangle for hit-testing; the lookup goes through
				// AlignmentChooserCell's equals.
				cells.get(cells.indexOf(cell)).setRectangle(rectangle);
			}
		}
	}
	
	private class CellMouseListener extends MouseAdapter {

		/**
		 * The first cell whose recorded rectangle contains the point wins. Setting x and then y
		 * fires two model changes, then every action listener gets an ACTION_FIRST event with an
		 * empty command.
		 */
		public void mousePressed(MouseEvent e) {
			Point p = e.getPoint();
			for (AlignmentChooserCell cell : cells) {
				if (cell.getRectangle().contains(p)) {
					component.getModel().setAlignmentX(cell.getX());
					component.getModel().setAlignmentY(cell.getY());
					
					ActionListener[] actionListeners = component.getActionListeners();
		            for (ActionListener l : actionListeners) {
		                l.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_FIRST, "", e.getWhen(), e.getModifiers())); 
		            }			
					break;
				}
			}
		}
	}
}
