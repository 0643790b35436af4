/*
 * Mail action context for notifications that adds the letter being acted on, the notification
 * extension type, the invoking popup window and the notification context. All four are plain
 * settable fields that start null and are exposed through getters, two of them overriding
 * NotificationActionContext.
 */
package net.sf.synoria.app.extension;

import javax.swing.JWindow;

import net.sf.synoria.app.NotificationContext;
import net.sf.synoria.app.extension.notification.NotificationActionContext;
import net.sf.synoria.app.extension.notification.NotificationExtensionType;
import net.sf.synoria.mail.model.Letter;

public class DefaultNotificationActionContext extends DefaultMailActionContext implements NotificationActionContext {

    private NotificationExtensionType type;
    /**
     * Window the action came from; getInvoker returns it as the interface's invoker, null until
     * setInvoker runs.
     */
    private JWindow invoker;
    private Letter letter;
    private NotificationContext notificationContext;

    @Override
    public Letter getLetter() {
        return letter;
    }

    public void setLetter(Letter letter) {
        this.letter = letter;
    }

    public NotificationExtensionType getType() {
        return type;
    }

    public void setType(NotificationExtensionType type) {
        this.type = type;
    }

    @Override
    public JWindow getInvoker() {
        return invoker;
    }

    public void setInvoker(JWindow invoker) {
        this.invoker = invoker;
    }

    public NotificationContext getNotificationContext() {
        return notificationContext;
    }

    public void setNotificationContext(NotificationContext notificationContext) {
        this.notificationContext = notificationContext;
    }
    
}
