/*
 * Builds the four-step account creation wizard. One AccountInfoPanelModel wraps the passed
 * account, and each step panel binds to one of its sub-models, so edits made on any step land in
 * that shared model. Pressing next writes the edits into the account and hands it to the mediator,
 * which reads that account when it loads the folder list. Finishing writes them again, passes the
 * account to the mediator's changeAccountInfo and hides the wizard.
 */
package net.sf.synoria.gui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.gui.BaseWizardDialog;

public class AccountCreationWizard extends BaseWizardDialog {

    public AccountCreationWizard(final JFrame parent) {
        super(parent);
    }

    public void init(final AccountInfoMediator mediator, AccountBean account) {

        final ResourceContext context = ApplicationContext.getInstance();

        super.init(context);

        setTitle(context.getI18NBundleValue("dialog.account.creation.wizard.title"));

        // Single model shared by every step: each panel below gets one of its sub-models, so one
        // acceptUpdates call gathers all four steps.
        final AccountInfoPanelModel accountInfoPanelModel = new AccountInfoPanelModel(account);

        final AccountGeneralInfoPanel accountGeneralInfoPanel = new AccountGeneralInfoPanel();
        accountGeneralInfoPanel.init(accountInfoPanelModel.getGeneralInfoPanelModel());

        final AccountServerInfoPanel ingoingServerPanel = new AccountServerInfoPanel();
        ingoingServerPanel.init(accountInfoPanelModel.getIngoingServerModel());

        final AccountServerInfoPanel outgoingServerPanel = new AccountServerInfoPanel();
        outgoingServerPanel.init(accountInfoPanelModel.getOutgoingServerModel());

        final AccountMailBoxInfoPanel mailBoxSettingsPanel = new AccountMailBoxInfoPanel();
        mailBoxSettingsPanel.init(accountInfoPanelModel.getAccountMailBoxInfoPanelModel(), mediator);

        addStep(accountGeneralInfoPanel, context.getI18NBundleValue("panel.account.general.settings"));

        addStep(ingoingServerPanel, context.getI18NBundleValue("label.server.in"));

        addStep(outgoingServerPanel, context.getI18NBundleValue("label.server.out"));

        addStep(mailBoxSettingsPanel, context.getI18NBundleValue("label.mailbox.settings"));

        // Loads the server's folders for the mailbox step through the mediator, which uses its own
        // account field; the next listener below keeps that field current.
        addStepListener(3, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                mediator.loadFoldersList(accountInfoPanelModel.getAccountMailBoxInfoPanelModel());
            }
        });

        this.next.setText(context.getI18NBundleValue("action.next.label"));
        // Each next press copies the edits into the account. acceptUpdates returns the same
        // account object the model was built with, so setAccount keeps the mediator's account in
        // step with the fields before folders are loaded.
        this.next.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                mediator.setAccount(accountInfoPanelModel.acceptUpdates());
            }
        });

        this.previous.setText(context.getI18NBundleValue("action.previous.label"));

        this.accept.setText(context.getI18NBundleValue("action.finish.label"));

        this.accept.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                mediator.changeAccountInfo(accountInfoPanelModel.acceptUpdates());
                setVisible(false);
            }
        });

        this.cancel.setText(context.getI18NBundleValue("action.cancel.label"));
    }
}
