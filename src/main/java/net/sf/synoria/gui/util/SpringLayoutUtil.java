package net.sf.synoria.gui.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Helpers for containers laid out by {@link SpringLayout}.
 */
public final class SpringLayoutUtil {

	private SpringLayoutUtil() {
	}

	/**
	 * Lays the container's first rows * cols children out as a grid, filled row by row. Each
	 * column is as wide as its widest child and each row as tall as its tallest; children are
	 * stretched to their cell. The grid starts at (initX, initY), its cells are xPad and yPad
	 * apart, and the container's preferred size ends one pad after the last column and row.
	 *
	 * @param parent a container whose layout is a SpringLayout
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initX, int initY, int xPad,
			int yPad) {
		// The layout must be a SpringLayout, or this cast throws a ClassCastException.
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring x = Spring.constant(initX);
		for (int c = 0; c < cols; c++) {
			// Starts from zero, so every column is at least zero wide.
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				width = Spring.max(width, cell(layout, parent, r, c, cols).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints constraints = cell(layout, parent, r, c, cols);
				constraints.setX(x);
				constraints.setWidth(width);
			}
			// After the last column x holds one extra xPad, and that becomes the parent's east
			// edge. For example, with initX 6, widths 50 and 30 and xPad 4, x ends at 6 + 54 + 34
			// = 94.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, cell(layout, parent, r, c, cols).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints constraints = cell(layout, parent, r, c, cols);
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		// Tying EAST and SOUTH to the running sums gives the parent its preferred size.
		parentConstraints.setConstraint(SpringLayout.EAST, x);
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
	}

	private static SpringLayout.Constraints cell(SpringLayout layout, Container parent, int row, int col, int cols) {
		// Children are taken row by row: with 3 columns, row 1 column 2 is child 5. With fewer
		// than rows * cols children, getComponent throws.
		Component child = parent.getComponent(row * cols + col);
		return layout.getConstraints(child);
	}
}
