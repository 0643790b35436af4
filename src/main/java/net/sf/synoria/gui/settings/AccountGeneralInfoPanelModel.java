package net.sf.synoria.gui.settings;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.model.ui.UserCredentialsPanelModel;

/**
 * Holds the general account fields as Documents so Swing text fields can edit them, and copies
 * them back on acceptUpdates.
 */
public class AccountGeneralInfoPanelModel {

    /**
     * Related email account.
     */
    private AccountBean account;

    /**
     * Email account title.
     */
    private PlainDocument accountTitle;

    /**
     * Email address.
     */
    private PlainDocument emailAddress;

    /**
     * Account user credentials model.
     */
    private UserCredentialsPanelModel userCredentialsPanelModel;

    public AccountGeneralInfoPanelModel(final AccountBean account) {
        this.account = account;
        this.userCredentialsPanelModel = new UserCredentialsPanelModel(
            account.getUserCredentials());
        fill();
    }

    /**
     * Documents are filled once from the account; later changes to the account are not reflected
     * here.
     */
    private void fill() {

        accountTitle = new PlainDocument();
        emailAddress = new PlainDocument();
        try {

            accountTitle.insertString(0, account.getTitle(), null);

            emailAddress.insertString(0, account.getEmailAddress(), null);

        } catch (BadLocationException e) {
            // Do nothing.
        }
    }

    /**
     * Accept changes made to model and update the account.
     *
     * @return updated account
     */
    public AccountBean acceptUpdates() {

        try {
            // Reading from 0 to getLength covers the whole text, so the range is always valid.
            account.setTitle(accountTitle.getText(0, accountTitle.getLength()));

            account.setEmailAddress(emailAddress.getText(0, emailAddress.getLength()));

        } catch (BadLocationException e) {
            // Do nothing.
        }

        // Credentials are applied even if reading the text documents failed.
        account.setUserCredentials(userCredentialsPanelModel.acceptChanges());

        return account;
    }

    /**
     * @return account title model
     */
    public PlainDocument getAccountTitle() {
        return accountTitle;
    }

    /**
     * @return email address model of this account
     */
    public PlainDocument getEmailAddress() {
        return emailAddress;
    }

    /**
     * @return user credentials model
     */
    public UserCredentialsPanelModel getUserCredentialsPanelModel() {
        return userCredentialsPanelModel;
    }
}
