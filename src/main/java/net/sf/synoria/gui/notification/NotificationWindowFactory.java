package net.sf.synoria.gui.notification;

import java.awt.Window;

import javax.swing.RootPaneContainer;

import net.sf.synoria.gui.notification.window.modal.IModalNotificationWindow;
import net.sf.synoria.gui.notification.window.modal.ProgressNotificationWindow;
import net.sf.synoria.gui.notification.window.modal.SystemNotificationWindow;

/**
 * Creates the progress and system notification windows shown over an application window.
 */
public final class NotificationWindowFactory {

	/**
	 * Only static factory methods, no instances.
	 */
	private NotificationWindowFactory() {
	}

	/**
	 * Progress notification with no Cancel button over the parent, a frame or dialog.
	 */
	public static IModalNotificationWindow getProgressNotificationWindow(Window parent) {
		return getProgressNotificationWindow(parent, false);
	}

	/**
	 * Progress notification over the parent, a frame or dialog; a cancelable one is a
	 * {@link ProgressNotificationWindow} with a Cancel button.
	 */
	public static IModalNotificationWindow getProgressNotificationWindow(Window parent, boolean cancelable) {
		// The parent must be a RootPaneContainer, such as a JFrame or JDialog, because the
		// notification takes the place of its glass pane. Any other Window fails the cast.
		return new ProgressNotificationWindow((RootPaneContainer) parent, cancelable);
	}

	/**
	 * Window with a message.
	 */
	public static INotificationWindow getSystemNotificationWindow(String message, Window parent) {
		// A null details value means the window shows no details area.
		return new SystemNotificationWindow(message, null, parent);
	}

	/**
	 * Window with a message and a details area.
	 */
	public static INotificationWindow getSystemNotificationExtendedInfoWindow(String message, String details,
			Window parent) {
		// A null details value gives the same window as getSystemNotificationWindow.
		return new SystemNotificationWindow(message, details, parent);
	}
}
