package net.sf.synoria.gui.notification;

/**
 * Kinds of notification: the severity of a system notification (INFO, ERROR) and the layout of
 * the mail notification (SIMPLE, DETAILED), whose id is the stored user preference.
 */
public enum NotificationType {
	/**
	 * The ids are stored as preferences, so existing values must stay as they are.
	 */
	SIMPLE(0), DETAILED(1), INFO(2), ERROR(3);

	private final int id;

	private NotificationType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
