package net.sf.synoria.app.account;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import net.sf.synoria.app.account.AccountCacheEvent.AccountCacheEventType;
import net.sf.synoria.gui.component.list.HistoryListModelObservable;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.util.GenericObservable;

/**
 * Performs role of caching account collection and intercept react-actions on
 * accounts.
 */
public class AccountsCache extends GenericObservable<AccountCacheEvent> implements
		java.util.Observer {

	/**
	 * Keyed by uuid; a TreeMap keeps iteration, and so name arrays, in uuid order.
	 */
	private TreeMap<String, Account> accounts = new TreeMap<String, Account>();

	/**
	 * Receives deleted accounts and process them locally.
	 * 
	 * @param deleted
	 * @return affected, removed accounts
	 */
	public List<Account> updateDeleted(final Collection<Account> deleted) {

		List<Account> result = new ArrayList<Account>();

		// Each removal fires its own DELETE event; an unknown uuid adds null to the result and
		// fires nothing.
		for (Account a : deleted) {

			// fire for explicit removed actor.
			result.add(delete(a.getUuid()));
		}
		return result;
	}

	/**
	 * Receives edit modified accounts and process them.
	 * 
	 * @param edited
	 */
	public void updateEdited(final Collection<Account> edited) {

		for (Account a : edited) {

			// An existing entry is updated in place so every holder of that object sees the
			// change; the cached object stays the same.
			Account account = accounts.get(a.getUuid());
			if (account != null) {
				
				((AccountBean) account).setAccountBean((AccountBean) a);
				fireObserverUpdate(AccountCacheEventType.EDIT, a);
			} else {
				accounts.put(a.getUuid(), a);
				fireObserverUpdate(AccountCacheEventType.INSERT, a);
			}
		}
	}

	/**
	 * Updates accounts statuses.
	 * 
	 * @param statuses
	 * @return affected accounts status updated
	 */
	public List<Account> updateStatuses(final Map<Account, Boolean> statuses) {

		List<Account> result = new ArrayList<Account>();

		for (Account a : statuses.keySet()) {

			// Assumes every account in the map is already cached; an unknown uuid fails here.
			Account account = accounts.get(a.getUuid());
			((AccountBean) account).setActive(statuses.get(a));

			result.add(account);
		}
		// One STATUS event carries all changed accounts; an empty map fires nothing.
		fireObserverUpdate(AccountCacheEventType.STATUS, result.toArray(new Account[result.size()]));
		return result;
	}
	
	/**
	 * Removes specified account from local data look-up.
	 * 
	 * @param uuid
	 * @return affected account or null
	 */
	public Account delete(final String uuid) {

		Account result = accounts.remove(uuid);
		// Removing an absent uuid notifies no one.
		if (result != null) {
			fireObserverUpdate(AccountCacheEventType.DELETE, result);
		}
		return result;
	}

	/**
	 * Returns a direct reference of all accounts.
	 * 
	 * @return all accounts collection.
	 */
	public Collection<Account> getAccounts() {
		// Live view of the map: later inserts and deletes show through it.
		return accounts.values();
	}

	/**
	 * Sets local data look-up. Old records are automatically removed.
	 * 
	 * @param theAccounts to set
	 */
	public void setAccounts(final Collection<Account> theAccounts) {

		// Fires no event; observers are not told of a bulk replace.
		accounts.clear();
		for (Account a : theAccounts) {
			accounts.put(a.getUuid(), a);
		}
	}

	/**
	 * @return true If there is at least one active account
	 */
	public boolean hasActive() {
		for (Account a : accounts.values()) {
			if (a.isActive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if cache doesn't have any account.
	 */
	public boolean isEmpty() {
		return accounts.isEmpty();
	}

	/**
	 * Retrieves first, then unique account associated with specified uuid.
	 * 
	 * @param uuid
	 * @return account based on uuid or null
	 */
	public Account getByUuid(final String uuid) {
		for (Account a : accounts.values()) {
			if (a.getUuid().equals(uuid)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Retrieves first, then unique account associated with specified title.
	 * 
	 * @param title
	 * @return account based on title or null
	 */
	public Account getByTitle(final String title) {
		for (Account a : accounts.values()) {
			if (a.getTitle().equals(title)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * @return collection of active accounts or empty collection.
	 */
	public Collection<Account> getActiveAccounts() {

		Collection<Account> result = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (a.isActive()) {
				result.add(a);
			}
		}
		return result;
	}

	/**
	 * Array of account names.
	 * 
	 * @param activeOnly true will return active accounts only
	 * @return always array of accounts names
	 */
	public String[] getAccountNames(boolean activeOnly) {

		Collection<Account> accounts = (activeOnly ? getActiveAccounts() : this.accounts.values());

		String[] result = new String[accounts.size()];
		int idx = 0;
		for (Account a : accounts) {
			result[idx++] = a.getTitle();
		}
		return result;
	}

	@Override
	public void update(Observable observable, Object arg) {

		// take observer notification.
		HistoryListModelObservable<Account> historyObservable = (HistoryListModelObservable<Account>) observable;

		// Edits go first, then statuses, then deletions, so a status change for a newly inserted
		// account finds it in the cache.
		final Collection<Account> edited = historyObservable.getEdited();
		if (edited.size() > 0) {
			updateEdited(edited);
		}
		final Map<Account, Boolean> statuses = historyObservable.getStatuses(true);
		if (statuses.size() > 0) {
			updateStatuses(statuses);
		}

		final Collection<Account> deleted = historyObservable.getDeleted();
		if (deleted.size() > 0) {
			updateDeleted(deleted);
		}
	}

	/**
	 * Fires an event only when at least one account is given.
	 * 
	 * @param type
	 * @param accounts
	 */
	private void fireObserverUpdate(AccountCacheEventType type, Account... accounts) {
		// A single null account still makes a length-one array, which this guard lets through.
		if (accounts != null && accounts.length > 0) {
			fireObserverUpdate(new AccountCacheEvent(type, accounts));
		}
	}

	/**
	 * Delegate notification for {@link Observer}.
	 * 
	 * @param event
	 */
	public void fireObserverUpdate(AccountCacheEvent event) {
		// Observable only notifies after setChanged, so this call must come first.
		this.setChanged();
		this.notifyObservers(event);
	}
}
