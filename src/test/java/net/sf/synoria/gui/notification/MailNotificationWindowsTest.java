/*
 * Drives the detailed and simple mail notification windows against a GreenMail server started in
 * this JVM, and checks the progress and error windows that NotificationBlockUITask shows around a
 * failing command. Each mail test delivers letters, builds IMAP accounts that point at GreenMail's
 * dynamic IMAP port, and fills the notification cache with CheckUnreadMultipleCommand. It then
 * shows a window on the event thread and clicks its buttons and popup items, checking components
 * through onEdt and server flags through waitFor. The fields carry state between setUp, the test
 * and tearDown: the accounts list lets tearDown empty their cache entries, and window is disposed
 * after every test.
 */
package net.sf.synoria.gui.notification;

import static net.sf.synoria.SwingTestSupport.find;
import static net.sf.synoria.SwingTestSupport.onEdt;
import static net.sf.synoria.SwingTestSupport.waitFor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.mail.Flags;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import net.sf.synoria.TestContext;
import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.account.AccountServerBean;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.extension.notification.NotificationExtensionPoint;
import net.sf.synoria.app.notification.DetailedMailNotification;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.app.notification.SimpleMailNotification;
import net.sf.synoria.app.state.StateContext;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.CommandExecutionListener;
import net.sf.synoria.command.impl.mail.CheckUnreadMultipleCommand;
import net.sf.synoria.command.impl.mail.TestConnectionCommand;
import net.sf.synoria.command.task.CommandExecutable;
import net.sf.synoria.command.task.NotificationBlockUITask;
import net.sf.synoria.gui.notification.mail.DetailedMailNotificationWindow;
import net.sf.synoria.gui.notification.mail.MessageOperationsNotificationExtensionPoint;
import net.sf.synoria.gui.notification.mail.SimpleMailNotificationWindow;
import net.sf.synoria.gui.notification.window.modal.ProgressNotificationWindow;
import net.sf.synoria.gui.notification.window.modal.SystemNotificationWindow;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.MailBoxPreferences;

/**
 * The mail notification windows and their popups against GreenMail, and the progress and error
 * windows of NotificationBlockUITask. Needs a display.
 */
class MailNotificationWindowsTest {

	/**
	 * Both the context and the cache are singletons shared by all tests, so tearDown must undo
	 * what a test puts into them.
	 */
	private final ApplicationContext context = ApplicationContext.getInstance();
	private final NotificationCache cache = NotificationCache.getInstance();
	/**
	 * Every account made by account() is added here, so tearDown can clear that account's folders
	 * from the notification cache.
	 */
	private final List<AccountBean> accounts = new ArrayList<AccountBean>();
	/**
	 * Added to the notification extensions in setUp and removed in tearDown, so the registration
	 * lasts only for one test.
	 */
	private final NotificationExtensionPoint operations = new MessageOperationsNotificationExtensionPoint();
	private GreenMail greenMail;
	private GreenMailUser alice;
	private GreenMailUser bob;
	/**
	 * The window under test: set by show(), or to the owner frame in the block UI test. tearDown
	 * disposes it on the event thread.
	 */
	private Window window;

