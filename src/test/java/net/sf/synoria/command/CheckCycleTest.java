/*
 * Runs the mail check and the mail, folder and attachment commands against a GreenMail server with
 * users alice and bob, started on its test ports before each test. Each test builds accounts with
 * the account helper, which puts them into the application's accounts cache. A fresh StateContext
 * is installed in the context and wired to both caches, so every reported state lands in told. The
 * context and NotificationCache are singletons shared across tests. So tearDown stops the server,
 * removes each test account's cached letters, unwires the observers and empties the accounts.
 */
package net.sf.synoria.command;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Flags;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import net.sf.synoria.TestContext;
import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.account.AccountServerBean;
import net.sf.synoria.app.exception.ExceptionCode;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.app.state.State;
import net.sf.synoria.app.state.StateContext;
import net.sf.synoria.command.impl.app.SaveAttachmentCommand;
import net.sf.synoria.command.impl.app.SaveAttachmentMultipleCommand;
import net.sf.synoria.command.impl.app.SynchronizeFolderListCommand;
import net.sf.synoria.command.impl.mail.CheckUnreadMultipleCommand;
import net.sf.synoria.command.impl.mail.CopyLettersCommand;
import net.sf.synoria.command.impl.mail.CreateFolderCommand;
import net.sf.synoria.command.impl.mail.DeleteFolderCommand;
import net.sf.synoria.command.impl.mail.FetchMessageCommand;
import net.sf.synoria.command.impl.mail.MarkAsReadMessageCommand;
import net.sf.synoria.command.impl.mail.MarkDeleteMessageCommand;
import net.sf.synoria.command.impl.mail.RenameFolderCommand;
import net.sf.synoria.command.task.DefaultCommandExecutableTask;
import net.sf.synoria.command.timer.TimerWrapper;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.impl.mailbox.POP3Folder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.model.MailBoxPreferences;

/**
 * The mail check and the commands against GreenMail running in this JVM, with the accounts in the
 * application's user data.
 */
class CheckCycleTest {

	/**
	 * Attachment bytes written and compared by the save tests and the fetch test.
	 */
	private static final byte[] DATA = { 0, 1, 2, (byte) 0xff, 'z' };

	private final ApplicationContext context = ApplicationContext.getInstance();
	private final NotificationCache cache = NotificationCache.getInstance();
	/**
	 * Copy-on-write so a state reported off the test thread can be added while the test thread
	 * reads the list.
	 */
	private final List<State> told = new CopyOnWriteArrayList<State>();
	/**
	 * Holds the accounts of the running test; JUnit makes a new instance per test, so each test
	 * starts with an empty list.
	 */
	private final List<AccountBean> accounts = new ArrayList<AccountBean>();
	private GreenMail greenMail;
	private GreenMailUser alice;
	private GreenMailUser bob;
	private StateContext state;

	@BeforeEach
	void setUp() throws Exception {
		TestContext.load();
		// SMTP_POP3_IMAP starts all three servers on GreenMail's test ports, which account() uses.
		greenMail = new GreenMail(ServerSetupTest.SMTP_POP3_IMAP);
		greenMail.start();
		alice = greenMail.setUser("alice@localhost", "alice", "alice-pw");
		bob = greenMail.setUser("bob@localhost", "bob", "bob-pw");
		state = new StateContext();
		state.addObserver(told::add);
		context.setStateContext(state);
		context.getAccountsCache().addObserver(state.getAccountCacheObserver());
		cache.addObserver(state.getNotificationCacheObserver());
	}

	@AfterEach
	void tearDown() {
		greenMail.stop();
		for (AccountBean account : accounts) {
			// Given a uuid, the cache returns that account's cached letters keyed by folder; each
			// folder is removed so the next test sees an empty cache.
			for (Folder folder : cache.get(account.getUuid()).keySet()) {
				cache.remove(account.getUuid(), folder);
			}
		}
		cache.deleteObserver(state.getNotificationCacheObserver());
		context.getAccountsCache().deleteObserver(state.getAccountCacheObserver());
		context.getAccountsCache().setAccounts(Collections.<Account> emptyList());
		context.setStateContext(null);
	}

