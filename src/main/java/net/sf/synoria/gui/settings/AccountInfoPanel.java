/*
 * Puts the four account editors into tabs: general, incoming server, outgoing server and mailbox,
 * in the same order the creation wizard uses for its steps. Each editor is bound to a sub-model of
 * the one AccountInfoPanelModel passed in, so calling acceptUpdates on that model gathers every
 * tab. The mediator is handed only to the mailbox editor, for loading, creating and deleting
 * folders.
 */
package net.sf.synoria.gui.settings;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;

/**
 * Displays main information about email account.
 */
public class AccountInfoPanel extends JPanel {

    public AccountInfoPanel() {
        super();
    }

    public void init(final AccountInfoPanelModel model, final AccountInfoMediator mediator) {

        ResourceContext context = ApplicationContext.getInstance();

        AccountGeneralInfoPanel generalInfoPanel = new AccountGeneralInfoPanel();
        generalInfoPanel.init(model.getGeneralInfoPanelModel());

        // Incoming and outgoing tabs share one panel class and differ only in the server model
        // each one gets.
        AccountServerInfoPanel ingoingServerPanel = new AccountServerInfoPanel();
        ingoingServerPanel.init(model.getIngoingServerModel());

        AccountServerInfoPanel outgoingServerPanel = new AccountServerInfoPanel();
        outgoingServerPanel.init(model.getOutgoingServerModel());

        AccountMailBoxInfoPanel mailSettingsPanel = new AccountMailBoxInfoPanel();
        mailSettingsPanel.init(model.getAccountMailBoxInfoPanelModel(), mediator);

        JTabbedPane tabPane = new JTabbedPane();
        tabPane.addTab(context.getI18NBundleValue("label.account"), generalInfoPanel);
        tabPane.addTab(context.getI18NBundleValue("label.server.in"), ingoingServerPanel);
        tabPane.addTab(context.getI18NBundleValue("label.server.out"), outgoingServerPanel);
        tabPane.addTab(context.getI18NBundleValue("label.mailbox.settings"), mailSettingsPanel);

        setLayout(new BorderLayout());
        add(tabPane, BorderLayout.CENTER);
    }
}
