/*
 * Drives the settings window the way a user would: it adds, edits, deactivates and deletes
 * accounts, creates and removes remote folders, adds signatures, and changes the check interval
 * and notification type. Each change is applied and then checked in the accounts cache, the user
 * data file and the GreenMail server. setUp starts GreenMail on free ports, keeps a copy of the
 * preferences, subscribes an observer to account cache events and opens a SettingsMediator.
 * tearDown disposes every window and puts the shared singleton state back. Clicks that open modal
 * dialogs are posted with invokeLater, because invokeAndWait would block until the dialog closes.
 * The dialog is then found by polling with the local waitFor.
 */
package net.sf.synoria.gui.settings;

import static net.sf.synoria.SwingTestSupport.onEdt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import net.sf.synoria.TestContext;
import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.account.AccountCacheEvent;
import net.sf.synoria.app.account.AccountCacheEvent.AccountCacheEventType;
import net.sf.synoria.app.model.PersonSignature;
import net.sf.synoria.app.model.PersonalData;
import net.sf.synoria.app.model.UserData;
import net.sf.synoria.app.model.UserPreferences;
import net.sf.synoria.app.model.io.UserDataReader;
import net.sf.synoria.command.timer.TimerWrapper;
import net.sf.synoria.gui.component.list.CheckedValueListModel;
import net.sf.synoria.gui.component.tree.CheckedValueTreeModel;
import net.sf.synoria.gui.notification.window.modal.SystemNotificationWindow;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.MailBoxPreferences;
import net.sf.synoria.util.GenericObserver;

/**
 * The settings window driven as a user would, against GreenMail running in this JVM: modal
 * dialogs are found among the showing windows and filled on the event thread.
 */
class SettingsTest {

	private final ApplicationContext context = ApplicationContext.getInstance();
	/**
	 * Events are kept in arrival order, and the tests read them by index. A copy-on-write list
	 * lets the test thread see appends made on any thread.
	 */
	private final List<AccountCacheEvent> events = new CopyOnWriteArrayList<AccountCacheEvent>();
	/**
	 * A single observer instance, so tearDown can unsubscribe exactly what setUp subscribed.
	 */
	private final GenericObserver<AccountCacheEvent> observer = events::add;
	private GreenMail greenMail;
	private GreenMailUser user;
	private UserPreferences preferences;
	private SettingsMediator settings;

