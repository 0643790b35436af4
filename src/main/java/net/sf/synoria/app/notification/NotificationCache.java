package net.sf.synoria.app.notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.synoria.app.exception.ApplicationException;
import net.sf.synoria.app.notification.NotificationCacheEvent.NotificationCacheEventType;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.util.GenericObservable;

/**
 * Holds the unread letters found by mail checks, by account uuid and folder, with the failure of
 * each account's last check, and tells its observers of each change of the letters. It is used
 * from command threads and the event dispatch thread: getters return copies, and observers are
 * called after the letters are unlocked, on the thread that made the change (one event at a time,
 * so an observer must not wait for another thread that changes the cache).
 */
public class NotificationCache extends GenericObservable<NotificationCacheEvent> {

	private static final NotificationCache instance = new NotificationCache();

	/** Account uuid to folders (in the order first put) to letters; no empty lists kept. */
	private final Map<String, Map<Folder, List<Letter>>> letters = new HashMap<String, Map<Folder, List<Letter>>>();

	/** Account uuid to the account last put, for the events. */
	private final Map<String, Account> accounts = new HashMap<String, Account>();

	/** Account uuid to the failure of its last check; none for a check that succeeded. */
	private final Map<String, ApplicationException> errors = new ConcurrentHashMap<String, ApplicationException>();

	private final Object fireLock = new Object();

	private NotificationCache() {
	}

	public static NotificationCache getInstance() {
		return instance;
	}

	/**
	 * Adds letters to a folder of an account and fires NEW with them. An empty list changes
	 * nothing.
	 * 
	 * @param account
	 * @param folder
	 * @param newLetters letters to add
	 */
	public void put(Account account, Folder folder, List<Letter> newLetters) {
		if (newLetters == null || newLetters.isEmpty()) {
			return;
		}
		synchronized (letters) {
			accounts.put(account.getUuid(), account);
			Map<Folder, List<Letter>> folders = letters.get(account.getUuid());
			if (folders == null) {
				folders = new LinkedHashMap<Folder, List<Letter>>();
				letters.put(account.getUuid(), folders);
			}
			List<Letter> list = folders.get(folder);
			if (list == null) {
				list = new ArrayList<Letter>();
				folders.put(folder, list);
			}
			list.addAll(newLetters);
		}
		fire(NotificationCacheEventType.NEW, account, folder, new ArrayList<Letter>(newLetters));
	}

	/**
	 * Removes the letters of a folder and fires REMOVED with them, if there were any.
	 * 
	 * @param accountUuid
	 * @param folder
	 */
	public void remove(String accountUuid, Folder folder) {
		List<Letter> removed;
		Account account;
		synchronized (letters) {
			Map<Folder, List<Letter>> folders = letters.get(accountUuid);
			removed = folders == null ? null : folders.remove(folder);
			if (removed == null) {
				return;
			}
			account = accounts.get(accountUuid);
			removeIfEmpty(accountUuid, folders);
		}
		fire(NotificationCacheEventType.REMOVED, account, folder, removed);
	}

	/**
	 * Removes the letters with the given uids, which were marked on the server (read or
	 * deleted), from a folder and fires MARKED with them, if there were any.
	 * 
	 * @param account
	 * @param folder
	 * @param uids uids of the marked letters
	 */
	public void removeMarked(Account account, Folder folder, List<String> uids) {
		List<Letter> marked = new ArrayList<Letter>();
		synchronized (letters) {
			Map<Folder, List<Letter>> folders = letters.get(account.getUuid());
			List<Letter> list = folders == null ? null : folders.get(folder);
			if (list == null) {
				return;
			}
			for (Iterator<Letter> it = list.iterator(); it.hasNext();) {
				Letter letter = it.next();
				if (uids.contains(letter.getUid())) {
					marked.add(letter);
					it.remove();
				}
			}
			if (list.isEmpty()) {
				folders.remove(folder);
				removeIfEmpty(account.getUuid(), folders);
			}
		}
		if (!marked.isEmpty()) {
			fire(NotificationCacheEventType.MARKED, account, folder, marked);
		}
	}

	/**
	 * @return a copy of the letters of a folder, empty if there are none
	 */
	public List<Letter> get(String accountUuid, Folder folder) {
		synchronized (letters) {
			Map<Folder, List<Letter>> folders = letters.get(accountUuid);
			List<Letter> list = folders == null ? null : folders.get(folder);
			return list == null ? new ArrayList<Letter>() : new ArrayList<Letter>(list);
		}
	}

	/**
	 * @return a copy of the letters of a folder, empty if there are none
	 */
	public List<Letter> get(Account account, Folder folder) {
		return get(account.getUuid(), folder);
	}

	/**
	 * @return a copy of the letters of an account by folder, in the order the folders were first
	 *         put; empty if there are none
	 */
	public Map<Folder, List<Letter>> get(String accountUuid) {
		Map<Folder, List<Letter>> result = new LinkedHashMap<Folder, List<Letter>>();
		synchronized (letters) {
			Map<Folder, List<Letter>> folders = letters.get(accountUuid);
			if (folders != null) {
				for (Map.Entry<Folder, List<Letter>> entry : folders.entrySet()) {
					result.put(entry.getKey(), new ArrayList<Letter>(entry.getValue()));
				}
			}
		}
		return result;
	}

	/**
	 * Keeps the failure of an account's last check, or forgets it for null.
	 */
	public void setError(String accountUuid, ApplicationException error) {
		if (error == null) {
			errors.remove(accountUuid);
		} else {
			errors.put(accountUuid, error);
		}
	}

	/**
	 * @return the failure of the account's last check, null if it succeeded
	 */
	public ApplicationException getError(String accountUuid) {
		return errors.get(accountUuid);
	}

	/**
	 * @return true if the folder of the account holds letters
	 */
	public boolean containsLetters(Account account, Folder folder) {
		synchronized (letters) {
			Map<Folder, List<Letter>> folders = letters.get(account.getUuid());
			return folders != null && folders.containsKey(folder);
		}
	}

	/**
	 * @return number of letters held for all accounts
	 */
	public int getPersistedCountTotal() {
		int total = 0;
		synchronized (letters) {
			for (Map<Folder, List<Letter>> folders : letters.values()) {
				for (List<Letter> list : folders.values()) {
					total += list.size();
				}
			}
		}
		return total;
	}

	private void removeIfEmpty(String accountUuid, Map<Folder, List<Letter>> folders) {
		if (folders.isEmpty()) {
			letters.remove(accountUuid);
			accounts.remove(accountUuid);
		}
	}

	/**
	 * Sets the changed flag and notifies under one lock, so that events fired at once from two
	 * threads are both delivered.
	 */
	private void fire(NotificationCacheEventType type, Account account, Folder folder, List<Letter> list) {
		synchronized (fireLock) {
			setChanged();
			notifyObservers(new NotificationCacheEvent(type, account, Collections.singletonMap(folder, list)));
		}
	}
}
