package net.sf.synoria.gui.notification.mail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.DefaultNotificationActionContext;
import net.sf.synoria.app.extension.notification.NotificationExtensionType;
import net.sf.synoria.app.notification.DetailedMailNotification;
import net.sf.synoria.app.notification.MailNotification;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Detailed notification window implementation
 * 
 */
public class DetailedMailNotificationWindow extends
        BaseMailNotificationWindow<DetailedMailNotification> {

    /**
     * Client property name that stores the displayed message
     */
    private static final String PROPERTY_MESSAGE = "messageID";
    /**
     * Client property name that stores in which folder current message is
     */
    private static final String PROPERTY_FOLDER = "folder";
    /**
     * Registered message panels storage
     */
    private Map<String, ListedMessagePanel> messagePanels;
    /**
     * Registered displayed message indexes storage
     */
    private Map<String, Integer> messageIndexes;
    /**
     * Folders information
     */
    private Map<String, Map<Integer, Folder>> folderBounds;
    private static Logger logger = Logger
            .getLogger(DetailedMailNotificationWindow.class.getName());
    private static Icon headerIcon;
    private static Icon headerIconHighlight;
    static {
        try {
            BufferedImage image = ImageIO.read(DetailedMailNotificationWindow.class
                    .getClassLoader().getResource(
                            ApplicationContext.getInstance().getImageIcon(
                                    "icon.normal.docklet")));
            headerIcon = new ImageIcon(image.getScaledInstance(image.getWidth() / 3,
                    image.getHeight() / 3, BufferedImage.SCALE_SMOOTH));
            image = ImageIO.read(DetailedMailNotificationWindow.class.getClassLoader()
                    .getResource(
                            ApplicationContext.getInstance().getImageIcon(
                                    "icon.envelope.normal.highlight")));
            headerIconHighlight = new ImageIcon(image.getScaledInstance(image
                    .getWidth() / 3, image.getHeight() / 3, BufferedImage.SCALE_SMOOTH));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Cannot load icon for component!",
                    e);
        }
    }

    public DetailedMailNotificationWindow(List<DetailedMailNotification> list) {
        super(list, ApplicationContext.getInstance());
    }

    @Override
    protected void construct() {
        super.construct();
        messageIndexes = new HashMap<String, Integer>();
        messagePanels = new HashMap<String, ListedMessagePanel>();
        folderBounds = new HashMap<String, Map<Integer, Folder>>();
        Account account;
        int i = 0;
        int size;
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        JPanel accountPanel;
        for (DetailedMailNotification aData : notificationData) {
            account = aData.getCommonNotificationData().getAccount();
            accountPanel = constructAccountNotificationPanel(aData
                    .getCommonNotificationData());
            boolean isError = aData.getCommonNotificationData().getError() != null;
            if ((size = aData.getCommonNotificationData().getUnreadCount()) > 0
                    && !isError) {
                JPanel buttonsPanel = null;
                if (size > 1) {
                    buttonsPanel = new JPanel();
                    buttonsPanel.setOpaque(false);
                    // index 0
                    buttonsPanel.add(getDirectionButton(aData,
                            ListedMessageListener.DIRECTION_BACKWARD));
                    // index 1
                    buttonsPanel.add(getDirectionButton(aData,
                            ListedMessageListener.DIRECTION_FORWARD));
                    messageIndexes.put(account.getUuid(), 0);
                }
                Map<Integer, Folder> folderMap = new HashMap<Integer, Folder>();
                int offset = 1;
                int endOffset = 0;
                int folderSize;
                for (Folder folder : aData.getFolders().keySet()) {
                    folderSize = aData.getFolders().get(folder).size();
                    if (folderSize == 0) {
                        continue;
                    }
                    endOffset += folderSize;
                    folderMap.put(offset, folder);
                    folderMap.put(endOffset, folder);
                    offset += folderSize;
                }
                folderBounds.put(account.getUuid(), folderMap);
                ListedMessagePanel messagePanel = new ListedMessagePanel(account,
                        buttonsPanel, accountPanel);
                messagePanels.put(account.getUuid(), messagePanel);
                this.contentPanel.add(messagePanel);
                if (i < notificationData.size() - 1) {
                    this.contentPanel.add(new JSeparator(
                            SwingConstants.HORIZONTAL));
                }
                updateMessageView(aData.getMessages().get(0), account.getUuid(),
                        1, aData.getMessages().size());
            } else {
                this.contentPanel.add(accountPanel);
                if (i < notificationData.size() - 1) {
                    this.contentPanel.add(new JSeparator(
                            SwingConstants.HORIZONTAL));
                }
                notificationPanels.put(account.getUuid(), accountPanel);
            }
            i++;
        }
    }

    private void updateMessageView(Letter message, String uuid, int position,
            int count) {
        ListedMessagePanel messagePanel = messagePanels
                .get(uuid);
        messagePanel.updateView(message, position, count);
    }

    /*
     * (non-Javadoc)
     * @see
     * net.sf.synoria.gui.notification.mail.
     * BaseMailNotificationWindow
     * #updateOnAccount(net.sf.synoria.mail.model.Account)
     */
    @Override
    void updateOnAccount(Account account) {
        if (!messagePanels.containsKey(account.getUuid())) {
            return;
        }
        ListedMessagePanel panel = messagePanels.get(account
                .getUuid());
        panel.removeDetails();
        contentPanel.revalidate();
        pack();
        repaint();
    }

    /**
     * Updates notification view when account's folder will become empty
     * 
     * @param account account reference
     * @param folder folder reference
     */
    void updateOnFolder(Account account, Folder folder) {
        DetailedMailNotification aData = null;
        for (MailNotification na : notificationData) {
            if (na.getAccount().equals(account)) {
                aData = (DetailedMailNotification) na;
                break;
            }
        }
        if (aData == null) {
            return;
        }
        int offset = 0;
        int folderSize = 0;
        for (Folder f : aData.getFolders().keySet()) {
            if (folder.equals(f)) {
                folderSize = aData.getFolders().get(f).size();
                break;
            }
            offset += aData.getFolders().get(f).size();
        }
        folderBounds.get(account.getUuid()).remove(offset + 1);
        folderBounds.get(account.getUuid()).remove(offset + folderSize);
        for (Letter msg : aData.getFolders().get(folder)) {
            updateOnMessage(account, msg.getMessageID());
        }
        aData.getFolders().remove(folder);
    }

    /**
     * Updates notification view when a message is removed from the account's list
     * 
     * @param account account reference
     * @param messageId ID of the removed message
     */
    void updateOnMessage(Account account, String messageId) {
        DetailedMailNotification aData = null;
        for (MailNotification na : notificationData) {
            if (na.getAccount().equals(account)) {
                aData = (DetailedMailNotification) na;
                break;
            }
        }
        if (aData.getMessages().size() <= 1) {
            updateOnAccount(account);
            return;
        }
        int currentIndex = messageIndexes.get(account.getUuid());
        Letter message = aData.getById(messageId);
        aData.getMessages().remove(message);
        if (currentIndex >= aData.getMessages().size()) {
            currentIndex = 0;
        }
        messageIndexes.put(account.getUuid(), currentIndex);
        updateMessageView(aData.getMessages().get(currentIndex),
                account.getUuid(), currentIndex + 1, aData.getMessages().size());
        if (aData.getMessages().size() <= 1) {
            ListedMessagePanel panel = messagePanels
                    .get(account.getUuid());
            panel.removeDirectionButtons();
        }
    }

    /**
     * Constructs message browsing switcher button
     * 
     * @param content content reference
     * @param direction backward/forward button
     * @return direction button
     */
    public JButton getDirectionButton(DetailedMailNotification content,
            int direction) {
        JButton btn = new JButton();
        btn.setText(direction == ListedMessageListener.DIRECTION_FORWARD ? ">"
                : "<");
        btn.addActionListener(new ListedMessageListener(direction, content));
        btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setContentAreaFilled(false);
        return btn;
    }

    /**
     * Basic panel that displays incoming message content
     * 
     */
    private class ListedMessagePanel extends JPanel {
        /**
         * Reference to account
         */
        private Account account;
        /**
         * Sender value button component
         */
        private JButton senderButton;
        /**
         * Expand message button component
         */
        private JButton expandMessageButton;
        /**
         * Text label of a subject
         */
        private JLabel subjectLabel;
        /**
         * Message index label
         */
        private JLabel indexLabel;
        /**
         * Container panel for details information
         */
        private JPanel detailsPanel;
        /**
         * Container panel for direction buttons and controls
         */
        private JPanel sidePanel;
        /**
         * Container panel for content and details encapsulation
         */
        private JPanel innerPanel;
        /**
         * Outer container panel for header panel encapsulation
         */
        private JPanel outerHeaderPanel;
        /**
         * Folder button/label component
         */
        private JButton folderButton;
        /**
         * Direction buttons container
         */
        JPanel buttonsPanel;

        /**
         * Constructor
         * 
         * @param account Account to associate
         * @param buttonsPanel JButton-panel that stores buttons for interaction
         *            with messages list
         * @param headerPanel panel that displays account counter
         */
        public ListedMessagePanel(Account account, JPanel buttonsPanel,
                JPanel headerPanel) {
            // calls super class
            super();
            this.account = account;
            this.buttonsPanel = buttonsPanel;
            this.setLayout(new BorderLayout());
            this.setOpaque(false);
            senderButton = ActionControlFactory.Factory.createLinkButton();
            senderButton.setFont(new Font(Font.SERIF, Font.BOLD, 10));
            senderButton.setHorizontalAlignment(SwingConstants.LEFT);
            senderButton.addActionListener(new OnSenderActionListener());
            expandMessageButton = new JButton(headerIcon);
            expandMessageButton.setMargin(new Insets(0, 0, 0, 0));
            expandMessageButton.setContentAreaFilled(false);
            expandMessageButton.setBorderPainted(false);
            expandMessageButton.setCursor(Cursor
                    .getPredefinedCursor(Cursor.HAND_CURSOR));
            expandMessageButton.addActionListener(new OnLetterActionListener());
            expandMessageButton.addMouseListener(new HighlightMouseListener());
            subjectLabel = new JLabel();
            subjectLabel.setHorizontalAlignment(SwingConstants.LEFT);
            subjectLabel.setFont(new Font(Font.SERIF, Font.ITALIC, 10));
            subjectLabel.setForeground(Color.RED);
            subjectLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
            subjectLabel.setMinimumSize(new Dimension(100, (int) subjectLabel
                    .getMinimumSize()
                    .getHeight()));
            // get index label
            indexLabel = new JLabel();
            indexLabel.setHorizontalAlignment(SwingConstants.CENTER);
            indexLabel.setFont(new Font(Font.SERIF, Font.ITALIC, 10));
            indexLabel.setForeground(Color.BLACK);
            // folder button
            folderButton = ActionControlFactory.Factory.createLinkButton();
            folderButton.setHorizontalAlignment(SwingConstants.CENTER);
            folderButton.setFont(new Font(Font.SANS_SERIF, Font.ITALIC, 10));
            folderButton.setForeground(Color.DARK_GRAY);
            folderButton.addActionListener(new OnFolderActionListener());
            // create details panel
            detailsPanel = new JPanel();
            detailsPanel.setOpaque(false);
            detailsPanel.setLayout(new BoxLayout(detailsPanel,
                    BoxLayout.Y_AXIS));
            detailsPanel.add(folderButton);
            detailsPanel.add(senderButton);
            detailsPanel.add(subjectLabel);
            // create header panel
            outerHeaderPanel = new JPanel();
            outerHeaderPanel.setOpaque(false);
            outerHeaderPanel.setLayout(new BoxLayout(outerHeaderPanel,
                    BoxLayout.Y_AXIS));
            outerHeaderPanel.add(headerPanel);
            outerHeaderPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
            innerPanel = new JPanel();
            innerPanel.setOpaque(false);
            innerPanel.setLayout(new BorderLayout());
            innerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            innerPanel.add(outerHeaderPanel, BorderLayout.NORTH);
            innerPanel.add(detailsPanel, BorderLayout.CENTER);
            sidePanel = new JPanel();
            sidePanel.setOpaque(false);
            sidePanel.setLayout(new BorderLayout());
            sidePanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(5, 5, 5, 5),
                    BorderFactory.createTitledBorder("")));
            sidePanel.add(indexLabel, BorderLayout.SOUTH);
            sidePanel.add(expandMessageButton, BorderLayout.NORTH);
            if (buttonsPanel != null) {
                sidePanel.add(buttonsPanel, BorderLayout.CENTER);
            }
            add(sidePanel, BorderLayout.WEST);
            add(innerPanel, BorderLayout.CENTER);
        }

        /**
         * Update message content and labels on specified component
         * 
         * @param msg message
         * @param index index of message
         * @param messagesCount total amount of messages
         */
        public void updateView(Letter msg, int index, int messagesCount) {
            // update client properties
            senderButton.putClientProperty("account", this.account);
            senderButton.putClientProperty(PROPERTY_MESSAGE, msg);
            senderButton.setText(msg.getSender().toString());
            expandMessageButton.putClientProperty("account", account);
            expandMessageButton.putClientProperty(PROPERTY_MESSAGE, msg);
            folderButton.putClientProperty("account", account);
            folderButton.putClientProperty(PROPERTY_MESSAGE, msg);
            subjectLabel.setText(msg.getSubject());
            indexLabel.setText(index + " / " + messagesCount);
            if (folderBounds
                    .containsKey(account.getUuid())) {
                Folder folder = folderBounds
                        .get(account.getUuid()).get(index);
                if (folder != null) {
                    folderButton.setText(folder.getLabel());
                    expandMessageButton
                            .putClientProperty(PROPERTY_FOLDER, folder);
                    senderButton.putClientProperty(PROPERTY_FOLDER, folder);
                    folderButton.putClientProperty(PROPERTY_FOLDER, folder);
                }
            }
            revalidate();
        }

        /**
         * Removes panels that supports indexing through the messages
         */
        public void removeDetails() {
            // remove message details
            AccountNotificationPanel accountPanel = (AccountNotificationPanel) outerHeaderPanel
                    .getComponent(0);
            accountPanel.updateCount(0);
            accountPanel.updateInfo(0);
            outerHeaderPanel.removeAll();
            outerHeaderPanel.add(accountPanel);
            // remove from widget
            innerPanel.remove(detailsPanel);
            this.remove(sidePanel);
            // refresh GUI
            this.revalidate();
            this.repaint();
        }

        /**
         * Hide direction buttons
         */
        public void removeDirectionButtons() {
            sidePanel.remove(buttonsPanel);
        }
    }

    /**
     * Action listener for message browse buttons
     * 
     */
    private class ListedMessageListener implements ActionListener {
        /**
         * Forward message browsing direction
         */
        public static final int DIRECTION_FORWARD = 0;
        /**
         * Backward message browsing direction
         */
        public static final int DIRECTION_BACKWARD = 1;
        /**
         * Direction state
         */
        private int direction;
        /**
         * Stored reference to AccountData
         */
        private DetailedMailNotification accountData;

        /**
         * Constructor
         * 
         * @param direction direction which button controls
         * @param data notification whose messages are browsed
         */
        public ListedMessageListener(int direction,
                DetailedMailNotification data) {
            super();
            this.direction = direction;
            this.accountData = data;
        }

        /*
         * (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * )
         */
        public void actionPerformed(ActionEvent e) {
            if (!interrupted) {
                interrupted = true;
            }
            JButton button = (JButton) e.getSource();
            Account account = accountData.getCommonNotificationData()
                    .getAccount();
            int currentMessageIndex = messageIndexes.get(account.getUuid())
                    + (direction == DIRECTION_FORWARD ? 1 : -1);
            if (currentMessageIndex >= accountData.getMessages().size()) {
                currentMessageIndex = 0;
            }
            if (currentMessageIndex < 0) {
                currentMessageIndex = accountData.getMessages().size() - 1;
            }
            Letter message = accountData.getMessages().get(
                    currentMessageIndex);
            button.putClientProperty("currentMsgIndex", currentMessageIndex);
            updateMessageView(message, account.getUuid(),
                    currentMessageIndex + 1, accountData.getMessages().size());
            messageIndexes.put(account.getUuid(), currentMessageIndex);
        }
    }

    /**
     * Default listener that performs action on an account or message
     * 
     * 
     */
    private class OnLetterActionListener extends OnFolderActionListener {

        /**
         * @see BaseMailNotificationWindow.OnAccountActionListener#prepareContext(javax.swing.JComponent)
         */
        @Override
        protected DefaultNotificationActionContext prepareContext(
                JComponent component) {
            DefaultNotificationActionContext ctx = super
                    .prepareContext(component);
            Letter msg = (Letter) component
                    .getClientProperty(PROPERTY_MESSAGE);
            ctx.setType(NotificationExtensionType.LETTER);
            ctx.setLetter(msg);
            return ctx;
        }
    }

    private class OnFolderActionListener extends OnAccountActionListener {

        @Override
        protected DefaultNotificationActionContext prepareContext(
                JComponent component) {
            DefaultNotificationActionContext ctx = super
                    .prepareContext(component);
            Folder folder = (Folder) component
                    .getClientProperty(PROPERTY_FOLDER);
            ctx.setType(NotificationExtensionType.FOLDER);
            ctx.setFolder(folder);
            return ctx;
        }
    }

    /**
     * Listener that i.e. performs action on a sender value
     * 
     */
    private class OnSenderActionListener extends OnLetterActionListener {

        /**
         * @see DetailedMailNotificationWindow.OnAccountActionListener#prepareContext(javax.swing.JComponent)
         */
        @Override
        protected DefaultNotificationActionContext prepareContext(
                JComponent component) {
            DefaultNotificationActionContext ctx = super
                    .prepareContext(component);
            ctx.setType(NotificationExtensionType.SENDER);
            return ctx;
        }
    }

    private class HighlightMouseListener extends MouseAdapter {
        
        /**
         * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseEntered(MouseEvent e) {
            ((JButton) e.getSource()).setIcon(headerIconHighlight);
        }

        /**
         * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseExited(MouseEvent e) {
            ((JButton) e.getSource()).setIcon(headerIcon);
        }
    }
}
