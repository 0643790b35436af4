/*
 * Checks the generic notification windows on a real display: a slide-in window placed and timed by
 * user preferences, a progress window on its owner's glass pane with a cancel listener, and an
 * extended system dialog with message and details. Each test loads the test context, makes its
 * window directly or through NotificationWindowFactory, and checks component state through onEdt
 * and waitFor. Owner frames are disposed and the preferences are restored in finally blocks, so a
 * failing test leaves no window or changed setting behind.
 */
package net.sf.synoria.gui.notification;

import static net.sf.synoria.SwingTestSupport.find;
import static net.sf.synoria.SwingTestSupport.onEdt;
import static net.sf.synoria.SwingTestSupport.waitFor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import net.sf.synoria.TestContext;
import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.model.UserPreferences;
import net.sf.synoria.gui.notification.window.desktop.slidein.AnimatingType;
import net.sf.synoria.gui.notification.window.desktop.slidein.SlideInNotificationWindow;
import net.sf.synoria.gui.notification.window.modal.IModalNotificationWindow;
import net.sf.synoria.gui.notification.window.modal.ProgressNotificationWindow;

/**
 * The generic notification windows: slide-in, progress and system windows. Needs a display.
 */
class NotificationWindowsTest {

	@Test
	void slideInWindowEndsAtThePreferredCornerAndHidesAfterTheDelay() throws Exception {
		ApplicationContext context = TestContext.load();
		UserPreferences saved = context.getUserData().getPreferences();
		// Works on a copy, so the saved preferences can be put back in finally.
		UserPreferences preferences = new UserPreferences(saved);
		// With 2 on both axes the window ends in the bottom right corner, which the waitFor below
		// checks.
		preferences.setNotificationAlignmentX(2);
		preferences.setNotificationAlignmentY(2);
		preferences.setNotificationAnimatingType(AnimatingType.SLIDE_RIGHT.getId());
		// The window must still be visible after 500 ms and be disposed within the next 5 seconds.
		preferences.setNotificationDisplayDelay(1);
		context.getUserData().setPreferences(preferences);
		try {
			final AtomicReference<SlideInNotificationWindow> ref = new AtomicReference<SlideInNotificationWindow>();
			// An anonymous subclass whose instance initializer adds a label to contentPanel, built
			// on the event thread.
			SwingUtilities.invokeAndWait(() -> ref.set(new SlideInNotificationWindow() {
				{
					contentPanel.add(new JLabel("2 new messages"));
				}
			}));
			final SlideInNotificationWindow window = ref.get();
			window.showNotification();

			// The maximum window bounds leave out task bars. Example: bounds at 0,0 sized
			// 1920x1040 and a 300x100 window give the expected point 1620,940.
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			waitFor(() -> window.isVisible() && window.getLocation().equals(
					new Point(screen.x + screen.width - window.getWidth(), screen.y + screen.height - window.getHeight())), 5000);
			Thread.sleep(500);
			assertTrue(onEdt(() -> window.isVisible()), "still shown before the delay is over");
			// isDisplayable turns false only once the window is disposed, not when it is merely
			// hidden.
			waitFor(() -> !window.isDisplayable(), 5000);
		} finally {
			context.getUserData().setPreferences(saved);
		}
	}

	@Test
	void progressWindowCoversItsOwnerAndCancelFiresTheListener() throws Exception {
		TestContext.load();
		final JFrame owner = showFrame();
		try {
			final IModalNotificationWindow window = NotificationWindowFactory.getProgressNotificationWindow(owner, true);
			final AtomicInteger cancelled = new AtomicInteger();
			((ProgressNotificationWindow) window).addActionListener(e -> cancelled.incrementAndGet());
			window.showNotificationOnGlass();
			assertTrue(onEdt(() -> owner.getGlassPane() == window && owner.getGlassPane().isVisible()));

			// doClick fires the listeners at once on the event thread, so the count is already 1
			// when invokeAndWait returns.
			SwingUtilities.invokeAndWait(() -> find((Container) window, JButton.class).get(0).doClick());
			assertEquals(1, cancelled.get());

			// After hiding, the owner's glass pane is no longer this window.
			window.hideNotification();
			assertTrue(onEdt(() -> owner.getGlassPane() != window));
		} finally {
			SwingUtilities.invokeAndWait(() -> owner.dispose());
		}
	}

	@Test
	void extendedSystemWindowShowsMessageAndDetails() throws Exception {
		ApplicationContext context = TestContext.load();
		final JFrame owner = showFrame();
		try {
			final INotificationWindow window = NotificationWindowFactory.getSystemNotificationExtendedInfoWindow(
					"Unable to load the folder list.", "Connection refused", owner);
			// The cast makes the test rely on the factory returning a JDialog.
			final JDialog dialog = (JDialog) window;
			// ERROR selects the option pane error icon, which is compared by identity below.
			window.showNotification(NotificationType.ERROR);
			waitFor(() -> dialog.isVisible(), 5000);

			SwingUtilities.invokeAndWait(() -> {
				assertSame(owner, dialog.getOwner());
				JLabel message = find(dialog, JLabel.class).get(0);
				assertEquals("Unable to load the folder list.", message.getText());
				assertSame(UIManager.getIcon("OptionPane.errorIcon"), message.getIcon());
				assertEquals("Connection refused", find(dialog, JTextArea.class).get(0).getText());
				JButton ok = dialog.getRootPane().getDefaultButton();
				assertEquals(context.getI18NBundleValue("action.accept.label"), ok.getText());
				// The accept button closes the dialog, and the waitFor below checks that it is
				// disposed.
				ok.doClick();
			});
			waitFor(() -> !dialog.isDisplayable(), 5000);
		} finally {
			SwingUtilities.invokeAndWait(() -> owner.dispose());
		}
	}

	private static JFrame showFrame() throws Exception {
		// Creates and shows the frame on the event thread, and hands it out through an atomic
		// reference.
		final AtomicReference<JFrame> ref = new AtomicReference<JFrame>();
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.setSize(300, 200);
			frame.setVisible(true);
			ref.set(frame);
		});
		return ref.get();
	}
}