	@Test
	void timerTickFillsCacheForTwoAccountsAndTellsUnread() throws Exception {
		deliver(alice, "A1", "A2");
		deliver(bob, "B1");
		AccountBean pop = account("alice", "alice-pw", Protocol.POP3);
		AccountBean imap = account("bob", "bob-pw", Protocol.IMAP);
		CountDownLatch ended = new CountDownLatch(1);
		// Counts down on the first state other than CHECKING, which marks the end of the tick's
		// check.
		state.addObserver(s -> {
			if (s != State.CHECKING) {
				ended.countDown();
			}
		});

		TimerWrapper timer = new TimerWrapper();
		timer.startTimer(5, true);
		try {
			// Waits up to 30 seconds; discarding the timer in finally stops further ticks even if
			// the wait fails.
			assertTrue(ended.await(30, TimeUnit.SECONDS));
		} finally {
			timer.discardTimer();
		}
		// The first reported state must be CHECKING and the last UNREAD, with three letters split
		// two and one.
		assertEquals(State.CHECKING, told.get(0));
		assertEquals(State.UNREAD, told.get(told.size() - 1));
		assertEquals(3, cache.getPersistedCountTotal());
		assertEquals(2, cache.get(pop, inbox(pop)).size());
		assertEquals(1, cache.get(imap, inbox(imap)).size());
	}

	@Test
	void lettersMarkedReadOrDeletedLeaveCacheAndServer() throws Exception {
		deliver(alice, "Read me", "Delete me");
		AccountBean imap = account("alice", "alice-pw", Protocol.IMAP);
		// Fills the cache on the test thread before the letters are picked by subject.
		new CheckUnreadMultipleCommand().execute();
		List<Letter> cached = cache.get(imap, inbox(imap));
		assertEquals(2, cached.size());

		new MarkAsReadMessageCommand(imap, inbox(imap), bySubject(cached, "Read me")).execute();
		new MarkDeleteMessageCommand(imap, inbox(imap), bySubject(cached, "Delete me")).execute();

		// Both letters leave the cache, so no unread remain and the state falls back to NORMAL.
		assertTrue(cache.get(imap.getUuid()).isEmpty());
		assertEquals(State.NORMAL, told.get(told.size() - 1));
		// On the server only the read letter stays, flagged SEEN; the deleted one is gone.
		List<StoredMessage> left = greenMail.getManagers().getImapHostManager().getInbox(alice).getMessages();
		assertEquals(1, left.size());
		assertEquals("Read me", left.get(0).getMimeMessage().getSubject());
		assertTrue(left.get(0).isSet(Flags.Flag.SEEN));
	}

	@Test
	void wrongPasswordGivesErrorWithAuthFailed() throws Exception {
		deliver(bob, "B1");
		AccountBean failing = account("alice", "wrong", Protocol.POP3);
		AccountBean working = account("bob", "bob-pw", Protocol.IMAP);
		// The task runs the command on the calling thread through run() and keeps its failure
		// instead of throwing it.
		DefaultCommandExecutableTask task = new DefaultCommandExecutableTask(new CheckUnreadMultipleCommand());

		task.run();

		assertTrue(task.getExecutable().isErrorOccured());
		assertEquals(ExceptionCode.AUTH_FAILED, task.getExecutable().getException().getExceptionCode());
		assertEquals(State.ERROR, told.get(told.size() - 1));
		assertEquals(1, cache.getPersistedCountTotal(), "the other account is still checked");
		// the notification windows show each account's failure of the last check
		assertEquals(ExceptionCode.AUTH_FAILED, cache.getError(failing.getUuid()).getExceptionCode());
		assertNull(cache.getError(working.getUuid()));
		failing.getUserCredentials().setPassword("alice-pw".toCharArray());
		new CheckUnreadMultipleCommand().execute();
		assertNull(cache.getError(failing.getUuid()), "a check that works forgets the failure");
	}

