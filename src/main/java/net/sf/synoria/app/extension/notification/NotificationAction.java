package net.sf.synoria.app.extension.notification;

import javax.swing.AbstractAction;

/**
 * An action of a notification popup. The window sets its context before it builds the menu item.
 */
public abstract class NotificationAction extends AbstractAction {

	/**
	 * Null until the window calls setContext, which it does before it builds the menu item.
	 */
	protected NotificationActionContext context;

	protected NotificationAction(String title) {
		super(title);
	}

	public void setContext(NotificationActionContext context) {
		this.context = context;
	}

}
