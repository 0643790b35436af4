package net.sf.synoria.app.account;

import net.sf.synoria.mail.model.Account;

/**
 * Encapsulates actions around accounts cache.
 */
public class AccountCacheEvent {

	/** Type of cache update event. */
	private AccountCacheEventType type;
	/** List of accounts involved to action. */
	private Account[] accounts;

	/**
	 * The varargs array is kept as given, not copied; AccountsCache only creates events with at
	 * least one account.
	 */
	public AccountCacheEvent(final AccountCacheEventType theType, final Account... theAccounts) {
		this.type = theType;
		this.accounts = theAccounts;
	}

	/** @return type of cache update event. */
	public AccountCacheEventType getType() {
		return type;
	}

	/** @return array of accounts involved to action. */
	public Account[] getAccounts() {
		return accounts;
	}
	
	/**
	 * Type of account cache events.
	 * <ul>
	 * 	<li>EDIT - when one or many accounts updated.</li>
	 *  <li>DELETE - one or many accounts were deleted.</li>
	 *  <li>INSERT - new account added.</li>
	 *  <li>STATUS - status of one or many accounts were updated.</li>
	 * </ul>
	 */
	public enum AccountCacheEventType {
		EDIT, DELETE, INSERT, STATUS;
	}
	
	@Override
	public String toString() {
		// Fails if the event was built with a null account array; an event built with no accounts
		// prints 0.
		return String.format("%s %s : %d", this.getClass().getSimpleName(),type.name(), accounts.length);
	}
}
