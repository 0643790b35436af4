package net.sf.synoria.gui.notification.window.tooltip;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Small tool-tip-like window with a message, shown next to an owner component and hidden again
 * after a few seconds.
 */
public class ToolTipNotificationWindow extends JWindow {
	/**
	 * Milliseconds the message stays shown
	 */
	private static final int DISPLAY_TIME = 5000;
	private Component owner;

	/**
	 * @param message text to show
	 * @param owner component beside which the message is shown
	 */
	public ToolTipNotificationWindow(String message, Component owner) {
		// The owner is used directly when it is a window; otherwise its enclosing window owns the
		// tip.
		super(owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner));
		this.owner = owner;
		JLabel label = new JLabel(message);
		label.setOpaque(true);
		label.setBackground(UIManager.getColor("ToolTip.background"));
		label.setForeground(UIManager.getColor("ToolTip.foreground"));
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager
				.getColor("ToolTip.foreground")), BorderFactory.createEmptyBorder(2, 4, 2, 4)));
		add(label);
		setAlwaysOnTop(true);
		// Packing sizes the window to the label, so getWidth and getHeight are valid when the tip
		// is placed.
		pack();
	}

	/**
	 * Shows the message below the owner (above it when there is no room below) and hides it after
	 * a few seconds. May be called from any thread.
	 */
	public void showNotification() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
				// The owner must be showing on screen, because getLocationOnScreen throws
				// otherwise.
				Point p = owner.getLocationOnScreen();
				int y = p.y + owner.getHeight();
				// For example, with a usable screen height of 800, an owner at y 760 and 20 high,
				// and a tip 30 high, 780 + 30 > 800, so the tip goes to y 730.
				if (y + getHeight() > screen.y + screen.height) {
					y = p.y - getHeight();
				}
				// This keeps the tip inside the screen horizontally. When the tip is wider than
				// the screen, the left edge wins.
				int x = Math.max(screen.x, Math.min(p.x, screen.x + screen.width - getWidth()));
				setLocation(x, y);
				setVisible(true);
				// Each show starts its own timer, which disposes the window after DISPLAY_TIME.
				Timer timer = new Timer(DISPLAY_TIME, e -> hideNotification());
				timer.setRepeats(false);
				timer.start();
			}
		});
	}

	/**
	 * Hides and releases the window.
	 */
	public void hideNotification() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dispose();
			}
		});
	}
}
