/*
 * Runs the message viewer and the letter editor end to end against a GreenMail server that each
 * test starts with IMAP and SMTP on free ports. setUp creates one active account on that server
 * with an INBOX folder and a known default signature. check() pulls unread letters into the
 * notification cache the viewer reads. Each test opens the viewer, drives its parts with built
 * events, and checks the server, the database and what is shown. All Swing access goes through
 * onEdt or waitFor, which polls on the event thread up to TIMEOUT. Items that may open a modal
 * dialog are clicked with invokeLater so the test thread stays free to answer the dialog. tearDown
 * closes every window and restores the shared preferences, signatures, accounts and cache.
 */
package net.sf.synoria.gui.messageviewer;

import static net.sf.synoria.SwingTestSupport.onEdt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.store.MailFolder;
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
import net.sf.synoria.app.extension.ExtensionInfo;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.app.extension.viewer.ViewerExtensionPoint;
import net.sf.synoria.app.model.PersonSignature;
import net.sf.synoria.app.model.PersonalData;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.gui.BaseDialog;
import net.sf.synoria.gui.component.button.DropDownMenuButton;
import net.sf.synoria.gui.component.tree.CheckedValueTreeModel;
import net.sf.synoria.gui.messageviewer.extension.MessageViewerExtension;
import net.sf.synoria.gui.messageviewer.extension.point.MessageViewerExtensionPoint;
import net.sf.synoria.gui.messageviewer.foldertree.DefaultFolderTree;
import net.sf.synoria.gui.messageviewer.foldertree.DefaultFolderTreeMediator;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsPanel;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageTabbedPane;
import net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview.MessageBodyPane;
import net.sf.synoria.gui.messageviewer.messagetable.DefaultLettersTableMediator;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.impl.mailbox.LocalFolder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.model.MailBoxPreferences;
import net.sf.synoria.mail.model.PostalAddressee;
import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.model.Addressee;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.cache.PostalAddresseeCache;
import net.sf.synoria.gui.messageviewer.messagedetails.model.MessageDetailsPanelModel;
import net.sf.synoria.gui.messageviewer.messagedetails.model.DefaultRecipientDocument;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsEditState;

/**
 * The message viewer and the letter editor driven as a user drives them: through
 * {@link MessageViewer#Viewer}, the viewer's table, trees, buttons and popups, which the
 * extension points fill, against GreenMail running in this JVM. The dialogs the actions open are
 * answered from the test thread.
 */
class MessageViewerTest {

	/**
	 * Milliseconds; bounds each waitFor and the polling in received.
	 */
	private static final long TIMEOUT = 20000;
	/**
	 * The bytes each attachment written by withAttachments must hold once saved, as the save test
	 * compares.
	 */
	private static final byte[] DATA = { 0, 1, 2, (byte) 0xff, 'z' };

	/** The number of commands running, as the viewer's status bar is told it. */
	private static final AtomicInteger running = new AtomicInteger();

	/**
	 * Both are application-wide singletons that outlive a test, which is why tearDown undoes what
	 * setUp and the tests change in them.
	 */
	private final ApplicationContext context = ApplicationContext.getInstance();
	private final NotificationCache cache = NotificationCache.getInstance();
	private GreenMail greenMail;
	private GreenMailUser alice;
	private AccountBean account;
	private Map<String, PersonSignature> signatures;
	private PersonSignature defaultSignature;
	private String downloadsDirPath;

	@TempDir
	Path temp;

	@BeforeAll
	static void registerViewer() throws Exception {
		TestContext.load();
		CommandExecutionService.Service.addCommandExecutionObserver(running::set);
		// The built-in viewer extension is registered only once per JVM: if any registered viewer
		// point already is a MessageViewerExtensionPoint, nothing more is done.
		for (ViewerExtensionPoint point : ExtensionProvider.Provider.getViewerExtensionPoints()) {
			if (point instanceof MessageViewerExtensionPoint) {
				return;
			}
		}
		// As ApplicationLoader registers the built-in extension.
		ExtensionInfo info = new ExtensionInfo();
		info.setExtension(new MessageViewerExtension());
		info.setName("Message Viewer");
		info.setSmooth(true);
		info.setClassLoader(MessageViewerTest.class.getClassLoader());
		ExtensionProvider.Provider.registerExtension(info);
	}

