/*
 * Tests the POP3, IMAP and SMTP clients that MailClientFactory builds, running them against an
 * in-JVM GreenMail server and against small scripted socket servers for protocol edge cases.
 * setUpJvm runs once: it loads TestContext and installs a truststore holding GreenMail's
 * certificate. Before each test a fresh GreenMail starts with users alice and bob, and alice's
 * inbox is filled with two multipart letters from Carol. The account helper points the clients at
 * GreenMail's test ports and puts the inbox first among the folders, which inbox() and unread()
 * rely on. The scripted server and the proxy run on daemon threads and record what the client sent
 * into lists that the test thread reads.
 */
package net.sf.synoria.mail;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import net.sf.synoria.TestContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.account.AccountServerBean;
import net.sf.synoria.app.model.ProxySettings;
import net.sf.synoria.mail.exception.AuthenticationException;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.impl.mailbox.POP3Folder;
import net.sf.synoria.mail.model.Addressee;
import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.model.PostalAddressee;
import net.sf.synoria.proxy.ProxyDispatcher;

/**
 * The POP3, IMAP and SMTP clients against GreenMail running in this JVM.
 */
class MailClientsTest {

	/**
	 * Holds a zero byte and the bytes 0xfe and 0xff, so the byte-for-byte comparisons show the
	 * attachment survives as binary data and is not treated as text.
	 */
	private static final byte[] ATTACHMENT = { 0, 1, 2, (byte) 0xfe, (byte) 0xff, 'a', 'b' };

	/**
	 * Recreated by startServer for every test, so no mailbox state carries over from one test to
	 * the next.
	 */
	private GreenMail greenMail;
	private GreenMailUser alice;
	private GreenMailUser bob;

