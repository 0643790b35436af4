package net.sf.synoria.gui.settings;

import java.util.UUID;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.account.AccountsCache;
import net.sf.synoria.gui.component.list.DefaultHistoryListModel;
import net.sf.synoria.gui.component.list.HistoryListModelObservable;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.MailBoxPreferences;

/**
 * Keeps the accounts of the settings window on a history list, where they are added, edited,
 * deleted, activated and deactivated; {@link #applyChanges()} hands those changes to the
 * {@link AccountsCache}.
 */
public class AccountListMediator {
	private AccountInfoMediator accountInfoMediator;
	private DefaultHistoryListModel<Account> model;
	private HistoryListModelObservable<Account> observable;
	/**
	 * This stays -1 until editAccount runs. getAccountInfoSelected(true) reads this row.
	 */
	private int selected = -1;

	public AccountListMediator(SettingsMediator delegate) {
		accountInfoMediator = new AccountInfoMediator(delegate);
		model = new DefaultHistoryListModel<Account>();
		observable = new HistoryListModelObservable<Account>(model);
		// The accounts cache hears the list's changes when applyChanges fires the update.
		observable.addObserver(ApplicationContext.getInstance().getAccountsCache());
		fill();
	}

	/**
	 * Lists the accounts of the cache, with their active states, as the new origins.
	 */
	private void fill() {
		// Runs at construction and after every apply, so the cache's current accounts become the
		// baseline for further edits.
		model.clearOrigins();
		for (Account account : ApplicationContext.getInstance().getAccountsCache().getAccounts()) {
			model.insertElement(account, account.isActive());
		}
	}

	public void createAccount() {
		accountInfoMediator.createAccountInfo();
	}

	/**
	 * Opens the account at the given row; nothing happens for -1.
	 */
	public void editAccount(int index) {
		if (index < 0) {
			return;
		}
		selected = index;
		accountInfoMediator.editAccountInfo();
	}

	public void deleteAccount(int index) {
		if (index >= 0) {
			model.setDeletedElement(index);
		}
	}

	/**
	 * Activates an inactive account and deactivates an active one.
	 */
	public void changeAccountStatus(int index) {
		if (index >= 0) {
			model.setActive(index);
		}
	}

	/**
	 * @param existing true for a copy of the account being edited, false for a new account
	 * @return the account to show in the account dialogs
	 */
	AccountBean getAccountInfoSelected(boolean existing) {
		if (existing) {
			// A copy, so a dialog that is dropped leaves the listed account untouched. The row
			// must hold an AccountBean.
			return new AccountBean((AccountBean) model.getElementAt(selected));
		}
		// A fresh random uuid matches no row, so changeAccountInfo appends the account.
		AccountBean account = new AccountBean(UUID.randomUUID().toString());
		account.setMailBoxPreferences(new MailBoxPreferences());
		return account;
	}

	/**
	 * Puts an account accepted in the account dialogs on the list: in place of the account with
	 * the same uuid, or at the end.
	 */
	void changeAccountInfo(AccountBean account) {
		// Starting at the size means an unknown uuid appends. If several rows share the uuid, the
		// last one is replaced.
		int index = model.getSize();
		for (int i = 0; i < model.getSize(); i++) {
			if (model.getElementAt(i).getUuid().equals(account.getUuid())) {
				index = i;
			}
		}
		model.setEditedElement(account, index);
	}

	/**
	 * Tells the accounts cache of the changes made on the list, then lists the cache anew.
	 */
	void applyChanges() {
		// The cache is updated before fill reads it back.
		observable.fireObserverUpdate();
		fill();
	}

	DefaultHistoryListModel<Account> getModel() {
		return model;
	}
}
