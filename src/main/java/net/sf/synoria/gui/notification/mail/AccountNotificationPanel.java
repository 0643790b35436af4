package net.sf.synoria.gui.notification.mail;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.notification.SimpleMailNotification;
import net.sf.synoria.gui.ActionControlFactory;

/**
 * Line of a mail notification window on one account: the account title as a button that opens
 * the account actions, then the unread count and a text on it, or the error of the last check.
 */
class AccountNotificationPanel extends JPanel {
	private ResourceContext resourceContext;
	private JLabel countLabel;
	private JLabel infoLabel;

	/**
	 * @param data account, unread count and error
	 * @param resourceContext labels
	 * @param accountListener called by the account button, whose "account" property holds the
	 *            account
	 */
	AccountNotificationPanel(SimpleMailNotification data, ResourceContext resourceContext,
			ActionListener accountListener) {
		super(new FlowLayout(FlowLayout.LEFT, 5, 0));
		this.resourceContext = resourceContext;
		// Transparent, so the notification window's background shows through.
		setOpaque(false);
		JButton accountButton = ActionControlFactory.Factory.createLinkButton();
		accountButton.setText(data.getAccount().getTitle());
		accountButton.setFont(accountButton.getFont().deriveFont(Font.BOLD));
		// The account listener reads the account back from this property. Its key must match
		// BaseMailNotificationWindow's PROPERTY_ACCOUNT.
		accountButton.putClientProperty("account", data.getAccount());
		accountButton.addActionListener(accountListener);
		add(accountButton);
		countLabel = new JLabel();
		countLabel.setFont(countLabel.getFont().deriveFont(Font.BOLD));
		add(countLabel);
		infoLabel = new JLabel();
		add(infoLabel);
		// An error takes precedence over the count. The count stays empty, and the error message
		// is only in the tooltip.
		if (data.getError() != null) {
			infoLabel.setText(resourceContext.getI18NBundleValue("tooltip.error"));
			infoLabel.setToolTipText(data.getError().getMessage());
		} else {
			updateCount(data.getUnreadCount());
			updateInfo(data.getUnreadCount());
		}
	}

	/**
	 * Shows the number of unread letters; none shows no number.
	 */
	void updateCount(int count) {
		// A count of 0 or less shows an empty label rather than "0".
		countLabel.setText(count > 0 ? String.valueOf(count) : "");
	}

	/**
	 * Shows the text for that number of unread letters, in place of an error.
	 */
	void updateInfo(int count) {
		infoLabel.setText(resourceContext.getI18NBundleValue(count > 0 ? "tooltip.unread" : "tooltip.normal"));
		// Clearing the tooltip removes any error message left over from construction.
		infoLabel.setToolTipText(null);
	}
}
