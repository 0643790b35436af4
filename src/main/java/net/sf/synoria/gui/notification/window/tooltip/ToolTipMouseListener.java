package net.sf.synoria.gui.notification.window.tooltip;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Shows a tool tip for a component that has none of its own (such as an undecorated window): when
 * the mouse rests over the component for the configured delay, the configured message appears
 * beside it. Register it both as mouse listener and as mouse motion listener of the component.
 */
public class ToolTipMouseListener extends MouseAdapter {
	private Configuration configuration;
	private Timer showTimer;
	private ToolTipNotificationWindow window;

	public ToolTipMouseListener(Configuration configuration) {
		this.configuration = configuration;
		// The configured delay is in seconds and the timer counts milliseconds, so a delay of 2
		// gives 2000 ms. The timer fires on the event dispatch thread.
		showTimer = new Timer(configuration.getDelay() * 1000, e -> show());
		// The timer fires once per restart, so a resting mouse shows a single tip.
		showTimer.setRepeats(false);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		showTimer.restart();
	}

	/**
	 * The tip waits until the mouse rests.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		// Once the tip is up, moving inside the component leaves it shown; only leaving or
		// pressing hides it.
		if (window == null) {
			showTimer.restart();
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		hide();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		hide();
	}

	private void show() {
		String message = configuration.getMessage();
		// A null or empty message leaves window null, so further moves keep restarting the
		// countdown.
		if (message != null && message.length() > 0) {
			window = new ToolTipNotificationWindow(message, configuration.getOwner());
			window.showNotification();
		}
	}

	private void hide() {
		// Stopping first keeps a pending countdown from showing a tip after the mouse has left.
		showTimer.stop();
		if (window != null) {
			window.hideNotification();
			// Clearing the reference lets mouseMoved restart the countdown for the next tip.
			window = null;
		}
	}

	/**
	 * What the tool tip shows, for which component, after how long.
	 */
	public static class Configuration {
		private int delay;
		private String message;
		private Component owner;

		/**
		 * @param delay seconds the mouse has to rest over the owner before the tip shows
		 * @param message text of the tip; an empty text shows nothing
		 * @param owner component that gets the tip
		 */
		public Configuration(int delay, String message, Component owner) {
			this.delay = delay;
			this.message = message;
			this.owner = owner;
		}

		public int getDelay() {
			return delay;
		}

		public String getMessage() {
			return message;
		}

		/**
		 * The new text shows from the next time the tip appears.
		 */
		public void setMessage(String message) {
			this.message = message;
		}

		public Component getOwner() {
			return owner;
		}
	}
}
