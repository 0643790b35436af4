/*
 * Tests the shared context in two ways. The first checks that loading reads settings, labels,
 * exception codes and icons and creates the database files. The second checks that user data
 * stored to disk reads back intact. It builds a POP3 and an IMAP account, personal data with two
 * signatures, proxy settings and two preferences, and stores them. It then reads them into a new
 * UserData, so no value comes from the in-memory copy.
 */
package net.sf.synoria.app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.sf.synoria.TestContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.account.AccountServerBean;
import net.sf.synoria.app.model.PersonIdentity;
import net.sf.synoria.app.model.PersonSignature;
import net.sf.synoria.app.model.PersonalData;
import net.sf.synoria.app.model.ProxySettings;
import net.sf.synoria.app.model.ServerSettings;
import net.sf.synoria.app.model.Settings;
import net.sf.synoria.app.model.UserCredentials;
import net.sf.synoria.app.model.UserData;
import net.sf.synoria.app.model.io.UserDataReader;
import net.sf.synoria.app.model.io.UserPreferencesHelper;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.impl.mailbox.MailBoxImpl;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.MailBoxPreferences;

class ApplicationContextTest {

	@Test
	void loadsSettingsLabelsIconsAndCreatesDatabase() throws Exception {
		ApplicationContext context = TestContext.load();
		Settings settings = context.getSettings();
		assertTrue(settings.getUserDataFilePath().startsWith(System.getProperty("user.home")));
		assertEquals(5, context.getUserData().getPreferences().getMinCheckInterval());
		assertNotNull(context.getUserData().getMessageViewerPreferences());
		// A resolved label differs from its key, so this shows the i18n bundle was found.
		assertNotEquals("action.send.label", context.getI18NBundleValue("action.send.label"));
		assertNotNull(context.getExceptionCodesBundle().get("100"));
		assertNotNull(context.loadImageIcon("icon.normal.docklet"));
		// The database is expected as a file named after the database path plus the .script
		// suffix.
		assertTrue(new File(settings.getUserDataBaseFilePath() + ".script").exists());
		// compareTo returns -1 here, so the running version is expected to be below 99.0.
		assertEquals(-1, context.getVersion().compareTo(new Version("99.0")));
	}

