package net.sf.synoria.app.extension.notification;

import javax.swing.JWindow;

import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.mail.model.Letter;

/**
 * The account, folder and letter a notification action works on, and the window it came from.
 */
public interface NotificationActionContext extends MailActionContext {

	/**
	 * @return the letter, or null when the popup was not opened on a letter
	 */
	Letter getLetter();

	/**
	 * @return the notification window that opened the popup
	 */
	JWindow getInvoker();

}
