package net.sf.synoria.gui.component.chooser;

import java.awt.geom.Rectangle2D;

/**
 * One cell of the alignment grid, at column x and row y, with the rectangle it was last painted
 * in. Cells are equal when their column and row are.
 */
public class AlignmentChooserCell {
	private int x;
	private int y;
	private Rectangle2D rectangle;

	public AlignmentChooserCell() {
	}

	public AlignmentChooserCell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public Rectangle2D getRectangle() {
		return rectangle;
	}

	public void setRectangle(Rectangle2D rectangle) {
		this.rectangle = rectangle;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AlignmentChooserCell)) {
			return false;
		}
		AlignmentChooserCell other = (AlignmentChooserCell) obj;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}
}
