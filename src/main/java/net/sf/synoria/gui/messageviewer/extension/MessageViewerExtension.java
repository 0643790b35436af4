/*
 * Plugs the message viewer into the extension framework. On startup it ties the shared
 * MessageViewer.Viewer to the notification cache and to the accounts cache, and on shutdown it
 * hides the viewer if the viewer is persisted. extensionPoints hands the framework ten extension
 * point objects, built fresh on each call. No settings are supplied.
 */
package net.sf.synoria.gui.messageviewer.extension;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.Extension;
import net.sf.synoria.app.extension.ExtensionContext;
import net.sf.synoria.app.extension.ExtensionPoint;
import net.sf.synoria.app.extension.ExtensionSettings;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.gui.messageviewer.extension.point.MessageViewerCopyExtensionPoint;
import net.sf.synoria.gui.messageviewer.extension.point.MessageViewerCopyLocalExtensionPoint;
import net.sf.synoria.gui.messageviewer.extension.point.MessageViewerDownloadExtensionPoint;
import net.sf.synoria.gui.messageviewer.extension.point.MessageViewerEntryPointExtensionPoint;
import net.sf.synoria.gui.messageviewer.extension.point.MessageViewerExtensionPoint;
import net.sf.synoria.gui.messageviewer.extension.point.MessageViewerLetterDetailsExtensionPoint;
import net.sf.synoria.gui.messageviewer.extension.point.MessageViewerMarkAsReadExtensionPoint;
import net.sf.synoria.gui.messageviewer.extension.point.MessageViewerMarkDeleteExtensionPoint;
import net.sf.synoria.gui.messageviewer.extension.point.MessageViewerMoveLocalExtensionPoint;
import net.sf.synoria.gui.messageviewer.extension.point.MessageViewerNotificationExtensionPoint;

/**
 * Internal MessageViewerExtension implementation.
 * 
 * @see Extension
 */
public class MessageViewerExtension implements Extension {

	@Override
	public void startup(ExtensionContext context) {
		// Hooks the viewer to the singleton notification cache and to the accounts cache held by
		// the application context, so that it observes both from startup on.
		MessageViewer.Viewer.registerNotificationCacheObservable(NotificationCache.getInstance());
		MessageViewer.Viewer.registerAccountsCacheObservable(ApplicationContext.getInstance().getAccountsCache());
	}

	@Override
	public void shutdown() {
		// Only a persisted viewer is hidden; otherwise shutdown does nothing.
		if (MessageViewer.Viewer.isPersisted()) {
			MessageViewer.Viewer.hide();
		}
	}

	@Override
	public ExtensionPoint[] extensionPoints() {
		// Builds a new array and new point instances on every call, so no two calls return the
		// same objects.
		return new ExtensionPoint[] {
				new MessageViewerEntryPointExtensionPoint(),
				new MessageViewerNotificationExtensionPoint(),
				new MessageViewerLetterDetailsExtensionPoint(),
				new MessageViewerExtensionPoint(),
				new MessageViewerDownloadExtensionPoint(),
				new MessageViewerMarkAsReadExtensionPoint(),
				new MessageViewerMarkDeleteExtensionPoint(),
				new MessageViewerCopyExtensionPoint(),
				new MessageViewerCopyLocalExtensionPoint(),
				new MessageViewerMoveLocalExtensionPoint() };
	}

	@Override
	public ExtensionSettings settings() {
		// Callers get null here, not an empty settings object.
		return null;
	}
}