	@Test
	void storedUserDataAndPreferencesReadBackAfterFreshLoad() throws Exception {
		ApplicationContext context = TestContext.load();
		UserData data = context.getUserData();

		// Uuids are fixed so the read side can look the accounts up by them.
		AccountBean pop = account("pop-1", "Pop", Protocol.POP3, Protocol.NONE.getId());
		AccountBean imap = account("imap-1", "Imap", Protocol.IMAP, Protocol.SSL.getId());
		MailBoxImpl box = new MailBoxImpl();
		IMAPFolder inbox = new IMAPFolder();
		inbox.setName("INBOX");
		inbox.setLabel("INBOX");
		inbox.setEnabled(true);
		IMAPFolder child = new IMAPFolder();
		child.setName("INBOX/Work");
		child.setLabel("Work");
		// The test expects this attribute to come back as a folder that allows no children.
		child.addAttribute("Noinferiors");
		inbox.getChildren().add(child);
		box.getFolders().add(inbox);
		imap.setMailBox(box);
		List<Account> accounts = new ArrayList<Account>();
		accounts.add(pop);
		accounts.add(imap);
		data.setAccounts(accounts);

		PersonalData personal = new PersonalData(new PersonIdentity("Ann", "Lee"));
		for (String id : new String[] { "s1", "s2" }) {
			PersonSignature signature = new PersonSignature();
			signature.setUuid(id);
			signature.setName("Sig " + id);
			signature.setBody("Regards,\n" + id);
			personal.getSignatures().put(id, signature);
		}
		// The default signature is s2, so its body is what the read side checks.
		personal.setDefaultSignature(personal.getSignatures().get("s2"));
		data.setPersonalData(personal);

		ProxySettings proxy = new ProxySettings();
		proxy.setUseProxy(true);
		proxy.setUseAuthentication(true);
		proxy.getServerSettings().setHost("localhost");
		proxy.getServerSettings().setPort(3128);
		proxy.getServerSettings().setProtocolType(Protocol.HTTP.getId());
		proxy.getUserCredentials().setUserName("proxy");
		proxy.getUserCredentials().setPassword("pw".toCharArray());
		data.setProxySettings(proxy);
		data.getPreferences().setMinCheckInterval(17);
		data.getMessageViewerPreferences().setRemoveDisabledFromFoldersView(true);

		// Writes the user data file; the check below reads it raw and looks for the account
		// password in plain text.
		context.storeUserData();
		assertFalse(new String(java.nio.file.Files.readAllBytes(new File(context.getSettings().getUserDataFilePath()).toPath()))
				.contains("secret"), "passwords are stored encrypted");

		UserData read = new UserData();
		// Reading takes the user key file path as well as the data file path, and the passwords
		// below are expected back as typed.
		new UserDataReader().read(context.getSettings().getUserDataFilePath(), context.getSettings().getUserKeyFilePath(), read);
		// Preferences are loaded apart from the user data reader, so interval 17 and the viewer
		// flag are checked through this helper.
		new UserPreferencesHelper().loadUserPreferences(context.getSettings(), read);

		AccountBean readPop = (AccountBean) read.getAccountsCache().getByUuid("pop-1");
		AccountBean readImap = (AccountBean) read.getAccountsCache().getByUuid("imap-1");
		assertEquals("Pop", readPop.getTitle());
		assertEquals(Protocol.POP3, readPop.getIncomingServerProtocol());
		assertEquals("secret", new String(readImap.getUserCredentials().getPassword()));
		assertEquals(Protocol.SSL.getId(), readImap.getIngoingServer().getConnectionSecurity());
		// The account asked for the default port with SSL security, and the test expects it
		// resolved to 993, the standard port for IMAP over SSL.
		assertEquals(993, readImap.getIngoingServer().getPort());
		Folder readInbox = readImap.getMailBox().getFolders().get(0);
		assertTrue(readInbox.isEnabled());
		assertEquals("Work", readInbox.getChildren().get(0).getLabel());
		assertFalse(readInbox.getChildren().get(0).isChildrenAllowed());

		assertEquals("Lee", read.getPersonalData().getPersonIdentity().getSurname());
		assertEquals(2, read.getPersonalData().getSignatures().size());
		assertEquals("Regards,\ns2", read.getPersonalData().getDefaultSignature().getBody());

		assertTrue(read.getProxySettings().isUseProxy());
		assertEquals(3128, read.getProxySettings().getServerSettings().getPort());
		assertEquals("pw", new String(read.getProxySettings().getUserCredentials().getPassword()));
		assertEquals(17, read.getPreferences().getMinCheckInterval());
		assertTrue(read.getMessageViewerPreferences().isRemoveDisabledFromFoldersView());
		// Clears the accounts so later tests using the same context start without them.
		data.setAccounts(Collections.<Account> emptyList());
	}

	/**
	 * Builds an active account whose incoming server uses the default port of the given protocol
	 * and whose outgoing server is SMTP on port 3025 without security; every account gets the
	 * password secret, which the file check looks for.
	 */
	static AccountBean account(String uuid, String title, Protocol protocol, int security) {
		AccountBean account = new AccountBean(uuid);
		account.setTitle(title);
		account.setEmailAddress(uuid + "@localhost");
		account.setActive(true);
		account.setMailBoxPreferences(new MailBoxPreferences());
		ServerSettings in = new ServerSettings();
		in.setHost("localhost");
		in.setUseDefaultPort(true);
		in.setProtocolType(protocol.getId());
		AccountServerBean ingoing = new AccountServerBean();
		ingoing.setServerSettings(in);
		ingoing.setConnectionSecurity(security);
		account.setIngoingServer(ingoing);
		ServerSettings out = new ServerSettings();
		out.setHost("localhost");
		out.setPort(3025);
		out.setProtocolType(Protocol.SMTP.getId());
		AccountServerBean outgoing = new AccountServerBean();
		outgoing.setServerSettings(out);
		outgoing.setConnectionSecurity(Protocol.NONE.getId());
		account.setOutgoingServer(outgoing);
		UserCredentials credentials = new UserCredentials();
		credentials.setUserName(uuid);
		credentials.setPassword("secret".toCharArray());
		account.setUserCredentials(credentials);
		return account;
	}
}
