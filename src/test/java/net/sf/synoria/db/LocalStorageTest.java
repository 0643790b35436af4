/*
 * Exercises the local database layer once TestContext has loaded. Folder rows of an account are
 * read back as a tree, renamed, and deleted with their children. A letter and its part structure
 * are saved and read back. The POP3 marked UIDs of an account go away when that account is deleted
 * through an AccountsCache that a DataBaseObserver watches. Each test uses its own account id, and
 * the counts asserted rely on a load by that id returning only that account's rows.
 */
package net.sf.synoria.db;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.sf.synoria.TestContext;
import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.app.account.AccountCacheEvent;
import net.sf.synoria.app.account.AccountCacheEvent.AccountCacheEventType;
import net.sf.synoria.app.account.AccountsCache;
import net.sf.synoria.db.dao.FolderDAO;
import net.sf.synoria.db.dao.LetterDAO;
import net.sf.synoria.db.dao.LetterPartDAO;
import net.sf.synoria.db.dao.POP3MarkedCacheDAO;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.impl.letter.RawMessagePart;
import net.sf.synoria.mail.impl.mailbox.LocalFolder;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;

class LocalStorageTest {

	@BeforeAll
	static void load() throws Exception {
		// Loaded once for the whole class, before any test takes a DAO from DefaultDAOFactory.
		TestContext.load();
	}

	@Test
	void localFolderTreeRenameAndDelete() throws Exception {
		FolderDAO dao = DefaultDAOFactory.getInstance().getFolderDAO();
		AccountBean account = new AccountBean("folders-account");
		LocalFolder top = folder("top", "Top");
		LocalFolder child = folder("child", "Child");
		LocalFolder other = folder("other", "Other");
		dao.insert(top, null, account);
		// The assertions expect roots in the order they were inserted (Top, then Other), and these
		// sleeps keep the three inserts apart in time.
		Thread.sleep(5);
		dao.insert(child, top, account);
		Thread.sleep(5);
		dao.insert(other, null, account);

		// Three rows give only two roots, because the child row is reached through Top's children
		// and not as a root of its own.
		List<Folder> roots = dao.load(account.getUuid());
		assertEquals(2, roots.size());
		assertEquals("Top", roots.get(0).getLabel());
		assertEquals("Child", roots.get(0).getChildren().get(0).getLabel());

		child.setLabel("Renamed");
		dao.update(child);
		// The rename is read back through a fresh load, not from the object passed to update.
		assertEquals("Renamed", dao.load(account.getUuid()).get(0).getChildren().get(0).getLabel());

		// Deleting Top takes its child row too: afterwards only Other is a root, and find by the
		// child's uuid gives null.
		dao.delete(top);
		roots = dao.load(account.getUuid());
		assertEquals(1, roots.size());
		assertEquals("Other", roots.get(0).getLabel());
		assertNull(dao.find("child"));

		// a child row read before its parent's still joins it
		LocalFolder late = folder("late", "Late");
		// The parent given here, late, has no row yet and is inserted only afterwards. Early must
		// still hang under Late, which is the second root (index 1, after Other).
		dao.insert(folder("early", "Early"), late, account);
		Thread.sleep(5);
		dao.insert(late, null, account);
		assertEquals("Early", dao.load(account.getUuid()).get(1).getChildren().get(0).getLabel());
	}

