/*
 * Lays out the account's general fields as a grid of labels and fields. Each text field displays
 * and edits a document held by AccountGeneralInfoPanelModel instead of its own, so typing changes
 * the model directly. The model's acceptUpdates later reads those documents into the account.
 */
package net.sf.synoria.gui.settings;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.gui.util.SpringLayoutUtil;

public class AccountGeneralInfoPanel extends JPanel {

    /**
     * Email account title.
     */
    private JTextField accountName;

    /**
     * Email account user name.
     */
    private JTextField userName;

    /**
     * Email account user password.
     */
    private JPasswordField password;

    /**
     * Email address.
     */
    private JTextField emailAddress;

    public AccountGeneralInfoPanel() {
        super();
    }

    public void init(final AccountGeneralInfoPanelModel model) {

        ResourceContext context = ApplicationContext.getInstance();

        setLayout(new SpringLayout());
        
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        add(new JLabel(context.getI18NBundleValue("label.title.account"),
            SwingConstants.CENTER));

        accountName = new JTextField();
        // setDocument swaps in the model's PlainDocument, so the field shows the title the model
        // filled in and edits need no copying back.
        accountName.setDocument(model.getAccountTitle());
        add(accountName);

        add(new JLabel(context.getI18NBundleValue("label.username"),
            SwingConstants.CENTER));

        userName = new JTextField();
        userName.setDocument(model.getUserCredentialsPanelModel().getUserNameModel());
        add(userName);

        add(new JLabel(context.getI18NBundleValue("label.password"),
            SwingConstants.CENTER));

        password = new JPasswordField();
        password.setDocument(model.getUserCredentialsPanelModel().getPasswordModel());
        add(password);

        add(new JLabel(context.getI18NBundleValue("label.email"),
            SwingConstants.CENTER));

        emailAddress = new JTextField();
        emailAddress.setDocument(model.getEmailAddress());
        add(emailAddress);

        // Four rows by two columns must match the eight components added above in label, field
        // order; adding a field means raising the row count.
        SpringLayoutUtil.makeCompactGrid(this, 4, 2, 5, 5, 5, 5);
    }
}
