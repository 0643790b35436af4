package net.sf.synoria.app.notification;

import java.util.List;
import java.util.Map;

import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

/**
 * Tells what changed in the notification cache for one account.
 */
public class NotificationCacheEvent {

	/** Type of cache update event. */
	private NotificationCacheEventType type;
	/** Account whose letters changed. */
	private Account account;
	/** The letters added, removed or marked, by folder. */
	private Map<Folder, List<Letter>> letters;

	public NotificationCacheEvent(NotificationCacheEventType type, Account account, Map<Folder, List<Letter>> letters) {
		this.type = type;
		this.account = account;
		this.letters = letters;
	}

	/** @return type of cache update event */
	public NotificationCacheEventType getType() {
		return type;
	}

	/** @return account whose letters changed */
	public Account getAccount() {
		return account;
	}

	/** @return the letters added, removed or marked, by folder */
	public Map<Folder, List<Letter>> getLetters() {
		return letters;
	}

	/**
	 * Type of notification cache events.
	 * <ul>
	 * <li>NEW - letters were added to a folder.</li>
	 * <li>REMOVED - the letters of a folder were removed.</li>
	 * <li>MARKED - letters were marked on the server and left the cache.</li>
	 * </ul>
	 */
	public enum NotificationCacheEventType {
		NEW, REMOVED, MARKED;
	}
}
