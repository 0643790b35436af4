package net.sf.synoria.gui.notification;

/**
 * A window that shows one notification to the user.
 */
public interface INotificationWindow {

	/**
	 * Shows the notification; the type tells how (for example INFO or ERROR). May be called from
	 * any thread.
	 */
	public void showNotification(NotificationType type);
}