	@Test
	void letterAndItsPartStructureReadBack() throws Exception {
		LetterDAO letters = DefaultDAOFactory.getInstance().getLetterDAO();
		LetterPartDAO parts = DefaultDAOFactory.getInstance().getLetterPartDAO();
		FolderDAO folders = DefaultDAOFactory.getInstance().getFolderDAO();
		LocalFolder folder = folder("letters", "Letters");
		folders.insert(folder, null, new AccountBean("letters-account"));

		RawMessagePart root = new RawMessagePart();
		root.getHeaders().put("Subject", "Hello");
		root.getHeaders().put("Message-ID", "<m1@localhost>");
		root.getHeaders().put("Content-Type", "multipart/mixed; boundary=\"b1\"");
		RawMessagePart text = new RawMessagePart();
		text.getHeaders().put("Content-Type", "text/plain");
		text.getPayload().addAll(Arrays.asList("line one", "line two"));
		root.getBodyParts().add(text);
		LetterImpl letter = new LetterImpl(root);
		letter.setUid("uid-1");
		letter.setMessageID("<m1@localhost>");
		letter.setSubject("Hello");
		letter.setDate(new Date(1000000000000L));

		// save returns the letter's row id, which storeLetterStructure needs to tie the parts to
		// the letter, so the letter is saved first.
		long id = letters.save(letter, folder);
		parts.storeLetterStructure(letter.getRawMessage(), id);

		assertEquals(1, letters.count(folder));
		assertTrue(letters.contains(folder, letter));
		// findAll rebuilds the letter from its row; the uid and the subject must survive that
		// round trip.
		Letter read = letters.findAll(folder).get(0);
		assertEquals("uid-1", read.getUid());
		assertEquals("Hello", read.getSubject());
		// The structure is looked up for the letter read back, not the one saved, so it has to be
		// found from what the row carries. Expected: the root's Content-Type kept word for word
		// with its quoted boundary, one body part, and the payload lines in their order.
		RawMessagePart readRoot = parts.loadLetterStructure(read);
		assertEquals("multipart/mixed; boundary=\"b1\"", readRoot.getHeaderValue("Content-Type"));
		assertEquals(1, readRoot.getBodyParts().size());
		assertEquals(Arrays.asList("line one", "line two"), readRoot.getBodyParts().get(0).getPayload());

		// Deleting the letter brings the folder's count back from 1 to 0.
		letters.delete(letter, folder);
		assertEquals(0, letters.count(folder));
	}

	@Test
	void pop3MarkedCacheIsForgottenWhenTheAccountIsDeleted() throws Exception {
		POP3MarkedCacheDAO dao = DefaultDAOFactory.getInstance().getPOP3MarkedCacheDAO();
		AccountBean pop = new AccountBean("pop-marked");
		// Only the pop account gets an ingoing server with the POP3 protocol; the other account
		// gets none and keeps its marked row to the end.
		pop.setIngoingServer(new net.sf.synoria.app.account.AccountServerBean());
		pop.getIngoingServer().getServerSettings().setProtocolType(Protocol.POP3.getId());
		AccountBean other = new AccountBean("pop-other");
		// insert takes any number of UIDs, so pop gets two rows and other gets one. u3 was never
		// inserted, so contains must say false for it.
		dao.insert(pop, "u1", "u2");
		dao.insert(other, "u1");
		assertTrue(dao.contains(pop, "u2"));
		assertFalse(dao.contains(pop, "u3"));
		assertEquals(2, dao.selectAllByAccount(pop).size());

		// The delete below reaches the database through this observer; the pop account's rows must
		// be gone afterwards while the other account's row stays.
		AccountsCache cache = new AccountsCache();
		cache.addObserver(new DataBaseObserver());
		cache.setAccounts(Arrays.<net.sf.synoria.mail.model.Account> asList(pop, other));
		cache.delete(pop.getUuid());
		// an unknown account is no event
		assertNull(cache.delete("no-such-account"));

		assertTrue(dao.selectAllByAccount(pop).isEmpty());
		assertTrue(dao.contains(other, "u1"));
		// An EDIT event for the other account must not drop its marked row; only a delete does
		// that.
		new DataBaseObserver().updatePerformed(new AccountCacheEvent(AccountCacheEventType.EDIT, other));
		assertTrue(dao.contains(other, "u1"));
	}

	/**
	 * Builds a folder that is not yet stored; its uuid is what find and the parent link use.
	 */
	private static LocalFolder folder(String uuid, String label) {
		LocalFolder folder = new LocalFolder();
		folder.setUuid(uuid);
		folder.setLabel(label);
		return folder;
	}
}
