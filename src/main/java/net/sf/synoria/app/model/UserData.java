/*
 * Bundles all per-user state in one object: preferences, proxy settings, personal data, message
 * viewer preferences and the account collection. Accounts are not stored directly but go through
 * an AccountsCache that the constructor creates. The other four references stay null until their
 * setters are called, so callers must check or set them first.
 */
package net.sf.synoria.app.model;

import java.util.Collection;

import net.sf.synoria.app.account.AccountsCache;
import net.sf.synoria.gui.messageviewer.MessageViewerPreferences;
import net.sf.synoria.mail.model.Account;

/**
 * Class for storing some information about user settings and email accounts.
 * Settings take the application preferences and proxy parameters
 */
public class UserData {

	private UserPreferences preferences;
	private ProxySettings proxySettings;
	private PersonalData personalData;
	/**
	 * Created in the constructor and never replaced (there is no setter), so it is never null.
	 */
	private AccountsCache accountsCache;
	private MessageViewerPreferences messageViewerPreferences;


	public UserData() {
		accountsCache = new AccountsCache();
	}


	public AccountsCache getAccountsCache() {
		return accountsCache;
	}
	

	/**
	 * Delegates to the cache; account reads and writes go through AccountsCache, not through a
	 * field here.
	 */
	public Collection<Account> getAccounts() {
		return accountsCache.getAccounts();
	}


	/**
	 * Hands the collection to the existing cache rather than replacing the cache object.
	 */
	public void setAccounts( Collection<Account> accounts ) {
		this.accountsCache.setAccounts( accounts );
	}


	/**
	 * Returns null until setPreferences has been called.
	 */
	public UserPreferences getPreferences() {
		return preferences;
	}


	public void setPreferences( UserPreferences preferences ) {
		this.preferences = preferences;
	}


	public ProxySettings getProxySettings() {
		return proxySettings;
	}


	public void setProxySettings( ProxySettings proxySettings ) {
		this.proxySettings = proxySettings;
	}


	public PersonalData getPersonalData() {
		return personalData;
	}


	public void setPersonalData( PersonalData personalData ) {
		this.personalData = personalData;
	}


	public MessageViewerPreferences getMessageViewerPreferences() {
		return messageViewerPreferences;
	}


	public void setMessageViewerPreferences( MessageViewerPreferences messageViewerPreferences ) {
		this.messageViewerPreferences = messageViewerPreferences;
	}

}
