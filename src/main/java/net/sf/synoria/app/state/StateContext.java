package net.sf.synoria.app.state;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.account.AccountCacheEvent;
import net.sf.synoria.app.account.AccountsCache;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.app.notification.NotificationCacheEvent;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.util.GenericObservable;
import net.sf.synoria.util.GenericObserver;

/**
 * Works out the application state from the accounts, the notification cache and the mail check,
 * and tells it to its observers on every change, on the thread that made the change. The
 * observers must not wait for another thread that changes the state.
 * <ul>
 * <li>CHECKING - a check is running;</li>
 * <li>NORMAL_INACTIVE / UNREAD_INACTIVE - no account is active, and the cache holds no letters /
 * holds letters;</li>
 * <li>ERROR - the last check failed;</li>
 * <li>UNREAD - the cache holds letters of an active account;</li>
 * <li>NORMAL - otherwise.</li>
 * </ul>
 */
public class StateContext extends GenericObservable<State> {

	/** True from {@link #checkingStarted()} to the end of that check. */
	private boolean checking;

	/** True when the last check failed, until the next one starts. */
	private boolean error;

	private final GenericObserver<AccountCacheEvent> accountCacheObserver = new GenericObserver<AccountCacheEvent>() {
		@Override
		public void updatePerformed(AccountCacheEvent argument) {
			stateChanged();
		}
	};

	private final GenericObserver<NotificationCacheEvent> notificationCacheObserver = new GenericObserver<NotificationCacheEvent>() {
		@Override
		public void updatePerformed(NotificationCacheEvent argument) {
			stateChanged();
		}
	};

	/** @return observer that recomputes the state on each accounts cache event */
	public GenericObserver<AccountCacheEvent> getAccountCacheObserver() {
		return accountCacheObserver;
	}

	/** @return observer that recomputes the state on each notification cache event */
	public GenericObserver<NotificationCacheEvent> getNotificationCacheObserver() {
		return notificationCacheObserver;
	}

	/**
	 * A check has started: tells CHECKING and forgets the error of the last check.
	 */
	public synchronized void checkingStarted() {
		checking = true;
		error = false;
		stateChanged();
	}

	/**
	 * The check has ended without error: tells the state that follows.
	 */
	public synchronized void checkingFinished() {
		checking = false;
		stateChanged();
	}

	/**
	 * The check has ended with an error: tells ERROR while an account is active.
	 */
	public synchronized void errorOccured() {
		checking = false;
		error = true;
		stateChanged();
	}

	/**
	 * Recomputes the state and tells it to the observers.
	 */
	public synchronized void stateChanged() {
		setChanged();
		notifyObservers(getState());
	}

	private State getState() {
		if (checking) {
			return State.CHECKING;
		}
		AccountsCache accountsCache = ApplicationContext.getInstance().getAccountsCache();
		NotificationCache notificationCache = NotificationCache.getInstance();
		if (!accountsCache.hasActive()) {
			return notificationCache.getPersistedCountTotal() > 0 ? State.UNREAD_INACTIVE : State.NORMAL_INACTIVE;
		}
		if (error) {
			return State.ERROR;
		}
		for (Account account : accountsCache.getActiveAccounts()) {
			if (!notificationCache.get(account.getUuid()).isEmpty()) {
				return State.UNREAD;
			}
		}
		return State.NORMAL;
	}
}
