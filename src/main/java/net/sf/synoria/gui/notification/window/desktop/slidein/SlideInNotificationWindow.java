package net.sf.synoria.gui.notification.window.desktop.slidein;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.model.UserPreferences;

/**
 * Desktop notification window that slides in at the screen position the user prefers, stays
 * for the preferred number of seconds and slides out again. Subclasses put their content into
 * {@link #contentPanel}. The window does not hide itself while the mouse is over it, nor at all
 * once {@link #interrupted} is set; its close button hides it at any time. The preferences are
 * notificationAlignmentX/Y (cell 0..2 of a 3 x 3 grid over the screen), notificationAnimatingType
 * ({@link AnimatingType} id) and notificationDisplayDelay (seconds; 0 keeps the window until it
 * is closed).
 */
public abstract class SlideInNotificationWindow extends JWindow {
	/**
	 * Number of steps of a slide
	 */
	private static final int SLIDE_STEPS = 20;
	/**
	 * Milliseconds between two steps of a slide
	 */
	private static final int SLIDE_STEP_TIME = 15;
	/**
	 * Panel that holds the notification content
	 */
	protected JPanel contentPanel;
	/**
	 * Set when the user works with the window; it then stays until closed
	 */
	protected boolean interrupted;
	/**
	 * Not null exactly while a slide runs. The resize listener and slide() depend on this.
	 */
	private Timer slideTimer;
	private Timer hideTimer;

	public SlideInNotificationWindow() {
		JPanel rootPanel = new JPanel(new BorderLayout());
		rootPanel.setBackground(UIManager.getColor("ToolTip.background"));
		rootPanel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("ToolTip.foreground")));
		JButton closeButton = new JButton("x");
		closeButton.setToolTipText(ApplicationContext.getInstance().getI18NBundleValue("action.close.label"));
		closeButton.setMargin(new Insets(0, 4, 0, 4));
		closeButton.setContentAreaFilled(false);
		closeButton.setBorderPainted(false);
		closeButton.setFocusable(false);
		// The close button hides the window even when it is interrupted.
		closeButton.addActionListener(e -> hideNotification());
		JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		closePanel.setOpaque(false);
		closePanel.add(closeButton);
		rootPanel.add(closePanel, BorderLayout.NORTH);
		contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		rootPanel.add(contentPanel, BorderLayout.CENTER);
		setContentPane(rootPanel);
		setAlwaysOnTop(true);
		// a window that changes its size while shown stays at its place on the screen
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// During a slide the timer owns the location, and a jump to the shown location
				// would break it.
				if (isVisible() && slideTimer == null) {
					setLocation(getShownLocation());
				}
			}
		});
	}

	/**
	 * Sizes the window to its content, slides it in and starts the time after which it hides
	 * itself. May be called from any thread.
	 */
	public void showNotification() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The shown location depends on the window size, so pack() must come first.
				pack();
				Point end = getShownLocation();
				setLocation(getHiddenLocation(end));
				setVisible(true);
				slide(end, new Runnable() {
					public void run() {
						// The display time starts only after the slide-in ends, so it does not
						// include the slide. A delay of 0 or less starts no timer, and the window
						// stays until closed.
						int delay = getPreferences().getNotificationDisplayDelay();
						if (delay > 0) {
							// Example: a delay of 5 seconds gives 5000 ms.
							hideTimer = new Timer(delay * 1000, e -> hideWhenLeft());
							// A single shot. hideWhenLeft() restarts it while the mouse is over
							// the window.
							hideTimer.setRepeats(false);
							hideTimer.start();
						}
					}
				});
			}
		});
	}

	/**
	 * Slides the window out and releases it. May be called from any thread.
	 */
	public void hideNotification() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A window that is already disposed, for example after a second close, is left
				// alone.
				if (!isDisplayable()) {
					return;
				}
				if (hideTimer != null) {
					hideTimer.stop();
				}
				// Starting a new slide stops a running slide-in, so the window slides out from
				// wherever it is.
				slide(getHiddenLocation(getShownLocation()), new Runnable() {
					public void run() {
						dispose();
					}
				});
			}
		});
	}

	/**
	 * Hides the window when the display time is over, unless the user works with it; while the
	 * mouse is over it, the time starts again.
	 */
	private void hideWhenLeft() {
		if (interrupted) {
			return;
		}
		// true counts the pointer over child components as over the window.
		if (getMousePosition(true) != null) {
			hideTimer.restart();
			return;
		}
		hideNotification();
	}

	/**
	 * Moves the window to the target in steps, then runs the follow-up.
	 */
	private void slide(final Point target, final Runnable then) {
		if (slideTimer != null) {
			// The replaced slide's follow-up never runs. For example, closing during the slide-in
			// means the hide timer is never started.
			slideTimer.stop();
		}
		// The slide starts from the current location, so a slide-out begun mid slide-in continues
		// smoothly.
		final Point start = getLocation();
		slideTimer = new Timer(SLIDE_STEP_TIME, null);
		slideTimer.addActionListener(new ActionListener() {
			private int step;

			public void actionPerformed(ActionEvent e) {
				step++;
				// Multiplying before dividing avoids losing the step to integer division. Example:
				// start y 1000 and target y 800 give 950 at step 5, and exactly 800 at step 20.
				setLocation(start.x + (target.x - start.x) * step / SLIDE_STEPS, start.y + (target.y - start.y) * step
						/ SLIDE_STEPS);
				if (step == SLIDE_STEPS) {
					slideTimer.stop();
					// Cleared before the follow-up runs, so the follow-up and the resize listener
					// see no running slide.
					slideTimer = null;
					then.run();
				}
			}
		});
		slideTimer.start();
	}

	/**
	 * Location of the shown window: the preferred cell of the 3 x 3 grid over the usable screen
	 * area, 0 meaning left/top, 1 centre and 2 right/bottom.
	 */
	private Point getShownLocation() {
		UserPreferences preferences = getPreferences();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// The maximum window bounds leave out areas such as a taskbar. Example: width 1920 and a
		// 300 wide window give x 0, 810 or 1620 for alignment 0, 1 or 2.
		int x = screen.x + (screen.width - getWidth()) * preferences.getNotificationAlignmentX() / 2;
		int y = screen.y + (screen.height - getHeight()) * preferences.getNotificationAlignmentY() / 2;
		return new Point(x, y);
	}

	/**
	 * Location from which the window slides in: one window size away from its shown location,
	 * on the side of the preferred animation.
	 */
	private Point getHiddenLocation(Point shown) {
		switch (AnimatingType.getById(getPreferences().getNotificationAnimatingType())) {
			case SLIDE_TOP:
				return new Point(shown.x, shown.y - getHeight());
			case SLIDE_LEFT:
				return new Point(shown.x - getWidth(), shown.y);
			case SLIDE_RIGHT:
				return new Point(shown.x + getWidth(), shown.y);
			default:
				// SLIDE_BOTTOM and any unknown preference come in from below.
				return new Point(shown.x, shown.y + getHeight());
		}
	}

	private UserPreferences getPreferences() {
		return ApplicationContext.getInstance().getUserData().getPreferences();
	}
}
