package net.sf.synoria.gui.notification.window.modal;

/**
 * Notification that blocks its owner window while it shows.
 */
public interface IModalNotificationWindow {

	/**
	 * Shows the notification over the owner window, whose input is blocked until
	 * {@link #hideNotification()}. May be called from any thread.
	 */
	public void showNotificationOnGlass();

	/**
	 * Removes the notification and gives the owner window its input back. May be called from any
	 * thread.
	 */
	public void hideNotification();
}