	@Test
	void fetchReturnsParsedLetter() throws Exception {
		// A multipart letter with a text part and a base64 attachment whose decoded bytes the test
		// compares with DATA.
		alice.deliver(GreenMailUtil.newMimeMessage(String.join("\r\n",
				"From: Carol <carol@example.org>",
				"To: alice@localhost",
				"Subject: With attachment",
				"MIME-Version: 1.0",
				"Content-Type: multipart/mixed; boundary=\"b\"",
				"",
				"--b",
				"Content-Type: text/plain; charset=us-ascii",
				"",
				"Hello Alice",
				"--b",
				"Content-Type: application/octet-stream; name=\"data.bin\"",
				"Content-Transfer-Encoding: base64",
				"Content-Disposition: attachment; filename=\"data.bin\"",
				"",
				"AAEC/3o=",
				"--b--",
				"")));
		AccountBean imap = account("alice", "alice-pw", Protocol.IMAP);
		new CheckUnreadMultipleCommand().execute();
		Letter letter = cache.get(imap, inbox(imap)).get(0);

		@SuppressWarnings("unchecked")
		List<LetterImpl> fetched = (List<LetterImpl>) new FetchMessageCommand(imap, inbox(imap), letter).execute();

		assertEquals(1, fetched.size());
		assertTrue(fetched.get(0).isFetched());
		assertEquals("Hello Alice", fetched.get(0).getText("text/plain").trim());
		assertEquals("data.bin", fetched.get(0).getAttachments().get(0).getName());
		assertArrayEquals(DATA, fetched.get(0).getAttachments().get(0).getData());
	}

	@Test
	void folderCommandsChangeServer() throws Exception {
		deliver(alice, "A1");
		AccountBean imap = account("alice", "alice-pw", Protocol.IMAP);
		new CheckUnreadMultipleCommand().execute();

		Folder work = (Folder) new CreateFolderCommand(imap, "Work", null).execute();
		Folder drafts = (Folder) new CreateFolderCommand(imap, "Drafts", work).execute();
		// Child names join the parent name with the "." delimiter set on the inbox in account().
		assertEquals("Work.Drafts", drafts.getName());
		assertNotNull(folder("Work.Drafts"));
		new RenameFolderCommand(imap, drafts, "Old").execute();
		assertNull(folder("Work.Drafts"));
		assertNotNull(folder("Work.Old"));
		// Copying leaves the source letter in place, so INBOX still holds one message.
		new CopyLettersCommand(imap, inbox(imap), work, cache.get(imap, inbox(imap))).execute();
		assertEquals(1, folder("Work").getMessageCount());
		assertEquals(1, greenMail.getManagers().getImapHostManager().getInbox(alice).getMessageCount());
		// The in-memory child is attached before the parent rename, so the rename can carry it to
		// Jobs.Old.
		work.getChildren().add(drafts);
		new RenameFolderCommand(imap, work, "Jobs").execute();
		assertEquals("Jobs.Old", drafts.getName());
		// The delete command returns the deleted folder itself.
		assertSame(drafts, new DeleteFolderCommand(imap, drafts, work).execute());
		assertNull(folder("Jobs.Old"));
	}

	@Test
	void saveAttachmentCommandsWriteFiles(@TempDir Path dir) throws Exception {
		// A directory target saves under the attachment's name, and a file target is used as
		// given. The multiple command is expected to write each attachment by name into a
		// directory that does not exist yet.
		new SaveAttachmentCommand(attachment("one.bin"), dir.toFile()).execute();
		File other = dir.resolve("chosen.bin").toFile();
		new SaveAttachmentCommand(attachment("two.bin"), other).execute();
		File all = dir.resolve("all").toFile();
		new SaveAttachmentMultipleCommand(all, Arrays.asList(attachment("a.bin"), attachment("b.bin"))).execute();

		assertArrayEquals(DATA, Files.readAllBytes(dir.resolve("one.bin")));
		assertArrayEquals(DATA, Files.readAllBytes(other.toPath()));
		assertArrayEquals(DATA, Files.readAllBytes(all.toPath().resolve("a.bin")));
		assertArrayEquals(DATA, Files.readAllBytes(all.toPath().resolve("b.bin")));

		// an attachment with neither data nor file fails at run time; the error handlers hear of it
		Attachment empty = new Attachment();
		empty.setName("empty.bin");
		DefaultCommandExecutableTask task = new DefaultCommandExecutableTask(new SaveAttachmentCommand(empty, dir.toFile()));
		List<ExceptionCode> errors = new ArrayList<ExceptionCode>();
		// The handler collects each error code the task reports; INTERNAL_ERROR is expected
		// exactly once.
		task.addCommandErrorHandler(e -> errors.add(e.getExceptionCode()));
		task.run();
		assertEquals(List.of(ExceptionCode.INTERNAL_ERROR), errors);
	}

