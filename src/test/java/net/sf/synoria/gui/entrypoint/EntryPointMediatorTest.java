/*
 * Connects a StateContext as an observer of the application's accounts cache and the notification
 * cache, and an EntryPointMediator as an observer of that state context. The test then drives the
 * state context through a mail check and the cache through letters arriving and being removed.
 * After each step it reads the docklet's tooltip and menu enablement on the event thread. An entry
 * point extension added to ExtensionProvider puts its item at the top of the menu. The caches, the
 * provider's list and the context object are shared by the application, so the finally block
 * undoes each registration and disposes the windows that were shown.
 */
package net.sf.synoria.gui.entrypoint;

import static net.sf.synoria.SwingTestSupport.onEdt;
import static net.sf.synoria.SwingTestSupport.waitFor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import net.sf.synoria.TestContext;
import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.account.AccountsCache;
import net.sf.synoria.app.extension.EntryPointExtensionPoint;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.app.state.StateContext;
import net.sf.synoria.gui.entrypoint.window.EntryPointWindow;
import net.sf.synoria.gui.notification.mail.DetailedMailNotificationWindow;
import net.sf.synoria.gui.notification.splash.SimpleSplashWindow;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.impl.mailbox.POP3Folder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Addressee;
import net.sf.synoria.mail.model.Letter;

/**
 * The mediator shows the states of the state context on the docklet, with the tooltip and the menu
 * items the state classes set. Needs a display.
 */
class EntryPointMediatorTest {

	@Test
	void dockletFollowsTheStateContext() throws Exception {
		final ApplicationContext context = TestContext.load();
		AccountsCache accounts = context.getAccountsCache();
		NotificationCache cache = NotificationCache.getInstance();
		StateContext stateContext = new StateContext();
		accounts.addObserver(stateContext.getAccountCacheObserver());
		cache.addObserver(stateContext.getNotificationCacheObserver());
		final JMenuItem extra = new JMenuItem("Extra");
		// The extension inserts its item at TOP with a separator, which the menu check expects as
		// Extra followed by "-".
		EntryPointExtensionPoint point = menu -> menu.insert(extra, EntryPointMenu.MenuLayout.TOP, true);
		ExtensionProvider.Provider.getEntryPointExtensions().add(point);

		AccountBean account = new AccountBean("entry-point");
		account.setActive(true);
		accounts.setAccounts(Arrays.<Account> asList(account));
		POP3Folder inbox = new POP3Folder();
		// Creating the mediator puts it into the application context under its class name, as the
		// first assertion checks.
		final EntryPointMediator mediator = new EntryPointMediator();
		stateContext.addObserver(mediator);
		try {
			assertSame(mediator, context.getObject(EntryPointMediator.class.getName()));
			// told before the entry point exists: shown once it is there
			stateContext.stateChanged();
			// The entry point is created only here, with the docklet's id; the state change told
			// earlier must already be shown on it.
			mediator.initialize(EntryPointType.DOCKLET.getId());
			assertTrue(onEdt(() -> mediator.getEntryPoint() instanceof EntryPointWindow
					&& mediator.getEntryPoint().getType() == EntryPointType.DOCKLET));
			// Before any check: the normal tooltip, and both Check mail and Notify again enabled.
			assertState(mediator, context.getI18NBundleValue("tooltip.normal"), true, true);
			assertTrue(onEdt(() -> {
				JPopupMenu menu = mediator.getEntryPoint().getPopupMenu();
				List<String> labels = new ArrayList<String>();
				for (Component component : menu.getComponents()) {
					// Separators are not JMenuItems and are listed as "-".
					labels.add(component instanceof JMenuItem ? ((JMenuItem) component).getText() : "-");
				}
				return labels.equals(Arrays.asList("Extra", "-", "Check mail", "Notify again", "-", "Settings", "-", "Exit"));
			}), "menu: the extension's item, then Check mail, Notify again, Settings, Exit");
			assertTrue(onEdt(() -> {
				for (Window window : Window.getWindows()) {
					// A width above 0 means the window has been sized for its image.
					if (window instanceof SimpleSplashWindow && window.isShowing() && window.isAlwaysOnTop()
							&& window.getWidth() > 0) {
						return true;
					}
				}
				return false;
			}), "the docklet window shows the state image");

			// While a check runs, Check mail is disabled and Notify again stays enabled.
			stateContext.checkingStarted();
			assertState(mediator, context.getI18NBundleValue("tooltip.checking"), false, true);
			// Letters put into the cache during the check do not change the tooltip before the
			// check finishes.
			cache.put(account, inbox, Arrays.<Letter> asList(letter("a"), letter("b")));
			assertState(mediator, context.getI18NBundleValue("tooltip.checking"), false, true);

			stateContext.checkingFinished();
			// Once the check finishes, the tooltip counts the two unread letters, e.g. "2 "
			// followed by the unread text.
			assertState(mediator, "2 " + context.getI18NBundleValue("tooltip.unread"), true, true);
			// the check brought letters: the preferred (detailed) notification window shows them
			waitFor(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof DetailedMailNotificationWindow && window.isShowing()) {
						return true;
					}
				}
				return false;
			}, 5000);

			// Removing the folder's letters brings back the normal tooltip.
			cache.remove(account.getUuid(), inbox);
			assertState(mediator, context.getI18NBundleValue("tooltip.normal"), true, true);
		} finally {
			// Run again here so that a failed assertion still leaves the shared cache without
			// these letters.
			cache.remove(account.getUuid(), inbox);
			accounts.setAccounts(Collections.<Account> emptyList());
			accounts.deleteObserver(stateContext.getAccountCacheObserver());
			cache.deleteObserver(stateContext.getNotificationCacheObserver());
			ExtensionProvider.Provider.getEntryPointExtensions().remove(point);
			context.removeObject(EntryPointMediator.class.getName());
			SwingUtilities.invokeAndWait(() -> {
				// The entry point is null when initialize never ran or failed, and then there is
				// nothing to remove.
				if (mediator.getEntryPoint() != null) {
					mediator.getEntryPoint().removeListeners();
					mediator.getEntryPoint().removePoint();
				}
				for (Window window : Window.getWindows()) {
					if (window instanceof DetailedMailNotificationWindow) {
						window.dispose();
					}
				}
			});
		}
	}

	private static void assertState(final EntryPointMediator mediator, String toolTip, boolean checkMail,
			boolean notifyAgain) throws Exception {
		// The values are read on the event thread and carried back, so the assertion runs on the
		// test thread and its failure is reported as it is.
		final AtomicReference<Object[]> seen = new AtomicReference<Object[]>();
		SwingUtilities.invokeAndWait(() -> {
			AppEntryPoint entryPoint = mediator.getEntryPoint();
			seen.set(new Object[] { entryPoint.getToolTip(), entryPoint.getPopupMenu().getCheckMail().isEnabled(),
					entryPoint.getPopupMenu().getNotifyAgain().isEnabled() });
		});
		assertArrayEquals(new Object[] { toolTip, checkMail, notifyAgain }, seen.get());
	}

	/**
	 * A letter with only a uid, a sender and a subject; no folder, date or text.
	 */
	private static LetterImpl letter(String uid) {
		LetterImpl letter = new LetterImpl();
		letter.setUid(uid);
		letter.setSender(new Addressee("Ann", "ann@example.org"));
		letter.setSubject("Letter " + uid);
		return letter;
	}
}
