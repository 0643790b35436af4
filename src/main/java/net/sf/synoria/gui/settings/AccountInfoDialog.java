/*
 * Shows the account editing dialog. The AccountInfoPanel tabs fill the centre, bound to the model
 * given at construction, and the shared button row sits at the bottom. Accepting writes every
 * tab's edits into the account through that model, passes it to the mediator's changeAccountInfo
 * and hides the dialog.
 */
package net.sf.synoria.gui.settings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.gui.BaseDialog;

/**
 * Displays main information about email account.
 */
public class AccountInfoDialog extends BaseDialog {

    /**
     * Account info model.
     */
    private AccountInfoPanelModel model;

    /**
     * Creates a modal dialog.
     *
     * @param parent parent widget
     * @param model account info model
     */
    public AccountInfoDialog(final JFrame parent, AccountInfoPanelModel model) {

        super(parent, true);

        this.model = model;
    }

    public void init(final AccountInfoMediator mediator) {

        super.init(ApplicationContext.getInstance());

        ResourceContext context = ApplicationContext.getInstance();

        setTitle(context.getI18NBundleValue("dialog.account.info.title"));

        AccountInfoPanel content = new AccountInfoPanel();
        // The tabs are bound to the same model the accept listener reads, so edits made in any tab
        // are what acceptUpdates applies.
        content.init(model, mediator);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(content, BorderLayout.CENTER);

        accept.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                mediator.changeAccountInfo(model.acceptUpdates());
                setVisible(false);
            }
        });

        cancel.setText(context.getI18NBundleValue("action.cancel.label"));

        accept.setText(context.getI18NBundleValue("action.accept.label"));

        getContentPane().add(commonButtonPanel, BorderLayout.SOUTH);
    }
}