	@Test
	void synchronizeFolderListRefreshesAccountsThatAskForIt() throws Exception {
		// Each user gets a second mailbox on the server before the sync runs.
		greenMail.getManagers().getImapHostManager().createMailbox(alice, "Work");
		greenMail.getManagers().getImapHostManager().createMailbox(bob, "Other");
		AccountBean asks = account("alice", "alice-pw", Protocol.IMAP);
		AccountBean keeps = account("bob", "bob-pw", Protocol.IMAP);
		// This account keeps its folder list because it opts out of synchronizing at startup.
		keeps.getMailBoxPreferences().setSynchronizeFoldersAtStartup(false);

		new SynchronizeFolderListCommand().execute();

		List<Folder> folders = asks.getMailBox().getFolders();
		assertEquals(2, folders.size());
		// INBOX was known before and stays enabled; Work is new on the server and arrives
		// disabled.
		assertTrue(byName(folders, "INBOX").isEnabled(), "a known folder keeps its state");
		assertFalse(byName(folders, "Work").isEnabled());
		assertEquals(1, keeps.getMailBox().getFolders().size());
	}

	/**
	 * Looks up alice's folder on the server by full name; null when absent.
	 */
	private MailFolder folder(String name) {
		return greenMail.getManagers().getImapHostManager().getFolder(alice, name);
	}

	/**
	 * @return an active account on GreenMail's test ports, added to the accounts cache
	 */
	private AccountBean account(String login, String password, Protocol protocol) {
		// Random uuids keep accounts distinct across tests sharing the caches.
		AccountBean account = new AccountBean(UUID.randomUUID().toString());
		account.setTitle(login + " " + protocol);
		account.setEmailAddress(login + "@localhost");
		account.setMailBoxPreferences(new MailBoxPreferences());
		account.getUserCredentials().setUserName(login);
		account.getUserCredentials().setPassword(password.toCharArray());
		int port;
		// The POP3 inbox is added without a name, while the IMAP inbox uses "." as delimiter,
		// which the folder tests rely on.
		if (protocol == Protocol.POP3) {
			port = ServerSetupTest.POP3.getPort();
			POP3Folder inbox = new POP3Folder();
			inbox.setEnabled(true);
			account.getMailBox().getFolders().add(inbox);
		} else {
			port = ServerSetupTest.IMAP.getPort();
			IMAPFolder inbox = new IMAPFolder();
			inbox.setName("INBOX");
			inbox.setLabel("INBOX");
			inbox.setDelimiter(".");
			inbox.setEnabled(true);
			account.getMailBox().getFolders().add(inbox);
		}
		AccountServerBean server = account.getIngoingServer();
		server.setConnectionSecurity(Protocol.NONE.getId());
		server.getServerSettings().setProtocolType(protocol.getId());
		server.getServerSettings().setHost("localhost");
		// Default ports are off because GreenMail's test ports differ from the standard ones.
		server.getServerSettings().setUseDefaultPort(false);
		server.getServerSettings().setPort(port);
		accounts.add(account);
		// Replaces the cache's accounts with a copy of every account made so far in this test, so
		// two calls give two accounts.
		context.getAccountsCache().setAccounts(new ArrayList<Account>(accounts));
		return account;
	}

	/**
	 * The first folder is the inbox account() added.
	 */
	private static Folder inbox(Account account) {
		return account.getMailBox().getFolders().get(0);
	}

	private static void deliver(GreenMailUser user, String... subjects) {
		for (String subject : subjects) {
			// Each subject becomes a plain letter whose body is "Text of" plus the subject.
			user.deliver(GreenMailUtil.newMimeMessage(String.join("\r\n", "From: carol@example.org",
					"To: " + user.getEmail(), "Subject: " + subject, "", "Text of " + subject, "")));
		}
	}

	private static Attachment attachment(String name) {
		Attachment attachment = new Attachment();
		attachment.setName(name);
		attachment.setData(DATA);
		return attachment;
	}

	private static Letter bySubject(List<Letter> letters, String subject) {
		// Throws NoSuchElementException when no letter has the subject.
		return letters.stream().filter(l -> subject.equals(l.getSubject())).findFirst().orElseThrow();
	}

	private static Folder byName(List<Folder> folders, String name) {
		return folders.stream().filter(f -> name.equals(f.getName())).findFirst().orElseThrow();
	}
}