	@BeforeEach
	void setUp() throws Exception {
		// Free ports are taken for each test, so the servers of consecutive tests do not clash.
		greenMail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.ALL));
		greenMail.start();
		alice = greenMail.setUser("alice@localhost", "alice", "alice-pw");

		MessageViewerPreferences preferences = context.getUserData().getMessageViewerPreferences();
		// Every test starts with these three preferences off; the first test turns two of them on
		// for a while.
		preferences.setCloseMessageViewerToEntryPoint(false);
		preferences.setRemoveDisabledFromAccountsView(false);
		preferences.setRemoveDisabledFromFoldersView(false);

		PersonalData personalData = context.getUserData().getPersonalData();
		// The real signatures and default are copied aside for tearDown. One known signature then
		// becomes the only one and the default; the compose test looks for its body in the letters
		// sent.
		signatures = new HashMap<String, PersonSignature>(personalData.getSignatures());
		defaultSignature = personalData.getDefaultSignature();
		downloadsDirPath = context.getUserData().getPreferences().getDownloadsDirPath();
		PersonSignature signature = new PersonSignature();
		signature.setUuid("signature-1");
		signature.setName("Work");
		signature.setBody("Best regards, Alice");
		personalData.getSignatures().clear();
		personalData.getSignatures().put(signature.getUuid(), signature);
		personalData.setDefaultSignature(signature);

		// A random uuid keeps this account's local folder rows apart from other tests; tearDown
		// deletes them by account.
		account = new AccountBean(UUID.randomUUID().toString());
		account.setTitle("Alice");
		account.setEmailAddress("alice@localhost");
		account.setActive(true);
		account.setMailBoxPreferences(new MailBoxPreferences());
		account.getUserCredentials().setUserName("alice");
		account.getUserCredentials().setPassword("alice-pw".toCharArray());
		IMAPFolder inbox = new IMAPFolder();
		inbox.setName("INBOX");
		inbox.setLabel("INBOX");
		inbox.setDelimiter(".");
		inbox.setEnabled(true);
		// inbox() relies on INBOX staying the first folder of the mailbox.
		account.getMailBox().getFolders().add(inbox);
		// The ports come from the running server because they are picked anew each time.
		server(account.getIngoingServer(), Protocol.IMAP, greenMail.getImap().getPort());
		server(account.getOutgoingServer(), Protocol.SMTP, greenMail.getSmtp().getPort());
		// Only this account is in the cache, so the viewer starts with it alone.
		context.getAccountsCache().setAccounts(Collections.<Account> singletonList(account));
	}

	@AfterEach
	void tearDown() throws Exception {
		// On the event thread, any open menu is closed and the persisted viewer hidden before
		// every window is disposed, so no popup or dialog carries over to the next test.
		onEdt(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			if (MessageViewer.Viewer.isPersisted()) {
				MessageViewer.Viewer.hide();
			}
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
			return null;
		});
		greenMail.stop();
		// The notification cache outlives the test, so this account's entries are dropped folder
		// by folder.
		for (Folder folder : cache.get(account.getUuid()).keySet()) {
			cache.remove(account.getUuid(), folder);
		}
		context.getAccountsCache().setAccounts(Collections.<Account> emptyList());
		// Local folders made through the DAO or the viewer are removed by account.
		DefaultDAOFactory.getInstance().getFolderDAO().delete(account);
		PersonalData personalData = context.getUserData().getPersonalData();
		personalData.getSignatures().clear();
		personalData.getSignatures().putAll(signatures);
		personalData.setDefaultSignature(defaultSignature);
		context.getUserData().getPreferences().setDownloadsDirPath(downloadsDirPath);
	}

	@Test
	void opensAtAccountFolderAndLetterWithRemoteFolderListedFromCache() throws Exception {
		deliver("First", "Second");
		List<Letter> letters = check();

		// Shown with only an account, the viewer opens on that account's bar with no folder
		// chosen, so the table is empty.
		onEdt(() -> {
			MessageViewer.Viewer.show(account);
			return null;
		});
		waitFor("the viewer shows the account", () -> frame().isShowing()
				&& account.getUuid().equals(folderTrees().component().getModel().getVisibleBarInfo().getName()));
		assertEquals(0, (int) onEdt(() -> table().getRowCount()));
		assertSame(account, ctx().getAccount());

		// Shown with a folder, the viewer lists the letters check() put into the cache, with no
		// fetch from the server.
		onEdt(() -> {
			MessageViewer.Viewer.show(account, inbox());
			return null;
		});
		waitFor("the inbox lists the cached letters", () -> subjects().equals(Arrays.asList("First", "Second")));
		assertSame(inbox(), onEdt(() -> remoteTree().getSelectedFolder()));
		assertSame(inbox(), ctx().getFolder());

		Letter second = letters.get(1);
		// Shown with a letter, the viewer also selects its row and fills the details.
		onEdt(() -> {
			MessageViewer.Viewer.show(account, inbox(), second);
			return null;
		});
		waitFor("the letter is selected and shown", () -> table().getSelectedRowCount() == 1
				&& "Second".equals(field(details(), "message.field.subject").getText()));
		assertSame(second, ctx().getLettersTable().getSingle(false));

		// A double click opens the letter in a tab of its own.
		onEdt(() -> {
			// Column 2 holds the subject, as subjects() reads it.
			Rectangle cell = table().getCellRect(row("Second"), 2, true);
			mouse(table(), MouseEvent.MOUSE_CLICKED, cell.x + 2, cell.y + 2, MouseEvent.BUTTON1, 2, false);
			return null;
		});
		waitFor("the letter opens in a tab", () -> tabs().getTabCount() == 2 && tabs().getSelectedIndex() == 1);
		assertEquals("Second", onEdt(() -> tabs().getTitleAt(1)));

		// Kept when closed to the entry point; opened again after that preference is turned off,
		// the new viewer hears of new mail.
		MessageViewerPreferences preferences = context.getUserData().getMessageViewerPreferences();
		preferences.setCloseMessageViewerToEntryPoint(true);
		onEdt(() -> {
			MessageViewer.Viewer.hide();
			return null;
		});
		preferences.setCloseMessageViewerToEntryPoint(false);
		Letter first = letters.get(0);
		onEdt(() -> {
			MessageViewer.Viewer.show(account, inbox(), first);
			return null;
		});
		// Delivered while the viewer is open again: once check() caches it, the open viewer must
		// list it.
		deliver("Third");
		check();
		waitFor("the new letter is listed", () -> subjects().contains("Third"));

		// With disabled accounts hidden, a status change of an active account keeps it shown;
		// deleting the shown account switches to the one left.
		AccountBean other = new AccountBean(UUID.randomUUID().toString());
		other.setTitle("Other");
		other.setActive(true);
		other.setMailBoxPreferences(new MailBoxPreferences());
		preferences.setRemoveDisabledFromAccountsView(true);
		onEdt(() -> {
			// Another account is added, and the shown account is reported active; it must stay in
			// the folder trees.
			context.getAccountsCache().updateEdited(List.<Account> of(other));
			context.getAccountsCache().updateStatuses(Map.<Account, Boolean> of(account, true));
			return null;
		});
		assertTrue(onEdt(() -> folderTrees().contains(account)));
		// Deleting the shown account must switch the viewer to the account that is left.
		onEdt(() -> context.getAccountsCache().delete(account.getUuid()));
		assertSame(other, ctx().getAccount());
	}

	@Test
	void downloadsAllCheckedAndSelectedLettersAndShowsTextHtmlAndAttachments() throws Exception {
		// Three letters: plain text, multipart/alternative with a text and an HTML part, and
		// multipart/mixed with one attachment. Each download mode below must fetch only its own
		// letters, which the isFetched checks on the others show.
		alice.deliver(GreenMailUtil.newMimeMessage(plain("Plain", "Plain body")));
		alice.deliver(GreenMailUtil.newMimeMessage(String.join("\r\n", "From: carol@example.org",
				"To: alice@localhost", "Subject: Html", "MIME-Version: 1.0",
				"Content-Type: multipart/alternative; boundary=\"a\"", "", "--a",
				"Content-Type: text/plain; charset=us-ascii", "", "Text part", "--a",
				"Content-Type: text/html; charset=us-ascii", "", "<html><body><b>Html part</b></body></html>",
				"--a--", "")));
		alice.deliver(GreenMailUtil.newMimeMessage(withAttachments("Attached", "data.bin")));
		check();
		show(inbox());
		waitFor("three letters", () -> table().getRowCount() == 3);

		// Selected: the plain letter, which the details show once fetched.
		select("Plain");
		// choose opens the drop-down part of the toolbar button and clicks the item with that
		// translated label.
		choose(toolbar("action.download.label"), "action.download.selected.label");
		waitFor("the selected letter is fetched", () -> letter("Plain").isFetched());
		waitFor("the details show its text", () -> body().getText().contains("Plain body"));
		assertFalse(letter("Html").isFetched());
		assertFalse(letter("Attached").isFetched());

		// Checked: the HTML letter.
		onEdt(() -> {
			// Column 0 is the check box column; setting it to TRUE checks the row.
			table().setValueAt(Boolean.TRUE, row("Html"), 0);
			return null;
		});
		choose(toolbar("action.download.label"), "action.download.checked.label");
		waitFor("the checked letter is fetched", () -> letter("Html").isFetched());
		assertFalse(letter("Attached").isFetched());

		// All: the letter with the attachment, selected while it is fetched.
		select("Attached");
		// The letter is selected before it is fetched, so the details first show it unfetched and
		// must update once the fetch is done.
		waitFor("the details show the letter unfetched", () -> "Attached".equals(field(details(),
				"message.field.subject").getText()));
		choose(toolbar("action.download.label"), "action.download.all.label");
		waitFor("all letters are fetched", () -> letter("Attached").isFetched());
		waitFor("the details show the fetched letter's text and attachment", () -> body().getText().contains(
				"See the attachment") && find(details(), JButton.class, b -> "data.bin".equals(b.getText())) != null);

		select("Html");
		// The alternative letter shows its text part first; the HTML radio button switches the
		// body pane to text/html.
		waitFor("the details show the text part", () -> body().getText().contains("Text part"));
		onEdt(() -> {
			find(details(), JRadioButton.class, b -> text("label.view.html").equals(b.getText())).doClick();
			return null;
		});
		waitFor("the details show the HTML part", () -> body().getContentType().equals("text/html")
				&& body().getText().contains("Html part"));
	}

	@Test
	void marksAsReadDeletesAndCopiesToAnotherRemoteFolder() throws Exception {
		// The Archive mailbox is created on the server and added to the account, so it can be
		// chosen as a target.
		greenMail.getManagers().getImapHostManager().createMailbox(alice, "Archive");
		IMAPFolder archive = new IMAPFolder();
		archive.setName("Archive");
		archive.setLabel("Archive");
		archive.setDelimiter(".");
		account.getMailBox().getFolders().add(archive);
		deliver("Read me", "Delete me", "Copy me");
		check();
		show(inbox());
		waitFor("three letters", () -> table().getRowCount() == 3);

		select("Read me");
		// Marking as read sets the SEEN flag on the server. After the commands end, the letter
		// must leave the viewer and the cache, leaving 2.
		choose(toolbar("action.mark.as.read.label"), "action.mark.as.read.selected.label");
		waitFor("the letter is read on the server", () -> serverSubjects(true).contains("Read me"));
		idle();
		waitFor("the letter leaves the viewer", () -> subjects().equals(Arrays.asList("Delete me", "Copy me")));
		assertEquals(2, cache.get(account, inbox()).size());

		// The Delete key is bound on the table.
		select("Delete me");
		assertTrue(onEdt(() -> {
			KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
			// Runs the action bound to Delete in the table's focused input map, as a key press
			// would; notifyAction gives false when no action is bound or it is disabled.
			Action action = table().getActionMap().get(table().getInputMap(JComponent.WHEN_FOCUSED).get(delete));
			return SwingUtilities.notifyAction(action, delete, new KeyEvent(table(), KeyEvent.KEY_PRESSED, System
					.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED), table(), 0);
		}), "the Delete key deletes");
		waitFor("the letter is deleted on the server", () -> !serverSubjects(false).contains("Delete me"));
		idle();
		waitFor("the letter leaves the viewer", () -> subjects().equals(Arrays.asList("Copy me")));

		// rowPopup right-clicks the row, and popupItem waits for the popup that opens.
		rowPopup("Copy me");
		click(popupItem("action.copy.to.folder.label"));
		// The folder dialog's tree is set to Archive and the dialog accepted.
		answerFolderDialog(archive);
		waitFor("the letter is copied to the other folder", () -> folder("Archive").getMessageCount() == 1);
		// A copy leaves the inbox with its 2 letters on the server.
		assertEquals(2, greenMail.getManagers().getImapHostManager().getInbox(alice).getMessageCount());
	}

	@Test
	void storesToLocalFolderBrowsesItAndMovesToAnotherLocalFolder() throws Exception {
		// Two local folders stored straight through the DAO as roots of the account.
		LocalFolder kept = localFolder("Kept");
		LocalFolder other = localFolder("Other");
		alice.deliver(GreenMailUtil.newMimeMessage(plain("Keep me", "Worth keeping")));
		check();
		show(inbox());
		waitFor("one letter", () -> table().getRowCount() == 1);
		select("Keep me");
		// The letter is fetched before it is stored, and the stored copy is later expected to show
		// its body.
		choose(toolbar("action.download.label"), "action.download.selected.label");
		waitFor("the letter is fetched", () -> letter("Keep me").isFetched());

		rowPopup("Keep me");
		click(popupItem("action.store.to.local.folder.label"));
		answerFolderDialog(kept);
		waitFor("the letter is stored", () -> DefaultDAOFactory.getInstance().getLetterDAO().count(kept) == 1);
		assertEquals(0, DefaultDAOFactory.getInstance().getLetterDAO().count(other));

		// Pressing a local folder switches the viewer to it, and the remote tree must lose its
		// selection.
		pressFolder(localTree(), kept);
		waitFor("the local folder lists the stored letter", () -> kept.equals(ctx().getFolder())
				&& subjects().equals(Arrays.asList("Keep me")));
		select("Keep me");
		waitFor("the details show the stored letter's text", () -> body().getText().contains("Worth keeping")
				&& field(details(), "message.field.from").getText().contains("carol@example.org"));
		assertEquals(0, remoteTree().getSelectionCount(), "one folder of the account is chosen at a time");

		rowPopup("Keep me");
		// A move leaves the source local folder empty, unlike the copy between remote folders.
		click(popupItem("action.move.to.folder.label"));
		answerFolderDialog(other);
		waitFor("the letter is moved", () -> DefaultDAOFactory.getInstance().getLetterDAO().count(other) == 1);
		assertEquals(0, DefaultDAOFactory.getInstance().getLetterDAO().count(kept));

		pressFolder(localTree(), other);
		waitFor("the other folder lists the letter", () -> other.equals(ctx().getFolder())
				&& subjects().equals(Arrays.asList("Keep me")));
	}

	@Test
	void createsRenamesAndDeletesRemoteAndLocalFolders() throws Exception {
		show(inbox());
		waitFor("the inbox is chosen", () -> remoteTree().getSelectedFolder() == inbox());

		// Remote: created on the empty part of the tree, renamed and deleted from its popup.
		treePopup(remoteTree(), null);
		click(popupItem("action.create.folder"));
		answer("Work");
		waitFor("the folder is created", () -> folder("Work") != null && treeFolder(remoteTree(), "Work") != null);
		Folder work = onEdt(() -> treeFolder(remoteTree(), "Work"));
		// The created folder is also added to the account's list of mailbox folders.
		assertTrue(account.getMailBox().getFolders().contains(work));

		treePopup(remoteTree(), work);
		click(menuItem("label.folders", "action.rename.label"));
		answer("Projects");
		// The rename is done on the server and in the tree; the tree keeps the same Folder object,
		// now labelled Projects.
		waitFor("the folder is renamed", () -> folder("Projects") != null && folder("Work") == null
				&& treeFolder(remoteTree(), "Projects") == work);

		treePopup(remoteTree(), work);
		click(menuItem("label.folders", "action.delete.label"));
		waitFor("the folder is deleted", () -> folder("Projects") == null && treeFolder(remoteTree(), "Projects") == null);
		// The deleted folder also leaves the account's list of mailbox folders.
		assertFalse(account.getMailBox().getFolders().contains(work));

		// Local: created from the account's popup, a child from the folder's popup, renamed and
		// deleted with its child.
		onEdt(() -> {
			// The local folders popup opens on a right press on the label captioned with
			// label.local, sent to its parent with that label's coordinates.
			JLabel label = find(frame(), JLabel.class, l -> text("label.local").equals(l.getText()));
			mouse(label.getParent(), MouseEvent.MOUSE_PRESSED, label.getX() + 2, label.getY() + 2, MouseEvent.BUTTON3, 1,
					true);
			return null;
		});
		click(popupItem("action.create.folder.local"));
		answer("Kept");
		waitFor("the local folder is created", () -> treeFolder(localTree(), "Kept") != null);
		Folder kept = onEdt(() -> treeFolder(localTree(), "Kept"));
		// The folder the viewer created is stored under its uuid with the label entered.
		assertEquals("Kept", DefaultDAOFactory.getInstance().getFolderDAO().find(((LocalFolder) kept).getUuid())
				.getLabel());

		treePopup(localTree(), kept);
		click(menuItem("label.folders", "action.new.label"));
		answer("Inner");
		waitFor("the child folder is created", () -> treeFolder(localTree(), "Inner") != null);
		// The child is stored under its parent: the account's only root has the new folder as its
		// first child.
		assertEquals("Inner", DefaultDAOFactory.getInstance().getFolderDAO().load(account.getUuid()).get(0)
				.getChildren().get(0).getLabel());

		treePopup(localTree(), kept);
		click(menuItem("label.folders", "action.rename.label"));
		answer("Keep");
		waitFor("the local folder is renamed", () -> treeFolder(localTree(), "Keep") == kept);
		assertEquals("Keep", DefaultDAOFactory.getInstance().getFolderDAO().find(((LocalFolder) kept).getUuid())
				.getLabel());

		treePopup(localTree(), kept);
		click(menuItem("label.folders", "action.delete.label"));
		waitFor("the local folder is deleted", () -> treeFolder(localTree(), "Keep") == null
				&& treeFolder(localTree(), "Inner") == null);
		// Deleting the renamed folder deletes its child in the database too, so the account has no
		// local folders left.
		assertTrue(DefaultDAOFactory.getInstance().getFolderDAO().load(account.getUuid()).isEmpty());
	}

	@Test
	void savesOneAttachmentAndAllOfThem() throws Exception {
		alice.deliver(GreenMailUtil.newMimeMessage(withAttachments("Files", "one.bin", "two.bin")));
		check();
		show(inbox());
		waitFor("one letter", () -> table().getRowCount() == 1);
		select("Files");
		onEdt(() -> {
			// The download button of the details fetches the letter so its attachments are listed.
			button(details(), "action.download.label").doClick();
			return null;
		});
		waitFor("the details show the attachments", () -> find(details(), JButton.class, b -> "two.bin".equals(b
				.getText())) != null);

		// One attachment, from its link, into the downloads directory.
		File downloads = directory("downloads");
		onEdt(() -> {
			JButton link = find(details(), JButton.class, b -> "one.bin".equals(b.getText()));
			// A left click on an attachment's link opens its popup with the Save item.
			mouse(link, MouseEvent.MOUSE_CLICKED, 2, 2, MouseEvent.BUTTON1, 1, false);
			return null;
		});
		click(popupItem("action.save"));
		waitFor("the attachment is saved", () -> new File(downloads, "one.bin").isFile());
		assertArrayEquals(DATA, Files.readAllBytes(downloads.toPath().resolve("one.bin")));
		// Only the attachment clicked is saved.
		assertFalse(new File(downloads, "two.bin").exists());

		// All of them, into the downloads directory and into a chosen one.
		File all = directory("all");
		// Save all writes to the downloads directory, now all; save as all asks for a directory
		// with a file chooser.
		choose(detailsButton("label.attachments"), "action.attach.save.all");
		waitFor("all attachments are saved", () -> new File(all, "one.bin").isFile() && new File(all, "two.bin").isFile());
		File chosen = directory("chosen");
		choose(detailsButton("label.attachments"), "action.attach.save.as.all");
		chooseFiles(chosen);
		waitFor("all attachments are saved where chosen", () -> new File(chosen, "one.bin").isFile()
				&& new File(chosen, "two.bin").isFile());
		assertArrayEquals(DATA, Files.readAllBytes(chosen.toPath().resolve("two.bin")));
	}

	@Test
	void composesRepliesRepliesToAllAndForwardsWithSignatureAndAttachedFile() throws Exception {
		alice.deliver(GreenMailUtil.newMimeMessage(String.join("\r\n", "From: \"Carol\" <carol@example.org>",
				"To: alice@localhost", "Cc: dave@example.org", "Subject: Plans", "", "Shall we meet?", "")));
		check();
		show(inbox());
		waitFor("one letter", () -> table().getRowCount() == 1);
		File file = temp.resolve("notes.txt").toFile();
		// Attached to each letter sent below.
		Files.write(file.toPath(), "my notes".getBytes("US-ASCII"));

		// Compose new, from the viewer's button.
		onEdt(() -> {
			button(frame(), "action.compose.new.label").doClick();
			return null;
		});
		JFrame editor = editor();
		onEdt(() -> {
			// Text goes in through the field's document, as typing would put it.
			field(editor, "message.field.to").getDocument().insertString(0, "bob@example.org", null);
			field(editor, "message.field.subject").getDocument().insertString(0, "Hello Bob", null);
			return null;
		});
		// send attaches the file, sends the letter over SMTP to GreenMail and waits until the
		// editor closes.
		send(editor, file);
		MimeMessage composed = received("Hello Bob");
		assertEquals("bob@example.org", address(composed.getRecipients(Message.RecipientType.TO)[0].toString()));
		assertTrue(texts(composed).contains("Best regards, Alice"));
		assertTrue(fileNames(composed).contains("notes.txt"));

		// Reply, reply to all and forward, from the details of the fetched letter.
		select("Plans");
		choose(toolbar("action.download.label"), "action.download.selected.label");
		waitFor("the letter is fetched and shown", () -> letter("Plans").isFetched()
				&& body().getText().contains("Shall we meet?"));

		choose(detailsButton("action.reply.label"), "action.reply.label");
		send(editor(), file);
		// A reply gets "RE: " before the subject, goes only to the sender with no CC, and quotes
		// the original lines with "> ".
		MimeMessage reply = received("RE: Plans");
		assertEquals("carol@example.org", address(reply.getRecipients(Message.RecipientType.TO)[0].toString()));
		assertTrue(reply.getRecipients(Message.RecipientType.CC) == null
				|| reply.getRecipients(Message.RecipientType.CC).length == 0);
		assertTrue(texts(reply).contains("> Shall we meet?"));
		assertTrue(texts(reply).contains("Best regards, Alice"));
		assertTrue(fileNames(reply).contains("notes.txt"));

		choose(detailsButton("action.reply.label"), "action.reply.all.label");
		send(editor(), file);
		// Both replies share a subject, so the first is passed in to be skipped.
		MimeMessage replyAll = received("RE: Plans", reply);
		assertEquals("carol@example.org", address(replyAll.getRecipients(Message.RecipientType.TO)[0].toString()));
		assertEquals("dave@example.org", address(replyAll.getRecipients(Message.RecipientType.CC)[0].toString()));
		assertEquals(1, replyAll.getRecipients(Message.RecipientType.CC).length, "the account's own address is left out");
		assertTrue(texts(replyAll).contains("Best regards, Alice"));
		assertTrue(fileNames(replyAll).contains("notes.txt"));

		onEdt(() -> {
			button(details(), "action.forward.label").doClick();
			return null;
		});
		JFrame forwardEditor = editor();
		onEdt(() -> {
			field(forwardEditor, "message.field.to").getDocument().insertString(0, "erin@example.org", null);
			return null;
		});
		send(forwardEditor, file);
		// A forward gets "FWD: " before the subject and carries the original text.
		MimeMessage forward = received("FWD: Plans");
		assertEquals("erin@example.org", address(forward.getRecipients(Message.RecipientType.TO)[0].toString()));
		assertTrue(texts(forward).contains("Shall we meet?"));
		assertTrue(texts(forward).toLowerCase().contains("carol"), "the forwarded letter's sender heads its text");
		assertTrue(texts(forward).contains("Best regards, Alice"));
		assertTrue(fileNames(forward).contains("notes.txt"));
	}

	@Test
	void recipientFieldKeepsAddresseesInStepWithItsText() throws Exception {
		Addressee carol = new Addressee("Carol", "carol@example.org");
		Addressee dave = new Addressee("", "dave@example.org");
		Addressee erin = new Addressee("Erin", "erin@example.org");
		// the user's own addresses are shown by name, and deleted whole
		List<Account> own = new ArrayList<Account>();
		for (Addressee addressee : List.of(carol, erin)) {
			AccountBean bean = new AccountBean(addressee.getLabel());
			bean.setEmailAddress(addressee.getAddress());
			own.add(bean);
		}
		// The personal addressees are swapped in under an empty key, then rebuilt from the
		// accounts cache in finally.
		PostalAddresseeCache.Instance.updatePersonal("", own);
		try {
			DefaultRecipientDocument to = new DefaultRecipientDocument();
			to.fill(List.of(dave));
			to.fill(List.of(carol));
			to.fill(List.of(erin));
			// The addressee without a name shows its address, and own addressees show by name, all
			// joined with ", ".
			assertEquals("dave@example.org, Carol, Erin", to.getText(0, to.getLength()));

			// typed before the addressees, which move with their text
			to.insertString(0, "x@example.org, ", null);
			// The typed prefix is 15 characters and the first filled address plus ", " is 18 more,
			// so the second filled addressee starts at 33 and offset 34 falls inside it.
			assertSame(carol, to.getInput(34));
			// deleting in an own addressee takes it whole, with the comma after it
			to.remove(34, 1);
			String text = to.getText(0, to.getLength());
			assertEquals("x@example.org, dave@example.org,  Erin", text);
			assertSame(erin, to.getInput(text.indexOf("Erin")));
			// the last addressee too
			to.remove(text.indexOf("Erin") + 1, 1);
			assertEquals(List.of("dave@example.org", "x@example.org"), to.getInput().stream().map(PostalAddressee::getAddress).toList());
		} finally {
			PostalAddresseeCache.Instance.updatePersonal("", context.getAccountsCache().getAccounts());
		}
	}

	@Test
	void replyAllToCcOnlyLetterAndRemovedAttachment() throws Exception {
		LetterImpl letter = new LetterImpl();
		letter.setSender(new Addressee("Carol", "carol@example.org"));
		// The letter has only a CC recipient and no To.
		letter.setRecipients("CC", new ArrayList<PostalAddressee>(List.of(new Addressee("", "dave@example.org"))));
		letter.setSubject("Plans");
		letter.setText("text/plain", "Shall we meet?");
		Attachment attachment = new Attachment();
		attachment.setName("notes.txt");
		attachment.setData(new byte[] { 1 });
		letter.getAttachments().add(attachment);
		MessageDetailsPanelModel model = new MessageDetailsPanelModel();

		onEdt(() -> {
			model.fireDataUpdate(letter, account);
			// Replying to all must keep the CC-only recipient in CC.
			model.fillEdit(MessageDetailsEditState.REPLY_ALL);
			return null;
		});
		assertEquals(List.of("dave@example.org"), model.getCc().getInput().stream().map(PostalAddressee::getAddress).toList());
		// An attachment removed from the model must not be in the letter that acceptChanges
		// builds.
		model.removeAttachment(attachment);
		assertTrue(model.acceptChanges().getAttachments().isEmpty());
	}

	// ---------------------------------------------------------------- the mail server and account

	private static void server(AccountServerBean server, Protocol protocol, int port) {
		// No connection security and an explicit port, since GreenMail's ports are chosen when it
		// starts.
		server.setConnectionSecurity(Protocol.NONE.getId());
		server.getServerSettings().setProtocolType(protocol.getId());
		server.getServerSettings().setHost("localhost");
		server.getServerSettings().setUseDefaultPort(false);
		server.getServerSettings().setPort(port);
	}

	private Folder inbox() {
		return account.getMailBox().getFolders().get(0);
	}

	/**
	 * Checks the account as the check cycle does: its new letters go into the notification cache.
	 */
	private List<Letter> check() throws Exception {
		// The unread letters of each folder go into the cache, as the check cycle does. The
		// inbox's cached letters are returned in the order the first test indexes them (First,
		// Second).
		Map<Folder, List<Letter>> unread = MailClientFactory.getInstance().getIngoingClient(account).checkUnread(
				account.getMailBox(), false);
		for (Map.Entry<Folder, List<Letter>> entry : unread.entrySet()) {
			cache.put(account, entry.getKey(), entry.getValue());
		}
		return cache.get(account, inbox());
	}

	private void deliver(String... subjects) {
		for (String subject : subjects) {
			// Each letter's body is "Text of " followed by its subject.
			alice.deliver(GreenMailUtil.newMimeMessage(plain(subject, "Text of " + subject)));
		}
	}

	private static String plain(String subject, String text) {
		// Headers, a blank line and the body, joined with CRLF line ends.
		return String.join("\r\n", "From: carol@example.org", "To: alice@localhost", "Subject: " + subject, "",
				text, "");
	}

	private static String withAttachments(String subject, String... names) {
		List<String> lines = new ArrayList<String>(Arrays.asList("From: carol@example.org", "To: alice@localhost",
				"Subject: " + subject, "MIME-Version: 1.0", "Content-Type: multipart/mixed; boundary=\"b\"", "", "--b",
				"Content-Type: text/plain; charset=us-ascii", "", "See the attachment"));
		// Every attachment part has the same base64 body, expected to save as DATA; the name
		// appears in both Content-Type and Content-Disposition.
		for (String name : names) {
			lines.addAll(Arrays.asList("--b", "Content-Type: application/octet-stream; name=\"" + name + "\"",
					"Content-Transfer-Encoding: base64", "Content-Disposition: attachment; filename=\"" + name + "\"",
					"", "AAEC/3o="));
		}
		// The closing boundary ends the multipart.
		lines.addAll(Arrays.asList("--b--", ""));
		return String.join("\r\n", lines);
	}

	private MailFolder folder(String name) {
		return greenMail.getManagers().getImapHostManager().getFolder(alice, name);
	}

	/**
	 * @return the subjects of the inbox's letters on the server, the seen ones or all
	 */
	private List<String> serverSubjects(boolean seenOnly) throws Exception {
		List<String> subjects = new ArrayList<String>();
		// With seenOnly false, every inbox message on the server is listed.
		for (StoredMessage message : greenMail.getManagers().getImapHostManager().getInbox(alice).getMessages()) {
			if (!seenOnly || message.isSet(Flags.Flag.SEEN)) {
				subjects.add(message.getMimeMessage().getSubject());
			}
		}
		return subjects;
	}

	private LocalFolder localFolder(String label) throws Exception {
		LocalFolder folder = new LocalFolder();
		folder.setUuid(UUID.randomUUID().toString());
		folder.setLabel(label);
		// Stored as a root folder of the account, with no parent.
		DefaultDAOFactory.getInstance().getFolderDAO().insert(folder, null, account);
		return folder;
	}

	private File directory(String name) throws Exception {
		File directory = Files.createDirectories(temp.resolve(name)).toFile();
		// Changes the shared downloads path, which tearDown puts back.
		context.getUserData().getPreferences().setDownloadsDirPath(directory.getPath());
		return directory;
	}

	/**
	 * @return the message received with the subject, other than the given ones
	 */
	private MimeMessage received(String subject, MimeMessage... before) throws Exception {
		// Polls GreenMail's received messages every 50 ms up to TIMEOUT. Messages in before,
		// matched by Message-ID, are skipped, so a later message with the same subject is found.
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			for (MimeMessage message : greenMail.getReceivedMessages()) {
				if (subject.equals(message.getSubject()) && !contains(before, message)) {
					return message;
				}
			}
			Thread.sleep(50);
		}
		return fail("no message received with the subject " + subject);
	}

	private static boolean contains(MimeMessage[] messages, MimeMessage message) throws Exception {
		for (MimeMessage other : messages) {
			if (other.getMessageID().equals(message.getMessageID())) {
				return true;
			}
		}
		return false;
	}

	private static String address(String recipient) {
		return recipient.replaceAll(".*<(.*)>.*", "$1");
	}

	/**
	 * @return the decoded text parts of the message
	 */
	private static String texts(Part part) throws Exception {
		// Recurses through multiparts. Text parts with a file name are attachments and count as no
		// text, so the attached file's words are not found here.
		if (part.isMimeType("multipart/*")) {
			StringBuilder texts = new StringBuilder();
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				texts.append(texts(multipart.getBodyPart(i))).append('\n');
			}
			return texts.toString();
		}
		return part.isMimeType("text/*") && part.getFileName() == null ? (String) part.getContent() : "";
	}

	private static List<String> fileNames(Part part) throws Exception {
		List<String> names = new ArrayList<String>();
		// Collects, in order, the file name of every leaf part that has one.
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				names.addAll(fileNames(multipart.getBodyPart(i)));
			}
		} else if (part.getFileName() != null) {
			names.add(part.getFileName());
		}
		return names;
	}

	// ---------------------------------------------------------------- the viewer's parts

	private MessageViewerContext ctx() {
		// The shown viewer's context; the getters below start from it and cast to the default
		// implementations.
		return MessageViewer.Viewer.getContext();
	}

	private JFrame frame() {
		return ctx().getParentContainer();
	}

	private void show(Folder folder) throws Exception {
		onEdt(() -> {
			MessageViewer.Viewer.show(account, folder);
			return null;
		});
		// Waits only for the frame; callers wait for the contents they need.
		waitFor("the viewer shows the folder", () -> frame().isShowing());
	}

	private JTable table() {
		return ((DefaultLettersTableMediator) ctx().getLettersTable()).component();
	}

	private DefaultFolderTreeMediator folderTrees() {
		return (DefaultFolderTreeMediator) ctx().getFolderTree();
	}

	private DefaultFolderTree remoteTree() {
		return (DefaultFolderTree) ctx().getFolderTree().getRemoteFolderTree(account);
	}

	private DefaultFolderTree localTree() {
		return (DefaultFolderTree) ctx().getFolderTree().getLocalFolderTree(account);
	}

	private MessageTabbedPane tabs() {
		// The first tabbed pane in the frame. Tab 0 holds the table's details, and letters opened
		// with a double click get later tabs.
		return find(frame(), MessageTabbedPane.class, t -> true);
	}

	/**
	 * @return the details panel below the table
	 */
	private MessageDetailsPanel details() {
		return find((Container) tabs().getComponentAt(0), MessageDetailsPanel.class, p -> true);
	}

	private MessageBodyPane body() {
		return find(details(), MessageBodyPane.class, p -> true);
	}

	private List<String> subjects() {
		List<String> subjects = new ArrayList<String>();
		for (int row = 0; row < table().getRowCount(); row++) {
			// Column 2 is the subject column.
			subjects.add((String) table().getValueAt(row, 2));
		}
		return subjects;
	}

	private int row(String subject) {
		// Gives -1 when the subject is not listed; callers ask only for listed ones.
		return subjects().indexOf(subject);
	}

	private Letter letter(String subject) throws Exception {
		// get(false) is indexed by row here, so it is expected to return the letters in the
		// table's row order.
		return onEdt(() -> ((DefaultLettersTableMediator) ctx().getLettersTable()).get(false)[row(subject)]);
	}

	private void select(String subject) throws Exception {
		onEdt(() -> {
			// Selects just that one row.
			table().setRowSelectionInterval(row(subject), row(subject));
			return null;
		});
	}

	/**
	 * @return the folder with the label the tree shows, or null
	 */
	private static Folder treeFolder(JTree tree, String label) {
		return treeFolder(tree, tree.getModel().getRoot(), label);
	}

	private static Folder treeFolder(JTree tree, Object node, String label) {
		for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
			Object child = tree.getModel().getChild(node, i);
			// Depth first; every node is expected to be a DefaultMutableTreeNode holding a Folder.
			// The root itself is not compared.
			Folder folder = (Folder) ((DefaultMutableTreeNode) child).getUserObject();
			if (label.equals(folder.getLabel())) {
				return folder;
			}
			folder = treeFolder(tree, child, label);
			if (folder != null) {
				return folder;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static CheckedValueTreeModel<Folder> model(JTree tree) {
		return (CheckedValueTreeModel<Folder>) tree.getModel();
	}

	/**
	 * @return the text pane a header label of the panel is for
	 */
	private JTextComponent field(Container panel, String labelKey) {
		// The header label points through setLabelFor at its field's container, and the first text
		// component inside is the field.
		Component target = find(panel, JLabel.class, l -> text(labelKey).equals(l.getText())).getLabelFor();
		return find((Container) target, JTextComponent.class, c -> true);
	}

	private AbstractButton button(Container panel, String labelKey) {
		// Menu items are left out, so a button is not mixed up with a menu entry of the same
		// label.
		return find(panel, AbstractButton.class, b -> text(labelKey).equals(b.getText()) && !(b instanceof JMenuItem));
	}

	private AbstractButton detailsButton(String labelKey) throws Exception {
		return onEdt(() -> button(details(), labelKey));
	}

	private AbstractButton toolbar(String labelKey) throws Exception {
		// The toolbar is expected as the first component of the frame's content pane.
		return onEdt(() -> button((Container) frame().getContentPane().getComponent(0), labelKey));
	}

	private String text(String key) {
		return context.getI18NBundleValue(key);
	}

	// ---------------------------------------------------------------- driving the user interface

	/**
	 * Opens the drop-down of the button as a mouse press does and clicks its item.
	 */
	private void choose(AbstractButton button, String itemKey) throws Exception {
		onEdt(() -> {
			// Pressed and released 3 pixels from the right edge; the wait below requires that this
			// opens the drop-down.
			mouse(button, MouseEvent.MOUSE_PRESSED, button.getWidth() - 3, 3, MouseEvent.BUTTON1, 1, false);
			mouse(button, MouseEvent.MOUSE_RELEASED, button.getWidth() - 3, 3, MouseEvent.BUTTON1, 1, false);
			return null;
		});
		JPopupMenu popup = ((DropDownMenuButton) button).getPopupMenu();
		waitFor("the drop-down opens", () -> popup.isShowing());
		click(onEdt(() -> find(popup, JMenuItem.class, i -> text(itemKey).equals(i.getText()))));
	}

	/**
	 * Clicks the item once its popup is closed, as a click does, on the event thread and without
	 * waiting, since the item may open a modal dialog.
	 */
	private void click(JMenuItem item) throws Exception {
		assertNotNull(item);
		// Checked on the event thread before the click is queued, so a disabled item fails here
		// instead of doing nothing.
		assertTrue(onEdt(() -> item.isEnabled()), item.getText() + " is enabled");
		SwingUtilities.invokeLater(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			item.doClick(0);
		});
	}

	private void rowPopup(String subject) throws Exception {
		onEdt(() -> {
			Rectangle cell = table().getCellRect(row(subject), 2, true);
			// The press carries the popup trigger, for platforms that open popups on press.
			mouse(table(), MouseEvent.MOUSE_PRESSED, cell.x + 2, cell.y + 2, MouseEvent.BUTTON3, 1, true);
			return null;
		});
	}

	/**
	 * Right-clicks the folder, or for null the empty part below the folders.
	 */
	private void treePopup(JTree tree, Folder folder) throws Exception {
		onEdt(() -> {
			Point point;
			if (folder == null) {
				// 3 pixels above the bottom of the tree; the assertion makes sure no row lies
				// there, so the tree must be taller than its rows.
				point = new Point(5, tree.getHeight() - 3);
				assertNull(tree.getPathForLocation(point.x, point.y));
			} else {
				// pathByValue finds the folder's path in the checked tree model.
				Rectangle bounds = tree.getPathBounds(model(tree).pathByValue(folder));
				point = new Point(bounds.x + 2, bounds.y + 2);
			}
			mouse(tree, MouseEvent.MOUSE_PRESSED, point.x, point.y, MouseEvent.BUTTON3, 1, true);
			return null;
		});
	}

	private void pressFolder(JTree tree, Folder folder) throws Exception {
		onEdt(() -> {
			Rectangle bounds = tree.getPathBounds(model(tree).pathByValue(folder));
			// A left press and release over the row, as a selection by mouse.
			mouse(tree, MouseEvent.MOUSE_PRESSED, bounds.x + 2, bounds.y + 2, MouseEvent.BUTTON1, 1, false);
			mouse(tree, MouseEvent.MOUSE_RELEASED, bounds.x + 2, bounds.y + 2, MouseEvent.BUTTON1, 1, false);
			return null;
		});
	}

	private JPopupMenu popup() throws Exception {
		AtomicReference<JPopupMenu> popup = new AtomicReference<JPopupMenu>();
		waitFor("a popup opens", () -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			// The first element of the selected menu path is the popup that is open.
			if (path.length > 0 && path[0] instanceof JPopupMenu && ((JPopupMenu) path[0]).isShowing()) {
				popup.set((JPopupMenu) path[0]);
				return true;
			}
			return false;
		});
		return popup.get();
	}

	private JMenuItem popupItem(String key) throws Exception {
		JPopupMenu popup = popup();
		return onEdt(() -> {
			for (Component item : popup.getComponents()) {
				// Only direct items are matched and submenus are skipped; items inside a submenu
				// are found through menuItem.
				if (item instanceof JMenuItem && !(item instanceof JMenu) && text(key).equals(((JMenuItem) item).getText())) {
					return (JMenuItem) item;
				}
			}
			return null;
		});
	}

	private JMenuItem menuItem(String menuKey, String key) throws Exception {
		JPopupMenu popup = popup();
		return onEdt(() -> {
			// The item is searched in the named submenu's own popup.
			JMenu menu = find(popup, JMenu.class, m -> text(menuKey).equals(m.getText()));
			return find(menu.getPopupMenu(), JMenuItem.class, i -> text(key).equals(i.getText()));
		});
	}

	/**
	 * Enters the text into the input dialog shown and accepts it.
	 */
	private void answer(String text) throws Exception {
		JOptionPane pane = showing(JOptionPane.class);
		onEdt(() -> {
			find(pane, JTextField.class, f -> true).setText(text);
			// The OK button is found by the look and feel's own label for it.
			find(pane, JButton.class, b -> UIManager.getString("OptionPane.okButtonText").equals(b.getText())).doClick();
			return null;
		});
	}

	/**
	 * Picks the folder in the folder dialog shown and accepts it.
	 */
	private void answerFolderDialog(Folder folder) throws Exception {
		BaseDialog dialog = showing(BaseDialog.class);
		onEdt(() -> {
			JTree tree = find(dialog, JTree.class, t -> true);
			tree.setSelectionPath(model(tree).pathByValue(folder));
			find(dialog, JButton.class, b -> text("action.accept.label").equals(b.getText())).doClick();
			return null;
		});
	}

	/**
	 * Chooses the files in the file chooser shown and approves them.
	 */
	private void chooseFiles(File... files) throws Exception {
		JFileChooser chooser = showing(JFileChooser.class);
		onEdt(() -> {
			// A chooser with multi-selection gets all the files; any other gets the first.
			if (chooser.isMultiSelectionEnabled()) {
				chooser.setSelectedFiles(files);
			} else {
				chooser.setSelectedFile(files[0]);
			}
			chooser.approveSelection();
			return null;
		});
	}

	/**
	 * @return the letter editor opened last
	 */
	private JFrame editor() throws Exception {
		AtomicReference<JFrame> editor = new AtomicReference<JFrame>();
		waitFor("the editor opens", () -> {
			for (Window window : Window.getWindows()) {
				// Keeps overwriting, so the last showing editor in getWindows order is returned.
				if (window.isShowing() && window instanceof JFrame
						&& text("dialog.message.editor.title").equals(((JFrame) window).getTitle())) {
					editor.set((JFrame) window);
				}
			}
			return editor.get() != null;
		});
		return editor.get();
	}

	/**
	 * Attaches the file and sends the letter; the editor closes once it is sent.
	 */
	private void send(JFrame editor, File file) throws Exception {
		choose(onEdt(() -> button(editor, "label.attachments")), "action.attach.insert");
		chooseFiles(file);
		// The attached file shows in the editor as a button named by the file.
		waitFor("the file is attached", () -> find(editor, JButton.class, b -> file.getName().equals(b.getText())) != null);
		onEdt(() -> {
			button(editor, "action.send.label").doClick();
			return null;
		});
		waitFor("the editor closes once the letter is sent", () -> !editor.isShowing());
	}

	private static void mouse(Component component, int id, int x, int y, int button, int clicks, boolean popupTrigger) {
		// Only presses carry a button-down mask: BUTTON1 for the left button and BUTTON3 for any
		// other. Releases and clicks have none.
		int modifiers = id == MouseEvent.MOUSE_PRESSED ? (button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK
				: InputEvent.BUTTON3_DOWN_MASK) : 0;
		// dispatchEvent delivers at once, so callers run this on the event thread.
		component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), modifiers, x, y, clicks,
				popupTrigger, button));
	}

	private static <T extends Component> T showing(Class<T> type) throws Exception {
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor("a " + type.getSimpleName() + " shows", () -> {
			for (Window window : Window.getWindows()) {
				// Hidden windows are skipped; the first showing window that holds the type wins.
				T component = window.isShowing() ? find(window, type, c -> true) : null;
				if (component != null) {
					found.set(component);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	private static <T extends Component> T find(Container container, Class<T> type, Predicate<T> condition) {
		// The container itself is tested first, so a match on it is returned before its children
		// are searched.
		if (type.isInstance(container) && condition.test(type.cast(container))) {
			return type.cast(container);
		}
		// A JMenu keeps its items in its popup rather than among its children, so
		// getMenuComponents is searched for it.
		Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container
				.getComponents();
		for (Component child : children) {
			// Children that are not Containers cannot hold a match and are skipped.
			if (child instanceof Container) {
				T found = find((Container) child, type, condition);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Waits until the commands started have ended and the event thread has done what they left
	 * it to do.
	 */
	private static void idle() throws Exception {
		waitFor("the commands end", () -> running.get() == 0);
		// An empty task on the event thread returns only after the events queued before it have
		// run.
		onEdt(() -> null);
	}

	/**
	 * Waits until the condition, checked on the event thread, holds; a condition that fails, e.g.
	 * as a part is not there yet, does not hold.
	 */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		Exception last = null;
		while (System.currentTimeMillis() < end) {
			try {
				if (onEdt(condition)) {
					return;
				}
			} catch (Exception e) {
				// The last exception is kept and attached to the timeout failure, so a wait that
				// never held reports why.
				last = e;
			}
			// Each try runs on the event thread, with a 50 ms pause in between.
			Thread.sleep(50);
		}
		fail("timed out waiting until " + what, last);
	}
}
