package net.sf.synoria.gui.notification.mail;

import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.notification.SimpleMailNotification;
import net.sf.synoria.mail.model.Account;

/**
 * Simple notification window implementation
 * 
 */
public class SimpleMailNotificationWindow extends BaseMailNotificationWindow<SimpleMailNotification> {

    /**
     * Creates new instance of {@link SimpleMailNotificationWindow}
     */
    public SimpleMailNotificationWindow(List<SimpleMailNotification> list) {
        super(list, ApplicationContext.getInstance());
    }

    @Override
    protected void construct() {
        super.construct();
        Account account;
        int i = 0;
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        for (SimpleMailNotification aData : notificationData) {
            account = aData.getAccount();
            JPanel accountPanel = constructAccountNotificationPanel(aData);
            this.contentPanel.add(accountPanel);
            notificationPanels.put(account.getUuid(), accountPanel);
            if (i < notificationData.size() - 1) {
                this.contentPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
            }
            i++;
        }
    }

    /**
     * @see net.sf.synoria.gui.notification.mail.BaseMailNotificationWindow#updateOnAccount(net.sf.synoria.mail.model.Account)
     */
    @Override
    void updateOnAccount(Account account) {
        AccountNotificationPanel panel = (AccountNotificationPanel) notificationPanels
                .get(account.getUuid());
        panel.updateCount(0);
        panel.updateInfo(0);
        contentPanel.revalidate();
        pack();
        repaint();
    }
}
