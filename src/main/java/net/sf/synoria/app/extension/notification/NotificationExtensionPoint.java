package net.sf.synoria.app.extension.notification;

import net.sf.synoria.app.extension.ExtensionPoint;

/**
 * Adds actions to the popups of the mail notification windows.
 */
public interface NotificationExtensionPoint extends ExtensionPoint {

	/**
	 * @param type what the popup was opened on
	 * @return the actions for it, or null for none
	 */
	NotificationAction[] actions(NotificationExtensionType type);

}