	@BeforeAll
	static void setUpJvm() throws Exception {
		// the POP3 client keeps letters marked as read in the database
		TestContext.load();
		// trust GreenMail's self-signed certificate
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// GreenMail's own PKCS12 key store is read from its jar; only the certificate under its
		// first alias is copied into the truststore.
		try (InputStream in = GreenMail.class.getClassLoader().getResourceAsStream("greenmail.p12")) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		// Loading with null creates an empty store that the certificate can be added to.
		trustStore.load(null, null);
		trustStore.setCertificateEntry("greenmail", keyStore.getCertificate(keyStore.aliases().nextElement()));
		// The truststore system property takes a file path, so the store is written to a temporary
		// file that is deleted when the JVM exits.
		Path trustStoreFile = Files.createTempFile("greenmail", ".p12");
		trustStoreFile.toFile().deleteOnExit();
		try (OutputStream out = Files.newOutputStream(trustStoreFile)) {
			trustStore.store(out, "changeit".toCharArray());
		}
		// JSSE reads these properties when the default SSL context is first created, so they must
		// be set before any client opens an SSL connection.
		System.setProperty("javax.net.ssl.trustStore", trustStoreFile.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	@BeforeEach
	void startServer() throws Exception {
		// ALL starts SMTP, POP3 and IMAP, in both plain and SSL form, on GreenMail's test ports;
		// account() uses the same ports.
		greenMail = new GreenMail(ServerSetupTest.ALL);
		greenMail.start();
		alice = greenMail.setUser("alice@localhost", "alice", "alice-pw");
		bob = greenMail.setUser("bob@localhost", "bob", "bob-pw");
		// The two letters differ only in subject, date and Message-ID, so tests pick them apart by
		// subject with bySubject.
		alice.deliver(GreenMailUtil.newMimeMessage(letter("First letter", "Mon, 2 Jun 2025 10:15:00 +0000")));
		alice.deliver(GreenMailUtil.newMimeMessage(letter("Second letter", "Tue, 3 Jun 2025 11:30:00 +0000")));
	}

	@AfterEach
	void stopServer() {
		greenMail.stop();
		// The dispatcher is a process-wide singleton, so a proxy set by connectsThroughHttpProxy
		// would otherwise apply to every later test.
		ProxyDispatcher.getDispatcher().setProxySettings(new ProxySettings());
	}

	@ParameterizedTest
	@EnumSource(names = { "POP3", "IMAP" })
	void checkUnreadFindsNewLetters(Protocol protocol) throws Exception {
		AccountBean account = account("alice", "alice-pw", protocol, false);
		List<Letter> letters = unread(account);

		assertEquals(2, letters.size());
		Letter first = bySubject(letters, "First letter");
		assertEquals("carol@example.org", first.getSender().getAddress());
		assertEquals("Carol Sender", first.getSender().getLabel());
		// Parsing with the zone pattern Z yields an absolute instant, so the date from the
		// letter's header is compared independently of the JVM's default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm Z").parse("2025-06-02 10:15 +0000"), first.getDate());
		assertNotNull(bySubject(letters, "Second letter"));
		// letters already reported are not reported again
		assertEquals(0, unread(account).size());
	}

	@ParameterizedTest
	@EnumSource(names = { "POP3", "IMAP" })
	void letterMarkedReadIsNoLongerUnread(Protocol protocol) throws Exception {
		AccountBean account = account("alice", "alice-pw", protocol, false);
		IMailIngoingClient client = MailClientFactory.getInstance().getIngoingClient(account);
		List<Letter> letters = unread(account);

		// markAsRead returns one entry for the one letter it was given.
		assertEquals(1, client.markAsRead(inbox(account), List.of(bySubject(letters, "First letter"))).size());
		// Clearing the checked UID list lets the next check report letters it has seen before, so
		// the count of one depends only on the read mark.
		client.setCheckedUidList(new HashMap<Folder, List<String>>());
		List<Letter> left = unread(account);
		assertEquals(1, left.size());
		assertEquals("Second letter", left.get(0).getSubject());
	}

	@ParameterizedTest
	@EnumSource(names = { "POP3", "IMAP" })
	void fetchReturnsWholeLetter(Protocol protocol) throws Exception {
		AccountBean account = account("alice", "alice-pw", protocol, false);
		IMailIngoingClient client = MailClientFactory.getInstance().getIngoingClient(account);
		Letter first = bySubject(unread(account), "First letter");

		// fetch is given a single letter, so element 0 is its fetched form; the cast gives access
		// to isFetched and getText.
		LetterImpl fetched = (LetterImpl) client.fetch(inbox(account), List.of(first)).get(0);
		assertTrue(fetched.isFetched());
		// trim removes the line break that ends the MIME part body.
		assertEquals("Hello Alice", fetched.getText("text/plain").trim());
		assertEquals("<p>Hello <b>Alice</b></p>", fetched.getText("text/html").trim());
		assertEquals(1, fetched.getAttachments().size());
		Attachment attachment = fetched.getAttachments().get(0);
		assertEquals("data.bin", attachment.getName());
		assertArrayEquals(ATTACHMENT, attachment.getData());
	}

	@ParameterizedTest
	@EnumSource(names = { "POP3", "IMAP" })
	void markDeleteRemovesLetterFromServer(Protocol protocol) throws Exception {
		AccountBean account = account("alice", "alice-pw", protocol, false);
		IMailIngoingClient client = MailClientFactory.getInstance().getIngoingClient(account);
		Letter first = bySubject(unread(account), "First letter");

		// markDelete returns the UIDs it deleted; GreenMail then holds only the second letter.
		assertEquals(List.of(first.getUid()), client.markDelete(inbox(account), List.of(first)));
		assertEquals(1, greenMail.getReceivedMessages().length);
		assertEquals("Second letter", greenMail.getReceivedMessages()[0].getSubject());
	}

	@Test
	void imapListsFolderTree() throws Exception {
		// GreenMail uses "." as the IMAP hierarchy delimiter, so "Work.Projects" becomes a child
		// of "Work".
		greenMail.getManagers().getImapHostManager().createMailbox(alice, "Work");
		greenMail.getManagers().getImapHostManager().createMailbox(alice, "Work.Projects");
		IMailIngoingClient client = MailClientFactory.getInstance().getIngoingClient(account("alice", "alice-pw", Protocol.IMAP, false));

		List<Folder> folders = client.listFolders();
		assertNotNull(byName(folders, "INBOX"));
		Folder work = byName(folders, "Work");
		assertEquals(1, work.getChildren().size());
		// The name is the full path on the server, while the label is only the last segment.
		assertEquals("Work.Projects", work.getChildren().get(0).getName());
		assertEquals("Projects", work.getChildren().get(0).getLabel());
	}

	@Test
	void imapCreatesRenamesAndDeletesFolder() throws Exception {
		greenMail.getManagers().getImapHostManager().createMailbox(alice, "Work");
		IMailIngoingClient client = MailClientFactory.getInstance().getIngoingClient(account("alice", "alice-pw", Protocol.IMAP, false));
		Folder work = byName(client.listFolders(), "Work");

		// The new folder's full name is built under the parent's path, which gives "Work.Drafts".
		client.createFolder(null, work, "Drafts");
		Folder drafts = byName(byName(client.listFolders(), "Work").getChildren(), "Work.Drafts");
		// renameFolder returns the server-side name in IMAP's modified UTF-7 mailbox encoding,
		// while the label at the next check keeps the readable text.
		assertEquals("Work.Entw&APw-rfe", client.renameFolder(drafts, "Entwürfe"));
		Folder renamed = byName(byName(client.listFolders(), "Work").getChildren(), "Work.Entw&APw-rfe");
		assertEquals("Entwürfe", renamed.getLabel());
		client.deleteFolder(renamed);
		assertTrue(byName(client.listFolders(), "Work").getChildren().isEmpty());
	}

	@Test
	void imapCopiesLettersIntoFolder() throws Exception {
		greenMail.getManagers().getImapHostManager().createMailbox(alice, "Archive");
		AccountBean account = account("alice", "alice-pw", Protocol.IMAP, false);
		IMailIngoingClient client = MailClientFactory.getInstance().getIngoingClient(account);
		List<Letter> letters = unread(account);
		Folder archive = byName(client.listFolders(), "Archive");

		// Copying leaves the originals in place, so both the archive and the inbox hold two
		// letters afterwards.
		assertEquals(2, client.copy(letters, inbox(account), archive).size());
		assertEquals(2, greenMail.getManagers().getImapHostManager().getFolder(alice, "Archive").getMessageCount());
		assertEquals(2, greenMail.getManagers().getImapHostManager().getInbox(alice).getMessageCount());
	}

	@Test
	void smtpSendsLetterToAllRecipients() throws Exception {
		LetterImpl letter = new LetterImpl();
		letter.setSender(new Addressee("Alice", "alice@localhost"));
		letter.setRecipients("To", new ArrayList<PostalAddressee>(List.of(new Addressee("Bob", "bob@localhost"))));
		letter.setRecipients("CC", new ArrayList<PostalAddressee>(List.of(new Addressee("Alice", "alice@localhost"))));
		// The en dash and the euro sign lie outside ISO-8859-1, so the subject must be encoded in
		// the header to come back intact at the check below.
		letter.setSubject("Grüße aus Köln – ½ €");
		letter.setText("text/plain", "Hallo Bob, schöne Grüße");
		letter.setText("text/html", "<p>Hallo Bob, schöne Grüße</p>");
		Attachment attachment = new Attachment();
		attachment.setName("data.bin");
		attachment.setType("application");
		attachment.setSubType("octet-stream");
		attachment.setData(ATTACHMENT);
		letter.getAttachments().add(attachment);

		// The outgoing client uses the account's SMTP server settings; the IMAP argument only
		// shapes the ingoing server.
		MailClientFactory.getInstance().getOutgoingClient(account("alice", "alice-pw", Protocol.IMAP, false)).send(letter);

		assertEquals(1, greenMail.getManagers().getImapHostManager().getInbox(bob).getMessageCount());
		// alice is on CC, so her inbox now holds the two letters delivered at setup plus this one,
		// three in all.
		assertEquals(3, greenMail.getManagers().getImapHostManager().getInbox(alice).getMessageCount());
		AccountBean bobAccount = account("bob", "bob-pw", Protocol.IMAP, false);
		List<Letter> received = unread(bobAccount);
		assertEquals(1, received.size());
		LetterImpl parsed = (LetterImpl) MailClientFactory.getInstance().getIngoingClient(bobAccount).fetch(inbox(bobAccount), received).get(0);
		assertEquals("Grüße aus Köln – ½ €", parsed.getSubject());
		assertEquals("alice@localhost", parsed.getSender().getAddress());
		assertEquals("Hallo Bob, schöne Grüße", parsed.getText("text/plain").trim());
		assertEquals("<p>Hallo Bob, schöne Grüße</p>", parsed.getText("text/html").trim());
		assertEquals("data.bin", parsed.getAttachments().get(0).getName());
		assertArrayEquals(ATTACHMENT, parsed.getAttachments().get(0).getData());
	}

	@Test
	void imapOverSsl() throws Exception {
		// With ssl set, account() picks the IMAPS port and SSL security; the handshake succeeds
		// only because of the truststore installed in setUpJvm.
		assertEquals(2, unread(account("alice", "alice-pw", Protocol.IMAP, true)).size());
	}

	@ParameterizedTest
	@EnumSource(names = { "POP3", "IMAP", "SMTP" })
	void wrongPasswordFailsAuthentication(Protocol protocol) {
		// account() knows only POP3 and IMAP as ingoing protocols, so the SMTP case builds an IMAP
		// account; its SMTP server carries the same wrong password.
		AccountBean account = account("alice", "wrong", protocol == Protocol.SMTP ? Protocol.IMAP : protocol, false);
		IMailClient client = MailClientFactory.getInstance().getClient(account, protocol);
		assertThrows(AuthenticationException.class, client::testConnection);
	}

	@Test
	void connectsThroughHttpProxy() throws Exception {
		List<String> requests = new ArrayList<String>();
		// Port 0 makes the system choose a free port, which the proxy settings then take from
		// getLocalPort.
		try (ServerSocket proxy = new ServerSocket(0)) {
			Thread relay = new Thread(() -> relay(proxy, requests));
			relay.setDaemon(true);
			relay.start();
			ProxySettings settings = new ProxySettings();
			settings.setUseProxy(true);
			settings.getServerSettings().setProtocolType(Protocol.HTTP.getId());
			settings.getServerSettings().setHost("localhost");
			settings.getServerSettings().setPort(proxy.getLocalPort());
			ProxyDispatcher.getDispatcher().setProxySettings(settings);

			assertEquals(2, unread(account("alice", "alice-pw", Protocol.POP3, false)).size());
		}
		// Exactly one CONNECT, aimed at GreenMail's POP3 port, shows the POP3 session went through
		// the proxy rather than directly.
		assertEquals(List.of("CONNECT localhost:" + ServerSetupTest.POP3.getPort() + " HTTP/1.1"), requests);
	}

	@Test
	void imapCopySkipsUnsolicitedLinesAndListKeepsFolderWithoutParent() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			AccountBean account = account("alice", "alice-pw", Protocol.IMAP, false);
			// Only the port is redirected; the host stays localhost, where the scripted server
			// listens.
			account.getIngoingServer().getServerSettings().setPort(server.getLocalPort());
			IMailIngoingClient client = MailClientFactory.getInstance().getIngoingClient(account);
			// Keys match by prefix in order, so the empty key must come last: it answers "$ OK" to
			// any other command, such as login or select. The SEARCH reply puts an unsolicited
			// EXISTS line first, and the LIST reply names "Work.Projects" without its parent.
			String[] script = { "CAPABILITY", "* CAPABILITY IMAP4rev1\r\n$ OK", "SEARCH", "* 3 EXISTS\r\n* SEARCH 2\r\n$ OK",
					"LIST", "* LIST () \".\" \"Work.Projects\"\r\n* LIST () \".\" \"INBOX\"\r\n$ OK", "LOGOUT", "* BYE\r\n$ OK", "", "$ OK" };
			List<String> commands = scripted(server, "* OK ready", script);
			IMAPFolder archive = new IMAPFolder();
			archive.setName("Archive");
			LetterImpl letter = new LetterImpl();
			letter.setUid("7");

			// The letter's UID is found by the search as message 2, so the client must copy "2"
			// rather than "7".
			assertEquals(1, client.copy(List.of(letter), inbox(account), archive).size());
			// The server thread appends to the list, so reads lock it too.
			synchronized (commands) {
				assertTrue(commands.contains("COPY 2 \"Archive\""), commands.toString());
			}
			// scripted serves a single connection, so listFolders needs a second scripted session
			// on the same socket.
			scripted(server, "* OK ready", script);
			// The child stays in the result in server order even though no "Work" parent is
			// listed.
			assertEquals(List.of("Work.Projects", "INBOX"), client.listFolders().stream().map(Folder::getName).toList());
		}
	}

