/*
 * Drives StateContext through its states. It changes the shared accounts cache and notification
 * cache that StateContext observes, and calls its checking and error methods. Each state it
 * reports is recorded in a list, and the test checks the last one.
 */
package net.sf.synoria.app.state;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.sf.synoria.TestContext;
import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.account.AccountsCache;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.impl.mailbox.POP3Folder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Letter;

class StateContextTest {

	@Test
	void unreadLettersOfActiveAccountsAndInactiveAccounts() throws Exception {
		ApplicationContext context = TestContext.load();
		AccountsCache accounts = context.getAccountsCache();
		NotificationCache cache = NotificationCache.getInstance();
		StateContext state = new StateContext();
		// Wiring the observers lets cache changes reach the state without direct calls.
		accounts.addObserver(state.getAccountCacheObserver());
		cache.addObserver(state.getNotificationCacheObserver());
		final List<State> told = new ArrayList<State>();
		state.addObserver(told::add);

		AccountBean first = new AccountBean("state-1");
		first.setActive(true);
		AccountBean second = new AccountBean("state-2");
		second.setActive(true);
		accounts.setAccounts(Arrays.<Account> asList(first, second));
		POP3Folder inbox = new POP3Folder();
		try {
			// With two active accounts and no letters the state is NORMAL.
			state.stateChanged();
			assertEquals(State.NORMAL, last(told));

			cache.put(first, inbox, Arrays.<Letter> asList(letter("a"), letter("b")));
			cache.put(second, inbox, Arrays.<Letter> asList(letter("c")));
			// Three unread letters across the two accounts turn the state to UNREAD.
			assertEquals(State.UNREAD, last(told));
			assertEquals(3, cache.getPersistedCountTotal());

			state.checkingStarted();
			assertEquals(State.CHECKING, last(told));
			state.errorOccured();
			assertEquals(State.ERROR, last(told));
			state.checkingStarted();
			// A complete check after the error brings back UNREAD while the letters stay cached.
			state.checkingFinished();
			assertEquals(State.UNREAD, last(told));

			Map<Account, Boolean> statuses = new HashMap<Account, Boolean>();
			statuses.put(first, false);
			statuses.put(second, false);
			// Marking both accounts inactive gives the inactive variants of the same states.
			accounts.updateStatuses(statuses);
			assertEquals(State.UNREAD_INACTIVE, last(told));
			cache.remove(first.getUuid(), inbox);
			cache.remove(second.getUuid(), inbox);
			assertEquals(State.NORMAL_INACTIVE, last(told));
		} finally {
			cache.remove(first.getUuid(), inbox);
			cache.remove(second.getUuid(), inbox);
			accounts.setAccounts(Collections.<Account> emptyList());
		}
	}

	private static State last(List<State> told) {
		return told.get(told.size() - 1);
	}

	private static LetterImpl letter(String uid) {
		LetterImpl letter = new LetterImpl();
		letter.setUid(uid);
		return letter;
	}
}