	@BeforeEach
	void setUp() throws Exception {
		TestContext.load();
		// Dynamic ports let the servers bind to free ports, so the code reads the port back
		// through greenMail.getImap().getPort() and never uses a fixed one.
		greenMail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.ALL));
		greenMail.start();
		alice = greenMail.setUser("alice@localhost", "alice", "alice-pw");
		bob = greenMail.setUser("bob@localhost", "bob", "bob-pw");
		// Each test gets a fresh StateContext, and tearDown sets it back to null.
		context.setStateContext(new StateContext());
		ExtensionProvider.Provider.getNotificationExtensions().add(operations);
	}

	@AfterEach
	void tearDown() throws Exception {
		if (window != null) {
			// invokeAndWait makes disposal finish on the event thread before the server stops.
			SwingUtilities.invokeAndWait(() -> window.dispose());
		}
		ExtensionProvider.Provider.getNotificationExtensions().remove(operations);
		greenMail.stop();
		for (AccountBean account : accounts) {
			// Removes every folder entry of each account this test created, so the singleton cache
			// is empty for the next test.
			for (Folder folder : cache.get(account.getUuid()).keySet()) {
				cache.remove(account.getUuid(), folder);
			}
		}
		// Empties the accounts cache, which account() filled.
		context.getAccountsCache().setAccounts(Collections.<Account> emptyList());
		context.setStateContext(null);
	}

	@Test
	void detailedWindowBrowsesLettersAndMarksOneAsRead() throws Exception {
		// Two letters for the first user and one for the second give the counters 1 / 2 and 1 / 1
		// asserted below.
		deliver(alice, "A1", "A2");
		deliver(bob, "B1");
		AccountBean first = account("alice", "alice-pw");
		AccountBean second = account("bob", "bob-pw");
		// Checks the server for every cached account and fills the notification cache with the
		// unread letters per folder.
		new CheckUnreadMultipleCommand().execute();
		List<DetailedMailNotification> data = new ArrayList<DetailedMailNotification>();
		for (AccountBean account : accounts) {
			// One detailed notification per account, built from that account's map of folders in
			// the cache.
			data.add(new DetailedMailNotification(account, cache.get(account.getUuid()), null));
		}
		show(() -> new DetailedMailNotificationWindow(data));

		// Each account section opens on its first letter: A1 with 1 / 2, and B1 with 1 / 1.
		assertTrue(onEdt(() -> labels().containsAll(List.of("A1", "1 / 2", "B1", "1 / 1"))));
		assertTrue(onEdt(() -> texts().containsAll(List.of(first.getTitle(), second.getTitle(), "INBOX"))));
		click(">");
		assertTrue(onEdt(() -> labels().containsAll(List.of("A2", "2 / 2")) && !labels().contains("A1")));
		// Paging wraps around. From A2 at 2 / 2, > goes back to A1 at 1 / 2, and < from 1 / 2 goes
		// to A2 at 2 / 2.
		click(">");
		assertTrue(onEdt(() -> labels().containsAll(List.of("A1", "1 / 2"))));
		click("<");
		assertTrue(onEdt(() -> labels().containsAll(List.of("A2", "2 / 2"))));

		// the envelope button of alice's letter opens the letter actions
		SwingUtilities.invokeAndWait(() -> find(window, JButton.class).stream()
				.filter(b -> b.getIcon() != null && b.getClientProperty("account") == first).findFirst()
				.orElseThrow().doClick());
		// invokeAndWait has returned after the click was handled, so the popup it opened is
		// already the selected menu path.
		List<JMenuItem> items = popupItems();
		assertEquals(List.of(context.getI18NBundleValue("action.mark.as.read.label"),
				context.getI18NBundleValue("action.delete.label")),
				items.stream().map(JMenuItem::getText).collect(Collectors.toList()));
		// The first item, mark as read, acts on the letter shown now, which is A2.
		SwingUtilities.invokeAndWait(() -> items.get(0).doClick());

		// The SEEN flag is set on the server in the background, so the test polls. A1 must stay
		// unseen.
		waitFor(() -> seen(alice, "A2"), 10000);
		assertFalse(seen(alice, "A1"));
		// After A2 is gone, the window shows only A1 as 1 / 1, and the > button no longer shows
		// for a single letter.
		assertTrue(onEdt(() -> labels().containsAll(List.of("A1", "1 / 1")) && !labels().contains("A2")
				&& !texts().contains(">")));
		// The cached inbox of the first account drops from two letters to one.
		waitFor(() -> cache.get(first, inbox(first)).size() == 1, 10000);
	}

	@Test
	void simpleWindowShowsCountsAndMarksAllOfAnAccountAsRead() throws Exception {
		// Only the first user gets letters. The second account is shown with a count of 0.
		deliver(alice, "A1", "A2");
		AccountBean first = account("alice", "alice-pw");
		AccountBean second = account("bob", "bob-pw");
		new CheckUnreadMultipleCommand().execute();
		String unread = context.getI18NBundleValue("tooltip.unread");
		// The counts go in directly, 2 and 0, and are not read from the cache.
		show(() -> new SimpleMailNotificationWindow(List.of(new SimpleMailNotification(first, 2, null),
				new SimpleMailNotification(second, 0, null))));

		// Labels in component order: the count and the unread tooltip for the first account, then
		// an empty count and the normal tooltip for the account with zero letters.
		assertTrue(onEdt(() -> labels().equals(List.of("2", unread, "", context.getI18NBundleValue("tooltip.normal")))));

		// the account button opens the account actions
		SwingUtilities.invokeAndWait(() -> find(window, JButton.class).stream()
				.filter(b -> first.getTitle().equals(b.getText())).findFirst().orElseThrow().doClick());
		List<JMenuItem> items = popupItems();
		// The first item of the account popup is mark all as read.
		assertEquals(context.getI18NBundleValue("action.mark.as.read.all.label"), items.get(0).getText());
		SwingUtilities.invokeAndWait(() -> items.get(0).doClick());

		// The unread label goes away as soon as the click has been handled on the event thread.
		assertTrue(onEdt(() -> !labels().contains(unread)));
		waitFor(() -> seen(alice, "A1") && seen(alice, "A2"), 10000);
		// Once both letters are seen on the server, the account's cache entry becomes empty.
		waitFor(() -> cache.get(first.getUuid()).isEmpty(), 10000);
	}

	@Test
	void blockUiTaskShowsProgressThenTheErrorOfTheFailedCommand() throws Exception {
		// The wrong password makes TestConnectionCommand fail, which leads to the error window.
		AccountBean account = account("alice", "wrong");
		final JFrame owner = new JFrame();
		// Held in window so tearDown disposes the frame even when an assertion fails.
		window = owner;
		SwingUtilities.invokeAndWait(() -> {
			owner.setSize(300, 200);
			owner.setVisible(true);
		});
		NotificationBlockUITask task = new NotificationBlockUITask(
				new TestConnectionCommand(account, account.getIngoingServer()), owner);
		// Set on the thread that runs the command and read on the test thread, so an atomic holder
		// is used.
		final AtomicReference<Boolean> progressShown = new AtomicReference<Boolean>();
		// called before the task's own listener hides the progress window
		task.addCommandExecutionListener(new CommandExecutionListener() {
			public void beforeExecution(CommandExecutable executable) {
			}

			public void afterExecution(CommandExecutable executable) {
				try {
					// The glass pane must be the progress window, visible, and holding exactly one
					// button.
					progressShown.set(onEdt(() -> owner.getGlassPane() instanceof ProgressNotificationWindow
							&& owner.getGlassPane().isVisible()
							&& find((Container) owner.getGlassPane(), JButton.class).size() == 1));
				} catch (Exception e) {
					// The listener method declares no checked exceptions, so onEdt's exception is
					// wrapped.
					throw new IllegalStateException(e);
				}
			}
		});
		// The service runs the task in the background. The test returns at once and polls for the
		// error window.
		CommandExecutionService.Service.execute(task);

		// The error window is looked for among the windows owned by the frame.
		waitFor(() -> errorWindow(owner) != null, 10000);
		assertTrue(progressShown.get(), "progress window with a Cancel button over the owner");
		SwingUtilities.invokeAndWait(() -> {
			SystemNotificationWindow error = errorWindow(owner);
			assertFalse(owner.getGlassPane() instanceof ProgressNotificationWindow);
			// The message label shows the text for exception code "100", and the details area must
			// hold some text.
			assertEquals(context.getExceptionCodesBundle().get("100"), find(error, JLabel.class).get(0).getText());
			assertFalse(find(error, JTextArea.class).get(0).getText().isEmpty());
			// The default button closes the error window, so no modal dialog is left open.
			error.getRootPane().getDefaultButton().doClick();
		});
	}

	/**
	 * Builds the window on the event thread. Exceptions from the factory are wrapped so that they
	 * surface through invokeAndWait.
	 */
	private void show(Callable<JWindow> create) throws Exception {
		final AtomicReference<JWindow> ref = new AtomicReference<JWindow>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				ref.set(create.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The cast that follows means every window passed here must be a
		// SlideInNotificationWindow. showNotification is called from the test thread, and the
		// method then polls until the window is showing.
		window = ref.get();
		((net.sf.synoria.gui.notification.window.desktop.slidein.SlideInNotificationWindow) window).showNotification();
		waitFor(() -> window.isShowing(), 10000);
	}

	/**
	 * Clicks the first button whose text equals the given text, and throws NoSuchElementException
	 * when there is none.
	 */
	private void click(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(window, JButton.class).stream().filter(b -> text.equals(b.getText()))
				.findFirst().orElseThrow().doClick());
	}

	/**
	 * @return the items of the open popup
	 */
	private static List<JMenuItem> popupItems() throws Exception {
		// Reads the popup from the selected path of the default MenuSelectionManager. path[0] must
		// be a JPopupMenu, and each of its children is cast to JMenuItem.
		final List<JMenuItem> items = new ArrayList<JMenuItem>();
		SwingUtilities.invokeAndWait(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			assertTrue(path.length > 0 && path[0] instanceof JPopupMenu, "popup open");
			for (Component item : ((JPopupMenu) path[0]).getComponents()) {
				items.add((JMenuItem) item);
			}
		});
		return items;
	}

	/**
	 * Only showing labels are kept, in component tree order, so hidden parts of the window do not
	 * count.
	 */
	private List<String> labels() {
		return find(window, JLabel.class).stream().filter(Component::isShowing).map(JLabel::getText)
				.collect(Collectors.toList());
	}

	/**
	 * The same walk as labels(), but over the texts of showing buttons.
	 */
	private List<String> texts() {
		return find(window, AbstractButton.class).stream().filter(Component::isShowing).map(AbstractButton::getText)
				.collect(Collectors.toList());
	}

	/**
	 * Returns the first visible SystemNotificationWindow owned by the frame, or null so that
	 * waitFor keeps polling.
	 */
	private static SystemNotificationWindow errorWindow(JFrame owner) {
		for (Window owned : owner.getOwnedWindows()) {
			if (owned instanceof SystemNotificationWindow && owned.isVisible()) {
				return (SystemNotificationWindow) owned;
			}
		}
		return null;
	}

	/**
	 * Reads the SEEN flag straight from GreenMail's store for the first inbox letter with that
	 * subject. Throws AssertionError when no letter has that subject.
	 */
	private boolean seen(GreenMailUser user, String subject) throws Exception {
		for (StoredMessage message : greenMail.getManagers().getImapHostManager().getInbox(user).getMessages()) {
			if (subject.equals(message.getMimeMessage().getSubject())) {
				return message.isSet(Flags.Flag.SEEN);
			}
		}
		throw new AssertionError("no letter " + subject);
	}

	/**
	 * @return an active IMAP account on GreenMail, added to the accounts cache
	 */
	private AccountBean account(String login, String password) {
		// A random UUID keeps the cache keys of different accounts and tests apart.
		AccountBean account = new AccountBean(UUID.randomUUID().toString());
		account.setTitle(login + " IMAP");
		account.setEmailAddress(login + "@localhost");
		account.setMailBoxPreferences(new MailBoxPreferences());
		account.getUserCredentials().setUserName(login);
		account.getUserCredentials().setPassword(password.toCharArray());
		IMAPFolder inbox = new IMAPFolder();
		inbox.setName("INBOX");
		inbox.setLabel("INBOX");
		inbox.setDelimiter(".");
		inbox.setEnabled(true);
		// INBOX is the only folder, so inbox() finds it at index 0.
		account.getMailBox().getFolders().add(inbox);
		AccountServerBean server = account.getIngoingServer();
		// No connection security and a fixed port, so the account talks plain IMAP to GreenMail's
		// dynamic port.
		server.setConnectionSecurity(Protocol.NONE.getId());
		server.getServerSettings().setProtocolType(Protocol.IMAP.getId());
		server.getServerSettings().setHost("localhost");
		server.getServerSettings().setUseDefaultPort(false);
		server.getServerSettings().setPort(greenMail.getImap().getPort());
		accounts.add(account);
		// The cache gets a copy of all accounts made so far, so the second call keeps the first
		// account.
		context.getAccountsCache().setAccounts(new ArrayList<Account>(accounts));
		return account;
	}

	private static Folder inbox(Account account) {
		// account() puts INBOX first, so index 0 is the inbox.
		return account.getMailBox().getFolders().get(0);
	}

	private static void deliver(GreenMailUser user, String... subjects) {
		for (String subject : subjects) {
			// Builds raw MIME text with CRLF line ends. The empty string makes the blank line
			// between headers and body, and the Message-ID comes from the subject so each letter
			// gets its own.
			user.deliver(GreenMailUtil.newMimeMessage(String.join("\r\n", "From: carol@example.org",
					"To: " + user.getEmail(), "Message-ID: <" + subject + "@example.org>", "Subject: " + subject, "",
					"Text of " + subject, "")));
		}
	}
}
