package net.sf.synoria.gui.notification.window.modal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import net.sf.synoria.app.ApplicationContext;

/**
 * Progress notification shown as the glass pane of a frame or dialog: it greys the window out,
 * takes its mouse and keyboard input, and shows a running progress bar with, for a cancelable
 * operation, a Cancel button.
 */
public class ProgressNotificationWindow extends JPanel implements IModalNotificationWindow {
	private RootPaneContainer owner;
	/**
	 * Glass pane of the owner before this notification took its place
	 */
	private Component ownerGlassPane;
	private JButton cancelButton;

	/**
	 * @param owner frame or dialog to block
	 * @param cancelable whether a Cancel button is shown
	 */
	public ProgressNotificationWindow(RootPaneContainer owner, boolean cancelable) {
		super(new GridBagLayout());
		this.owner = owner;
		// Not opaque, so the owner's content shows through the grey that paintComponent lays over
		// it.
		setOpaque(false);
		// the glass pane takes the mouse, so nothing reaches the window below
		MouseAdapter blocker = new MouseAdapter() {
		};
		// Having any mouse listener makes the glass pane the target of mouse events. With none,
		// events pass through to the window below.
		addMouseListener(blocker);
		addMouseMotionListener(blocker);
		// focus stays here, so no key reaches the window below
		setFocusable(true);
		// Focus traversal stays inside this panel, so Tab cannot move focus to the window below.
		setFocusCycleRoot(true);

		JPanel box = new JPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
		box.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setAlignmentX(CENTER_ALIGNMENT);
		box.add(progressBar);
		if (cancelable) {
			cancelButton = new JButton(ApplicationContext.getInstance().getI18NBundleValue("action.cancel.label"));
			cancelButton.setAlignmentX(CENTER_ALIGNMENT);
			box.add(cancelButton);
		}
		add(box);
	}

	/**
	 * Adds a listener told when the user presses Cancel; only a cancelable notification has that
	 * button.
	 */
	public void addActionListener(ActionListener listener) {
		cancelButton.addActionListener(listener);
	}

	public void showNotificationOnGlass() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Kept so that hideNotification can restore the owner's earlier glass pane.
				ownerGlassPane = owner.getGlassPane();
				owner.setGlassPane(ProgressNotificationWindow.this);
				// setGlassPane gives the new pane the visibility of the old one, so it is made
				// visible afterwards.
				setVisible(true);
				// With the focus here, key events do not reach the owner's components.
				requestFocusInWindow();
			}
		});
	}

	public void hideNotification() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Hidden first, because the restored glass pane takes over this pane's visibility
				// and so comes back hidden.
				setVisible(false);
				owner.setGlassPane(ownerGlassPane);
			}
		});
	}

	/**
	 * Greys the owner's content out.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		// An alpha of 96 out of 255 lays a translucent grey over the owner's content.
		g.setColor(new Color(128, 128, 128, 96));
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
