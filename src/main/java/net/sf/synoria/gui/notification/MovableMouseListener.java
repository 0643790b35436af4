package net.sf.synoria.gui.notification;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Lets the user drag a component (usually an undecorated window) with the left mouse button.
 * Register it both as mouse listener and as mouse motion listener of the component.
 */
public class MovableMouseListener extends MouseAdapter {
	private Component component;
	/**
	 * Point of the component where the drag started, null when no drag runs
	 */
	private Point pressPoint;

	public MovableMouseListener(Component component) {
		this.component = component;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			// The point is relative to the component, so it is the grip offset within it. Only the
			// left button starts a drag.
			pressPoint = e.getPoint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Releasing any button ends the drag.
		pressPoint = null;
	}

	/**
	 * Moves the component by the distance the mouse has moved from the press point.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (pressPoint != null) {
			Point location = component.getLocation();
			// The event point is relative to the component's current location, so each step moves
			// it by the distance from the grip. Example: at (100, 50), pressed at (10, 10),
			// dragged to (15, 12), it moves to (105, 52).
			component.setLocation(location.x + e.getX() - pressPoint.x, location.y + e.getY() - pressPoint.y);
		}
	}
}