	@BeforeEach
	void setUp() throws Exception {
		TestContext.load();
		greenMail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.ALL));
		greenMail.start();
		user = greenMail.setUser("dora@localhost", "dora", "dora-pw");
		// A copy of the preferences as they were before the test, put back in tearDown.
		preferences = new UserPreferences(context.getUserData().getPreferences());
		context.getAccountsCache().addObserver(observer);
		// The mediator is built and shown on the event thread and returned through onEdt.
		settings = onEdt(() -> {
			SettingsMediator mediator = new SettingsMediator();
			mediator.showSettings();
			return mediator;
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		onEdt(() -> {
			// Disposes every window, including modal dialogs a failing test left open, before the
			// server stops.
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
			return null;
		});
		greenMail.stop();
		context.getAccountsCache().deleteObserver(observer);
		context.getAccountsCache().setAccounts(Collections.<Account> emptyList());
		UserData userData = context.getUserData();
		// Restores the preferences and clears the signatures and the default signature that tests
		// may have applied.
		userData.setPreferences(preferences);
		userData.getPersonalData().setSignatures(new HashMap<String, PersonSignature>());
		userData.getPersonalData().setDefaultSignature(null);
		// The check interval test puts a TimerWrapper into the context. Its timer is discarded and
		// the object removed, so no timer outlives the test.
		if (context.containsObject(TimerWrapper.class.getName())) {
			((TimerWrapper) context.getObject(TimerWrapper.class.getName())).discardTimer();
			context.removeObject(TimerWrapper.class.getName());
		}
	}

	@Test
	void imapAccountIsAddedEditedDeactivatedAndDeleted() throws Exception {
		// The extra remote mailbox must appear in the wizard's folder tree next to INBOX.
		greenMail.getManagers().getImapHostManager().createMailbox(user, "Projects");
		AccountBean old = openWithAccount("Old");
		AccountsPanel accounts = one(settings.getSettingsDialog(), AccountsPanel.class);
		// As the clicks below use them, button 0 adds, 1 edits, 2 deletes and 3 switches the
		// selected account's active state.
		List<JButton> buttons = all(accounts, JButton.class);
		JList list = one(accounts, JList.class);

		// the old account goes and the new one comes in the same Apply
		later(() -> buttons.get(2).doClick());
		later(() -> buttons.get(0).doClick());
		AccountCreationWizard wizard = showing(AccountCreationWizard.class);
		onEdt(() -> {
			// The text fields in order: title, user name, password and email address.
			List<JTextField> general = all(one(wizard, AccountGeneralInfoPanel.class), JTextField.class);
			general.get(0).setText("Dora");
			general.get(1).setText("dora");
			general.get(2).setText("dora-pw");
			general.get(3).setText("dora@localhost");
			List<AccountServerInfoPanel> servers = all(wizard.getContentPane(), AccountServerInfoPanel.class);
			// The protocol combo box holds enum names, so IMAP is selected by its name.
			one(servers.get(0), JComboBox.class).setSelectedItem(Protocol.IMAP.name());
			fillServer(servers.get(0), greenMail.getImap().getPort());
			fillServer(servers.get(1), greenMail.getSmtp().getPort());
			return null;
		});
		// Three Next presses reach the mailbox page, which loads the folder tree from the server.
		for (int i = 0; i < 3; i++) {
			later(() -> button(wizard, "Next >").doClick());
		}
		JTree tree = one(one(wizard, AccountMailBoxInfoPanel.class), JTree.class);
		// waitFor polls until the value is not null, so the ternary turns false into null.
		waitFor(() -> labels(tree).contains("Projects") ? true : null);
		assertTrue(labels(tree).contains("INBOX"));
		later(() -> button(wizard, "Finish").doClick());
		waitFor(() -> wizard.isShowing() ? null : true);
		assertEquals(1, onEdt(() -> list.getModel().getSize()));

		// Apply must raise INSERT for the new account and then DELETE for the old one, with the
		// old bean as the deleted account.
		apply();
		AccountBean cached = (AccountBean) context.getAccountsCache().getByTitle("Dora");
		assertNotNull(cached);
		assertEquals(1, context.getAccountsCache().getAccounts().size());
		assertEquals(AccountCacheEventType.INSERT, events.get(0).getType());
		assertEquals(AccountCacheEventType.DELETE, events.get(1).getType());
		assertSame(old, events.get(1).getAccounts()[0]);
		assertEquals(Protocol.IMAP.getId(), cached.getIngoingServer().getServerSettings().getProtocolType());
		AccountBean stored = stored(cached.getUuid());
		assertEquals("dora@localhost", stored.getEmailAddress());
		assertEquals(greenMail.getImap().getPort(), stored.getIngoingServer().getServerSettings().getPort());
		// The old account is gone from the stored user data as well as from the cache.
		assertNull(stored(old.getUuid()));

		select(list);
		later(() -> buttons.get(1).doClick());
		AccountInfoDialog dialog = showing(AccountInfoDialog.class);
		onEdt(() -> {
			// Field 1 of each server panel is the port. The incoming port becomes 10143 and the
			// outgoing port is left blank.
			all(all(dialog.getContentPane(), AccountServerInfoPanel.class).get(0), JTextField.class).get(1)
					.setText("10143");
			all(all(dialog.getContentPane(), AccountServerInfoPanel.class).get(1), JTextField.class).get(1).setText("");
			return null;
		});
		later(() -> button(dialog, "OK").doClick());
		waitFor(() -> dialog.isShowing() ? null : true);
		apply();
		assertEquals(AccountCacheEventType.EDIT, events.get(events.size() - 1).getType());
		assertEquals(10143, cached.getIngoingServer().getServerSettings().getPort());
		assertEquals(10143, stored(cached.getUuid()).getIngoingServer().getServerSettings().getPort());
		assertTrue(cached.getOutgoingServer().getServerSettings().isUseDefaultPort(), "a blank port is the default port");

		select(list);
		// The status button on the selected account gives a STATUS event and an inactive account,
		// both in the cache and in the file.
		later(() -> buttons.get(3).doClick());
		apply();
		assertEquals(AccountCacheEventType.STATUS, events.get(events.size() - 1).getType());
		assertFalse(cached.isActive());
		assertFalse(stored(cached.getUuid()).isActive());

		select(list);
		later(() -> buttons.get(2).doClick());
		// Deleting empties the list at once. Only Apply removes the account from the cache and the
		// file.
		waitFor(() -> list.getModel().getSize() == 0 ? true : null);
		apply();
		assertEquals(AccountCacheEventType.DELETE, events.get(events.size() - 1).getType());
		assertTrue(context.getAccountsCache().isEmpty());
		assertNull(stored(cached.getUuid()));
	}

	@Test
	void remoteFolderIsCreatedAndDeletedOnMailboxTab() throws Exception {
		String uuid = openWithAccount("Dora").getUuid();
		AccountInfoDialog dialog = editAccount();
		AccountMailBoxInfoPanel mailBox = one(dialog, AccountMailBoxInfoPanel.class);
		JTree tree = one(mailBox, JTree.class);
		@SuppressWarnings("unchecked")
		CheckedValueTreeModel<Folder> model = (CheckedValueTreeModel<Folder>) tree.getModel();

		// Button 1 of the mailbox panel asks for a name through an input dialog and creates that
		// folder on the server.
		later(() -> all(mailBox, JButton.class).get(1).doClick());
		JDialog input = showingInput();
		onEdt(() -> {
			one(input, JTextField.class).setText("Reports");
			button(input, "OK").doClick();
			return null;
		});
		waitFor(() -> labels(tree).contains("Reports") ? true : null);
		assertNotNull(greenMail.getManagers().getImapHostManager().getFolder(user, "Reports"));
		onEdt(() -> {
			// Ticks the new folder in the checked tree model, as a click on its check box would.
			model.select(named(model.getElements(), "Reports"), true);
			return null;
		});
		// ticked and accepted, the new folder is one of the account's folders, and checked
		later(() -> button(dialog, "OK").doClick());
		waitFor(() -> dialog.isShowing() ? null : true);
		apply();
		assertTrue(named(stored(uuid).getMailBox().getFolders(), "Reports").isEnabled());

		select(one(settings.getSettingsDialog(), JList.class));
		AccountInfoDialog again = editAccount();
		JTree folders = one(one(again, AccountMailBoxInfoPanel.class), JTree.class);
		onEdt(() -> {
			for (int row = 0; row < folders.getRowCount(); row++) {
				// Selects the tree row whose node text is Reports. Button 2 of the panel then
				// deletes the selected folder on the server.
				if (folders.getPathForRow(row).getLastPathComponent().toString().equals("Reports")) {
					folders.setSelectionRow(row);
				}
			}
			return null;
		});
		later(() -> all(one(again, AccountMailBoxInfoPanel.class), JButton.class).get(2).doClick());
		// Polls until the tree no longer lists Reports. The server must have dropped it, and INBOX
		// stays.
		waitFor(() -> labels(folders).contains("Reports") ? null : true);
		assertNull(greenMail.getManagers().getImapHostManager().getFolder(user, "Reports"));
		assertTrue(labels(folders).contains("INBOX"));
		later(() -> button(again, "OK").doClick());
		waitFor(() -> again.isShowing() ? null : true);
		apply();
		// After Apply the stored account no longer has a folder of that name.
		assertFalse(stored(uuid).getMailBox().getFolders().stream().anyMatch(f -> "Reports".equals(f.getName())));
	}

	@Test
	void twoSignaturesAreAddedAndOneIsMadeDefault() throws Exception {
		PersonalDataPanel panel = one(settings.getSettingsDialog(), PersonalDataPanel.class);
		JButton add = all(panel, JButton.class).get(0);
		addSignature(add, "Private", "Dora");
		// The second signature becomes the default below, and its body is checked in the stored
		// file.
		addSignature(add, "Work", "Dora, Example Ltd.");
		JList list = one(panel, JList.class);
		assertEquals(2, onEdt(() -> list.getModel().getSize()));
		onEdt(() -> {
			// what a click on the radio button of the second row does
			((CheckedValueListModel<?>) list.getModel()).selectElement(1, true);
			return null;
		});

		apply();
		PersonalData personalData = context.getUserData().getPersonalData();
		assertEquals(2, personalData.getSignatures().size());
		assertEquals("Work", personalData.getDefaultSignature().getName());
		UserData stored = new UserData();
		new UserDataReader().read(context.getSettings().getUserDataFilePath(),
				context.getSettings().getUserKeyFilePath(), stored);
		assertEquals(2, stored.getPersonalData().getSignatures().size());
		assertEquals("Dora, Example Ltd.", stored.getPersonalData().getDefaultSignature().getBody());
	}

	@Test
	void checkIntervalAndNotificationTypeAreStoredAndTimerRestarted() throws Exception {
		// The timer starts with a 5 minute check interval, which period() reads as 5 * 60 * 1000 =
		// 300000 ms.
		TimerWrapper timerWrapper = new TimerWrapper();
		timerWrapper.startTimer(5, false);
		context.setObject(timerWrapper);
		Timer timer = timerWrapper.getTimer();
		assertEquals(5 * 60 * 1000, period(timer));

		onEdt(() -> {
			JSpinner interval = one(one(settings.getSettingsDialog(),
					net.sf.synoria.gui.settings.preferences.UserPreferencesPanel.class), JSpinner.class);
			// 7 minutes must give a period of 7 * 60 * 1000 = 420000 ms once Apply restarts the
			// timer.
			interval.setValue(7);
			one(one(settings.getSettingsDialog(),
					net.sf.synoria.gui.settings.preferences.NotificationPreferencesPanel.class), JComboBox.class)
					.setSelectedItem("Simple");
			return null;
		});
		apply();

		assertEquals(7, context.getUserData().getPreferences().getMinCheckInterval());
		assertEquals(0, context.getUserData().getPreferences().getNotificationTypeUsed());
		Properties stored = new Properties();
		try (InputStream in = new FileInputStream(context.getSettings().getUserPreferencesFilePath())) {
			stored.load(in);
		}
		assertEquals("7", stored.getProperty("minCheckInterval"));
		assertEquals("0", stored.getProperty("notificationTypeUsed"));
		// The wrapper must hold a new Timer. The old one must be cancelled, which is why schedule
		// throws IllegalStateException.
		assertNotSame(timer, timerWrapper.getTimer());
		assertThrows(IllegalStateException.class, () -> timer.schedule(new java.util.TimerTask() {
			public void run() {
			}
		}, 1000));
		assertEquals(7 * 60 * 1000, period(timerWrapper.getTimer()));
	}

	@Test
	void emptyFolderNameChangesNothing() throws Exception {
		openWithAccount("Dora");
		AccountInfoDialog dialog = editAccount();
		AccountMailBoxInfoPanel mailBox = one(dialog, AccountMailBoxInfoPanel.class);
		JTree tree = one(mailBox, JTree.class);
		List<String> before = labels(tree);
		// The number of server mailboxes before the attempt, compared after pressing OK with an
		// empty name.
		int folders = greenMail.getManagers().getImapHostManager().listMailboxes(user, "*").size();

		later(() -> all(mailBox, JButton.class).get(1).doClick());
		JDialog input = showingInput();
		later(() -> button(input, "OK").doClick());
		waitFor(() -> input.isShowing() ? null : true);
		// Gives late effects time to show before the test asserts that nothing changed.
		Thread.sleep(500);

		assertEquals(before, labels(tree));
		assertEquals(folders, greenMail.getManagers().getImapHostManager().listMailboxes(user, "*").size());
		assertNull(onEdt(() -> showingWindow(SystemNotificationWindow.class)));
		// A disabled Apply means the empty name left no pending change in the settings.
		assertFalse(onEdt(() -> button(settings.getSettingsDialog(), "Apply").isEnabled()));
	}

	/**
	 * Opens the dialog of the selected account on its mailbox tab.
	 */
	private AccountInfoDialog editAccount() throws Exception {
		// Button 1 of the accounts panel opens the dialog of the selected account.
		AccountsPanel accounts = one(settings.getSettingsDialog(), AccountsPanel.class);
		later(() -> all(accounts, JButton.class).get(1).doClick());
		AccountInfoDialog dialog = showing(AccountInfoDialog.class);
		onEdt(() -> {
			javax.swing.JTabbedPane tabs = one(dialog, javax.swing.JTabbedPane.class);
			// Tab index 3 is where this dialog holds the mailbox panel.
			tabs.setSelectedIndex(3);
			return null;
		});
		return dialog;
	}

	/**
	 * Puts an IMAP account of the GreenMail user in the cache and opens a new settings window,
	 * with the account selected.
	 */
	private AccountBean openWithAccount(String title) throws Exception {
		AccountBean account = new AccountBean(UUID.randomUUID().toString());
		account.setTitle(title);
		account.setEmailAddress("dora@localhost");
		account.setMailBoxPreferences(new MailBoxPreferences());
		account.getUserCredentials().setUserName("dora");
		account.getUserCredentials().setPassword("dora-pw".toCharArray());
		account.getIngoingServer().getServerSettings().setProtocolType(Protocol.IMAP.getId());
		account.getIngoingServer().getServerSettings().setHost("localhost");
		account.getIngoingServer().getServerSettings().setPort(greenMail.getImap().getPort());
		IMAPFolder inbox = new IMAPFolder();
		inbox.setName("INBOX");
		inbox.setLabel("INBOX");
		inbox.setDelimiter(".");
		inbox.setEnabled(true);
		account.getMailBox().getFolders().add(inbox);
		// The cache is replaced by this single account before a new mediator is opened, so the
		// settings list shows only it.
		context.getAccountsCache().setAccounts(Collections.<Account> singletonList(account));
		settings = onEdt(() -> {
			// The window from setUp is disposed on the event thread, then a new one is shown and
			// its first row selected.
			settings.getSettingsDialog().dispose();
			SettingsMediator mediator = new SettingsMediator();
			mediator.showSettings();
			JList list = one(mediator.getSettingsDialog(), JList.class);
			list.setSelectedIndex(0);
			return mediator;
		});
		return account;
	}

	private void addSignature(JButton add, String name, String body) throws Exception {
		later(() -> add.doClick());
		SignatureDialog dialog = showing(SignatureDialog.class);
		onEdt(() -> {
			one(dialog, JTextField.class).setText(name);
			one(dialog, JTextArea.class).setText(body);
			return null;
		});
		later(() -> button(dialog, "OK").doClick());
		waitFor(() -> dialog.isShowing() ? null : true);
	}

	/** Presses Apply and waits until the changes are applied. */
	private void apply() throws Exception {
		// Apply must be enabled, which means changes are pending. The method then waits until the
		// button is disabled again, which marks the changes as applied.
		AbstractButton apply = onEdt(() -> button(settings.getSettingsDialog(), "Apply"));
		assertTrue(onEdt(() -> apply.isEnabled()));
		later(() -> apply.doClick());
		waitFor(() -> apply.isEnabled() ? null : true);
	}

	private static void select(JList list) throws Exception {
		onEdt(() -> {
			list.setSelectedIndex(0);
			return null;
		});
	}

	private static void fillServer(AccountServerInfoPanel panel, int port) {
		// Field 0 is the host and field 1 the port.
		List<JTextField> fields = all(panel, JTextField.class);
		fields.get(0).setText("localhost");
		fields.get(1).setText(Integer.toString(port));
	}

	/** @return the account of the user data file with the uuid, or null */
	private AccountBean stored(String uuid) throws Exception {
		// Reads a fresh UserData from the data file with the key file, so the check sees what was
		// written and not the in-memory cache.
		UserData stored = new UserData();
		new UserDataReader().read(context.getSettings().getUserDataFilePath(),
				context.getSettings().getUserKeyFilePath(), stored);
		return (AccountBean) stored.getAccountsCache().getByUuid(uuid);
	}

	private static Folder named(Collection<Folder> folders, String name) {
		return folders.stream().filter(f -> name.equals(f.getName())).findFirst().orElseThrow();
	}

	private static List<String> labels(JTree tree) throws Exception {
		// Walks the model depth first from the root, collecting the text of every node below it.
		// The root itself is not included.
		return onEdt(() -> {
			List<String> labels = new ArrayList<String>();
			TreeModel model = tree.getModel();
			collect(model, model.getRoot(), labels);
			return labels;
		});
	}

	private static void collect(TreeModel model, Object node, List<String> labels) {
		for (int i = 0; i < model.getChildCount(node); i++) {
			Object child = model.getChild(node, i);
			labels.add(child.toString());
			collect(model, child, labels);
		}
	}

	/** Period of the one task of the timer, read through Unsafe since java.util is not open. */
	private static long period(Timer timer) throws Exception {
		Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
		// Timer's private queue field holds the task queue, whose own queue field is the task
		// array.
		Object queue = unsafe.getObject(timer, unsafe.objectFieldOffset(Timer.class.getDeclaredField("queue")));
		// Example: a fixed-delay task every 5 minutes stores -300000, and negating it gives
		// 300000.
		Object[] tasks = (Object[]) unsafe.getObject(queue,
				unsafe.objectFieldOffset(queue.getClass().getDeclaredField("queue")));
		// the queue is a heap from index 1; a fixed-delay task keeps its period negated
		return -unsafe.getLong(tasks[1],
				unsafe.objectFieldOffset(java.util.TimerTask.class.getDeclaredField("period")));
	}

	private static <T extends Window> T showing(Class<T> type) throws Exception {
		// Polls until a window of the type is showing, and fails with the text of an error window
		// if one shows first.
		return waitFor(() -> showingWindow(type));
	}

	private static <T extends Window> T showingWindow(Class<T> type) {
		// Returns the first showing window of the type in Window.getWindows order, or null.
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	/** @return the showing dialog of JOptionPane.showInputDialog */
	private static JDialog showingInput() throws Exception {
		// An input dialog is recognized by a JOptionPane inside its content pane.
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()
						&& !all(((JDialog) window).getContentPane(), JOptionPane.class).isEmpty()) {
					return (JDialog) window;
				}
			}
			return null;
		});
	}

	/**
	 * Polls on the event thread until the value is not null; fails at once with the text of an
	 * error window that shows meanwhile.
	 */
	private static <T> T waitFor(Callable<T> value) throws Exception {
		// The limit is 20 seconds. Each poll runs the value on the event thread, then looks for an
		// error window, then sleeps 50 ms.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			T result = onEdt(value);
			if (result != null) {
				return result;
			}
			SystemNotificationWindow error = onEdt(() -> showingWindow(SystemNotificationWindow.class));
			if (error != null) {
				fail("Notification shown: " + onEdt(() -> {
					StringBuilder text = new StringBuilder();
					for (JLabel label : all(error.getContentPane(), JLabel.class)) {
						text.append(label.getText()).append(' ');
					}
					for (JTextArea area : all(error.getContentPane(), JTextArea.class)) {
						text.append(area.getText());
					}
					return text.toString();
				}));
			}
			Thread.sleep(50);
		}
		// fail is generic in its return type, so its result can be returned as T, although it
		// always throws.
		return fail("Timed out");
	}

	private static void later(Runnable runnable) {
		// Posts without waiting, so a click that opens a modal dialog does not block the test
		// thread.
		SwingUtilities.invokeLater(runnable);
	}

	private static AbstractButton button(Container root, String text) {
		// Windows and other root pane containers are searched through their content pane.
		Container content = root instanceof RootPaneContainer ? ((RootPaneContainer) root).getContentPane() : root;
		for (AbstractButton button : all(content, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("No button " + text);
	}

	/**
	 * Returns the first match in the depth-first order of all(), and fails when nothing matches.
	 */
	private static <T extends Component> T one(Container root, Class<T> type) {
		Container content = root instanceof RootPaneContainer ? ((RootPaneContainer) root).getContentPane() : root;
		List<T> found = all(content, type);
		assertFalse(found.isEmpty(), "No " + type.getSimpleName());
		return found.get(0);
	}

	private static <T extends Component> List<T> all(Container root, Class<T> type) {
		// Collects matches depth first, each parent before its children, which is the order the
		// index-based lookups rely on.
		List<T> found = new ArrayList<T>();
		for (Component component : root.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			// the arrow buttons of scroll bars are no buttons of the window
			if (component instanceof Container && !(component instanceof javax.swing.JScrollBar)) {
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}
}
