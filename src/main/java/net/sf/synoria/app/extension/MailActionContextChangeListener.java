package net.sf.synoria.app.extension;

import javax.swing.AbstractButton;

/**
 * Told when the viewer shows another account or folder, so an extension point can update the
 * buttons it added.
 */
public interface MailActionContextChangeListener {

	/**
	 * @param context the account and folder now shown
	 * @param buttons the buttons the extension point added, in the order it gave them
	 */
	void contextChanged(MailActionContext context, AbstractButton[] buttons);

}
