package net.sf.synoria.app.extension.notification;

/**
 * What a notification popup was opened on.
 */
public enum NotificationExtensionType {
	/**
	 * Tells NotificationExtensionPoint.actions which actions the popup needs.
	 */
	ACCOUNT, LETTER, FOLDER, SENDER
}
