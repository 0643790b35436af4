package net.sf.synoria.gui.notification.mail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.extension.DefaultNotificationActionContext;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.extension.notification.NotificationAction;
import net.sf.synoria.app.extension.notification.NotificationExtensionPoint;
import net.sf.synoria.app.extension.notification.NotificationExtensionType;
import net.sf.synoria.app.notification.MailNotification;
import net.sf.synoria.app.notification.SimpleMailNotification;
import net.sf.synoria.gui.notification.window.desktop.slidein.SlideInNotificationWindow;
import net.sf.synoria.mail.model.Account;

/**
 * Base of the mail notification windows: holds the notification data of the accounts and their
 * account panels, and opens the popup of the notification extensions' actions on what the user
 * clicked. The content is built by {@link #construct()} when the window is created.
 *
 * @param <T> notification data of one account
 */
public abstract class BaseMailNotificationWindow<T extends MailNotification> extends SlideInNotificationWindow {
	/**
	 * Client property of the clicked component that holds the account
	 */
	private static final String PROPERTY_ACCOUNT = "account";
	/**
	 * Notification data, one per account, in the order shown
	 */
	protected List<T> notificationData;
	/**
	 * Account panels by account uuid
	 */
	protected Map<String, JPanel> notificationPanels;
	private ResourceContext resourceContext;

	/**
	 * @param notificationData notification data, one per account
	 * @param resourceContext labels of the window
	 */
	public BaseMailNotificationWindow(List<T> notificationData, ResourceContext resourceContext) {
		this.notificationData = notificationData;
		this.resourceContext = resourceContext;
		// This runs inside the base constructor. Subclass overrides therefore run before the
		// subclass's own field initializers and constructor body, and must not rely on those
		// fields.
		construct();
	}

	/**
	 * Builds the content of the window; subclasses call this first.
	 */
	protected void construct() {
		// Created here and not at the field, so it exists once a subclass's construct() has called
		// super first.
		notificationPanels = new HashMap<String, JPanel>();
	}

	/**
	 * @return an {@link AccountNotificationPanel} with the account, its unread count or error,
	 *         whose account button opens the popup of the account actions
	 */
	protected JPanel constructAccountNotificationPanel(SimpleMailNotification data) {
		return new AccountNotificationPanel(data, resourceContext, new OnAccountActionListener());
	}

	/**
	 * Shows the account as having no unread letters.
	 */
	abstract void updateOnAccount(Account account);

	/**
	 * Opens, below the clicked component, the popup of the actions that the notification
	 * extensions offer for the context of {@link #prepareContext(JComponent)}. The window does not
	 * hide itself while the popup is open.
	 */
	class OnAccountActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// The source must be a JComponent that carries the account in its "account" client
			// property.
			JComponent component = (JComponent) e.getSource();
			DefaultNotificationActionContext context = prepareContext(component);
			JPopupMenu popup = new JPopupMenu();
			for (NotificationExtensionPoint point : ExtensionProvider.Provider.getNotificationExtensions()) {
				NotificationAction[] actions = point.actions(context.getType());
				// An extension with no actions for this type returns null and is skipped.
				if (actions == null) {
					continue;
				}
				for (NotificationAction action : actions) {
					// the menu item reads the enabled state, which may depend on the context
					action.setContext(context);
					popup.add(action);
				}
			}
			// With no actions, no empty popup is shown and the interrupted flag is left untouched.
			if (popup.getComponentCount() == 0) {
				return;
			}
			// The window must not hide itself while the popup is open. When the popup closes, the
			// earlier state comes back, so a window that was already interrupted stays
			// interrupted.
			final boolean wasInterrupted = interrupted;
			interrupted = true;
			popup.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					interrupted = wasInterrupted;
				}

				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});
			// y is the component's height, so the popup opens just below the clicked component.
			popup.show(component, 0, component.getHeight());
		}

		/**
		 * @return context of the account in the component's "account" property, of type
		 *         ACCOUNT, invoked by this window
		 */
		protected DefaultNotificationActionContext prepareContext(JComponent component) {
			DefaultNotificationActionContext context = new DefaultNotificationActionContext();
			// A component without the property gives a context with a null account.
			context.setAccount((Account) component.getClientProperty(PROPERTY_ACCOUNT));
			context.setType(NotificationExtensionType.ACCOUNT);
			context.setInvoker(BaseMailNotificationWindow.this);
			return context;
		}
	}
}
