/*
 * Splits one account into the sub-models the editors bind to, and merges them back in
 * acceptUpdates. All sub-models are built once, at construction, and the getters hand out those
 * same instances every time, so panels created later and the final acceptUpdates share their
 * state. acceptUpdates changes and returns the account this model was built with.
 */
package net.sf.synoria.gui.settings;

import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.mail.Protocol;

public class AccountInfoPanelModel {

    private AccountBean account;

    private AccountServerInfoPanelModel ingoingServerModel;

    private AccountServerInfoPanelModel outgoingServerModel;

    private AccountGeneralInfoPanelModel accountGeneralInfoPanelModel;

    private AccountMailBoxInfoPanelModel accountMailBoxInfoPanelModel;

    public AccountInfoPanelModel(final AccountBean account) {
        this.account = account;
        fill();
    }

    private void fill() {
        this.accountGeneralInfoPanelModel = new AccountGeneralInfoPanelModel(account);

        this.ingoingServerModel = new AccountServerInfoPanelModel(account.getIngoingServer());
        // The incoming server offers POP3 and IMAP, with the account's current protocol type
        // preselected. The outgoing list below holds only SMTP, and no selection is set for it.
        this.ingoingServerModel.getProtocolSelectionModel().addElement(Protocol.POP3.getId(), Protocol.POP3.name());
        this.ingoingServerModel.getProtocolSelectionModel().addElement(Protocol.IMAP.getId(), Protocol.IMAP.name());
        this.ingoingServerModel.getProtocolSelectionModel().setSelected(
            account.getIngoingServer().getServerSettings().getProtocolType());

        this.outgoingServerModel = new AccountServerInfoPanelModel(account.getOutgoingServer());
        this.outgoingServerModel.getProtocolSelectionModel().addElement(Protocol.SMTP.getId(), Protocol.SMTP.name());

        this.accountMailBoxInfoPanelModel = new AccountMailBoxInfoPanelModel(
            account.getMailBox(), account.getMailBoxPreferences());
    }

    /**
     * Accept changes made to model and update the account.
     *
     * @return updated account
     */
    public AccountBean acceptUpdates() {

        // The return value is ignored because the general model writes the title, the address and
        // the credentials into the same account object held here.
        this.accountGeneralInfoPanelModel.acceptUpdates();

        // Server and mailbox parts are replaced with whatever the sub-models return, not edited in
        // place.
        account.setIngoingServer(ingoingServerModel.acceptChanges());

        account.setOutgoingServer(outgoingServerModel.acceptChanges());

        account.setMailBox(accountMailBoxInfoPanelModel.acceptUpdates());

        return account;
    }

    /**
     * @return account general settings model
     */
    public AccountGeneralInfoPanelModel getGeneralInfoPanelModel() {
        return accountGeneralInfoPanelModel;
    }

    /**
     * @return ingoing mail server model
     */
    public AccountServerInfoPanelModel getIngoingServerModel() {
        return ingoingServerModel;
    }

    /**
     * @return outgoing mail server model
     */
    public AccountServerInfoPanelModel getOutgoingServerModel() {
        return outgoingServerModel;
    }

    /**
     * @return mail box settings model
     */
    public AccountMailBoxInfoPanelModel getAccountMailBoxInfoPanelModel() {
        return accountMailBoxInfoPanelModel;
    }
}