	@Test
	void smtpSaysEhloBeforeStartTlsAndClosesRefusedConnection() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			AccountBean account = account("alice", "alice-pw", Protocol.IMAP, false);
			server(account.getOutgoingServer(), Protocol.SMTP, server.getLocalPort(), false);
			// TLS security means the connection upgrades by STARTTLS, which the script refuses
			// with 454.
			account.getOutgoingServer().setConnectionSecurity(Protocol.TLS.getId());
			List<String> commands = scripted(server, "220 ready", "EHLO", "250-here\r\n250 STARTTLS", "HELO", "250 here",
					"STARTTLS", "454 not now");

			assertThrows(ProtocolException.class, () -> MailClientFactory.getInstance().getOutgoingClient(account).send(new LetterImpl()));
			// The server thread adds null and notifies once the client has closed the socket; the
			// wait gives up after five seconds.
			synchronized (commands) {
				if (!commands.contains(null)) {
					commands.wait(5000);
				}
			}
			// EHLO carries the client's domain as an argument, so only its start is compared.
			assertTrue(commands.get(0).startsWith("EHLO "), commands.toString());
			// null: the client has closed the connection
			assertEquals(Arrays.asList("STARTTLS", null), commands.subList(1, commands.size()));
		}
	}

	/**
	 * Serves one connection: sends the greeting, then answers each command with the reply of the first script key the
	 * command starts with (script: key, reply, key, reply...); "$" in a reply is the command's IMAP tag.
	 * 
	 * @return the commands received, without IMAP tags; null is added when the client closes the connection
	 */
	private static List<String> scripted(ServerSocket server, String greeting, String... script) {
		// Shared with the server thread; every access is guarded by locking the list itself.
		List<String> commands = new ArrayList<String>();
		Thread thread = new Thread(() -> {
			try (Socket client = server.accept()) {
				InputStream in = client.getInputStream();
				OutputStream out = client.getOutputStream();
				out.write((greeting + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				// The loop ends on an empty line, which readLine also returns when the client
				// closes the stream.
				for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
					// Only an IMAP greeting starts with "*", so for IMAP the first word of each
					// line is its tag; an SMTP greeting such as "220 ready" yields an empty tag.
					String tag = greeting.startsWith("*") ? line.substring(0, line.indexOf(' ')) : "";
					String command = line.substring(tag.length()).trim();
					synchronized (commands) {
						commands.add(command);
					}
					// Steps by two over the key/reply pairs; the first matching key wins, and a
					// command that matches no key gets no reply.
					for (int i = 0; i < script.length; i += 2) {
						if (command.startsWith(script[i])) {
							// ISO_8859_1 maps each char to one byte. For example, for "A3 SEARCH"
							// the reply "$ OK" becomes "A3 OK".
							out.write((script[i + 1].replace("$", tag) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
							break;
						}
					}
				}
			} catch (IOException e) {
				// the test fails on its own
			}
			// Reached both at end of input and after an IOException, so a waiting test is always
			// woken.
			synchronized (commands) {
				commands.add(null);
				commands.notifyAll();
			}
		});
		// Daemon threads keep a client that never connects from holding the JVM open.
		thread.setDaemon(true);
		thread.start();
		return commands;
	}

	/**
	 * A minimal HTTP CONNECT proxy: reads the request of one client, connects to the target and
	 * relays the bytes both ways.
	 */
	private static void relay(ServerSocket proxy, List<String> requests) {
		try (Socket client = proxy.accept()) {
			InputStream in = client.getInputStream();
			// The request line has the form "CONNECT host:port HTTP/1.1" and is recorded for the
			// test's assertion.
			String request = readLine(in);
			requests.add(request);
			// Header lines are skipped up to the blank line that ends the request.
			while (!readLine(in).isEmpty()) {
				// request headers
			}
			// The second word, "host:port", is split at the colon into host and port.
			String[] target = request.split(" ")[1].split(":");
			try (Socket server = new Socket(target[0], Integer.parseInt(target[1]))) {
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				client.getOutputStream().flush();
				// Client-to-server bytes run on a second thread, and server-to-client bytes on
				// this one; once the server side ends, both sockets close.
				Thread up = new Thread(() -> pump(client, server));
				up.setDaemon(true);
				up.start();
				pump(server, client);
			}
		} catch (IOException e) {
			// the test fails on its own
		}
	}

	private static void pump(Socket from, Socket to) {
		try {
			// transferTo copies until the source reaches end of stream or an I/O error occurs.
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			// connection closed
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		// Reads one byte at a time up to LF and drops CR, so "A1 LOGIN x" followed by CR LF gives
		// "A1 LOGIN x"; at end of stream it returns what it has read, or an empty string.
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	/**
	 * @return an account with an ingoing server of the protocol on GreenMail's ports and GreenMail's
	 *         SMTP server
	 */
	private static AccountBean account(String login, String password, Protocol protocol, boolean ssl) {
		// A random id keeps each call's account distinct from earlier ones.
		AccountBean account = new AccountBean(UUID.randomUUID().toString());
		account.setTitle(login);
		account.setEmailAddress(login + "@localhost");
		account.getUserCredentials().setUserName(login);
		account.getUserCredentials().setPassword(password.toCharArray());
		int port;
		if (protocol == Protocol.POP3) {
			port = (ssl ? ServerSetupTest.POP3S : ServerSetupTest.POP3).getPort();
			// The POP3 folder gets no name, while the IMAP inbox below is named "INBOX" with the
			// delimiter GreenMail uses.
			POP3Folder inbox = new POP3Folder();
			inbox.setEnabled(true);
			account.getMailBox().getFolders().add(inbox);
		} else {
			port = (ssl ? ServerSetupTest.IMAPS : ServerSetupTest.IMAP).getPort();
			IMAPFolder inbox = new IMAPFolder();
			inbox.setName("INBOX");
			inbox.setLabel("INBOX");
			inbox.setDelimiter(".");
			inbox.setEnabled(true);
			account.getMailBox().getFolders().add(inbox);
		}
		server(account.getIngoingServer(), protocol, port, ssl);
		server(account.getOutgoingServer(), Protocol.SMTP, ServerSetupTest.SMTP.getPort(), false);
		return account;
	}

	private static void server(AccountServerBean server, Protocol protocol, int port, boolean ssl) {
		server.setConnectionSecurity((ssl ? Protocol.SSL : Protocol.NONE).getId());
		server.getServerSettings().setProtocolType(protocol.getId());
		server.getServerSettings().setHost("localhost");
		// Turning off the default port makes the clients use GreenMail's test port instead.
		server.getServerSettings().setUseDefaultPort(false);
		server.getServerSettings().setPort(port);
	}

	private static Folder inbox(AccountBean account) {
		// account() adds the inbox as the only folder, so it is always at index 0.
		return account.getMailBox().getFolders().get(0);
	}

	/**
	 * @return the unread letters of the account's inbox not reported before
	 */
	private static List<Letter> unread(AccountBean account) throws Exception {
		Map<Folder, List<Letter>> unread = MailClientFactory.getInstance().getIngoingClient(account)
				.checkUnread(account.getMailBox(), false);
		// The result map is keyed by Folder, and the lookup uses the same folder object the
		// account holds.
		return unread.get(inbox(account));
	}

	private static Letter bySubject(List<Letter> letters, String subject) {
		// orElseThrow fails the test when no letter has that subject.
		return letters.stream().filter(l -> subject.equals(l.getSubject())).findFirst().orElseThrow();
	}

	private static Folder byName(List<Folder> folders, String name) {
		return folders.stream().filter(f -> name.equals(f.getName())).findFirst().orElseThrow();
	}

	/**
	 * @return a letter from Carol with a text and an HTML part and an attachment
	 */
	private static String letter(String subject, String date) {
		// Lines are joined with CRLF as MIME requires; the trailing empty string ends the message
		// with a final line break. A multipart/alternative text and HTML pair is nested inside
		// multipart/mixed next to a base64 attachment, and a random Message-ID keeps each
		// delivered letter distinct.
		return String.join("\r\n", Arrays.asList(
				"From: \"Carol Sender\" <carol@example.org>",
				"To: alice@localhost",
				"Subject: " + subject,
				"Date: " + date,
				"Message-ID: <" + UUID.randomUUID() + "@example.org>",
				"MIME-Version: 1.0",
				"Content-Type: multipart/mixed; boundary=\"outer\"",
				"",
				"--outer",
				"Content-Type: multipart/alternative; boundary=\"inner\"",
				"",
				"--inner",
				"Content-Type: text/plain; charset=us-ascii",
				"",
				"Hello Alice",
				"--inner",
				"Content-Type: text/html; charset=us-ascii",
				"",
				"<p>Hello <b>Alice</b></p>",
				"--inner--",
				"--outer",
				"Content-Type: application/octet-stream; name=\"data.bin\"",
				"Content-Transfer-Encoding: base64",
				"Content-Disposition: attachment; filename=\"data.bin\"",
				"",
				java.util.Base64.getEncoder().encodeToString(ATTACHMENT),
				"--outer--",
				""));
	}
}
