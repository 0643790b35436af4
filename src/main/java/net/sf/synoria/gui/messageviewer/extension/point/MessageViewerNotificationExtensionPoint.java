/*
 * Supplies the actions attached to notifications, each opening the message viewer at the item the
 * notification is about. Account, letter and folder types each get a one-element array holding an
 * OpenViewAction whose click handler reads the context field it inherits. Any other type falls
 * through the switch and gets null.
 */
package net.sf.synoria.gui.messageviewer.extension.point;

import java.awt.event.ActionEvent;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.extension.notification.NotificationAction;
import net.sf.synoria.app.extension.notification.NotificationExtensionPoint;
import net.sf.synoria.app.extension.notification.NotificationExtensionType;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.gui.messageviewer.extension.action.OpenViewAction;

public class MessageViewerNotificationExtensionPoint
    implements NotificationExtensionPoint {

    @Override
    public NotificationAction[] actions(
            final NotificationExtensionType type) {
        ResourceContext rc = ApplicationContext.getInstance();

        switch (type) {
            case ACCOUNT:
                // Opens the viewer on the account alone.
                return new NotificationAction[] {
                    new OpenViewAction(
                        rc.getI18NBundleValue("action.open.view.account")) {
                        public void actionPerformed(final ActionEvent e) {
                            MessageViewer.Viewer.show(context.getAccount());
                        }
                    }
                };
            case LETTER:
                // Opens the viewer at the exact letter, using account, folder and letter from the
                // context.
                return new NotificationAction[] {
                    new OpenViewAction(
                        rc.getI18NBundleValue("action.open.view.letter")) {
                        public void actionPerformed(final ActionEvent e) {
                            MessageViewer.Viewer.show(
                                context.getAccount(),
                                context.getFolder(),
                                context.getLetter());
                        }
                    }
                };
            case FOLDER:
                // Opens the viewer at the folder within its account.
                return new NotificationAction[] {
                    new OpenViewAction(
                        rc.getI18NBundleValue("action.open.view.folder")) {
                        public void actionPerformed(final ActionEvent e) {
                            MessageViewer.Viewer.show(
                                context.getAccount(),
                                context.getFolder());
                        }
                    }
                };
        }

        // Reached only for a type the switch does not handle.
        return null;
    }

}
