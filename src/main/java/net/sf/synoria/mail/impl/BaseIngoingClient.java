package net.sf.synoria.mail.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.synoria.app.account.AccountServerBean;
import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.MessageFlag;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.model.MailBox;
import net.sf.synoria.mail.parser.MailMessageParser;
import net.sf.synoria.mail.parser.MailMessageResolver;

/**
 * Ingoing client operations as whole sessions: each call connects, logs in, does its work through
 * the subclass, and ends the session. Calls are serialized, as one client serves an account for
 * the timer and the windows alike.
 */
public abstract class BaseIngoingClient extends BaseMailClient implements IMailIngoingClient {

	protected MailMessageResolver mailMessageResolver = new MailMessageResolver();
	protected MailMessageParser mailMessageParser = new MailMessageParser();

	/**
	 * Uids of the letters already reported by {@link #checkUnread(MailBox, boolean)}, per folder.
	 */
	private Map<Folder, List<String>> checkedUidList = new HashMap<Folder, List<String>>();

	@Override
	protected AccountServerBean getServer() {
		return account.getIngoingServer();
	}

	/**
	 * Reads the unread letters of the mailbox that are not checked yet, on an open session.
	 * 
	 * @param full true to read the whole letters, otherwise the headers only
	 */
	abstract Map<Folder, List<Letter>> unread(MailBox mailBox, boolean full) throws IOException, ProtocolException;

	/**
	 * Sets the flags on the letter with the given uid, on an open session.
	 * 
	 * @return true if the server took the flags
	 */
	abstract boolean flag(Folder folder, String uid, MessageFlag... flags) throws IOException, ProtocolException;

	/**
	 * Reads the whole letter, on an open session.
	 * 
	 * @return the letter with its texts and attachments
	 */
	abstract Letter fetchMessage(Folder folder, Letter letter) throws IOException, ProtocolException;

	/**
	 * @return true if the letter was already reported by a check
	 */
	boolean isMessageChecked(Folder folder, String uid) {
		List<String> uids = checkedUidList.get(folder);
		// A folder that was never checked has no list and counts as unchecked.
		return uids != null && uids.contains(uid);
	}

	/**
	 * Work done on an open session.
	 */
	protected interface SessionWork<T> {
		/**
		 * Runs under the client's lock and between login and the closing command.
		 */
		T run() throws IOException, ProtocolException;
	}

	/**
	 * Opens a session (connection, greeting, STARTTLS, login), does the work, ends the session with
	 * the protocol's closing command and closes the connection. On failure the connection is only
	 * closed.
	 */
	protected synchronized <T> T session(SessionWork<T> work) throws IOException, ProtocolException {
		try {
			// A false return becomes an exception, so the work never runs without a connection.
			if (!connect()) {
				throw new IOException("Unable to connect to " + getServer().getServerSettings().getHost());
			}
			// login also does STARTTLS and throws when the credentials are refused, so the work
			// only runs when authenticated.
			login();
			T result = work.run();
			// This is reached only when the work did not throw. A failed session is dropped
			// without the closing command.
			protocol.quit();
			return result;
		} finally {
			// This runs after quit as well, so the socket is closed on every path.
			disconnect();
		}
	}

	/**
	 * Returns the new unread letters and remembers them as checked, so the next check reports only
	 * letters that arrived since. The flag asks for whole letters instead of headers.
	 */
	public Map<Folder, List<Letter>> checkUnread(final MailBox mailBox, final boolean includeSpam) throws IOException, ProtocolException {
		return session(() -> {
			// The uids are recorded only after unread returns. If it throws, nothing counts as
			// checked and the same letters are reported next time.
			Map<Folder, List<Letter>> result = unread(mailBox, includeSpam);
			for (Map.Entry<Folder, List<Letter>> entry : result.entrySet()) {
				List<String> uids = checkedUidList.get(entry.getKey());
				if (uids == null) {
					uids = new ArrayList<String>();
					checkedUidList.put(entry.getKey(), uids);
				}
				for (Letter letter : entry.getValue()) {
					// No duplicates arise here, because unread skips uids already in this list.
					uids.add(letter.getUid());
				}
			}
			return result;
		});
	}

	public List<String> markAsRead(Folder folder, List<Letter> unreadLetters) throws IOException, ProtocolException {
		return mark(folder, unreadLetters, MessageFlag.Seen);
	}

	/**
	 * The letters leave the server when the session ends.
	 */
	public List<String> markDelete(Folder folder, List<Letter> deleteFlagLetters) throws IOException, ProtocolException {
		return mark(folder, deleteFlagLetters, MessageFlag.Deleted);
	}

	/**
	 * Returns the uids the server accepted. Letters it refused are left out, and an exception
	 * anywhere ends the session with no result.
	 */
	private List<String> mark(final Folder folder, final List<Letter> letters, final MessageFlag flag) throws IOException, ProtocolException {
		return session(() -> {
			List<String> result = new ArrayList<String>();
			for (Letter letter : letters) {
				if (flag(folder, letter.getUid(), flag)) {
					result.add(letter.getUid());
				}
			}
			return result;
		});
	}

	public List<Letter> fetch(final Folder folder, final List<Letter> letters) throws IOException, ProtocolException {
		// A single letter that fails aborts the whole batch.
		return session(() -> {
			List<Letter> result = new ArrayList<Letter>();
			for (Letter letter : letters) {
				result.add(fetchMessage(folder, letter));
			}
			return result;
		});
	}

	/**
	 * Returns the live map, so changes made by the caller affect later checks.
	 */
	public Map<Folder, List<String>> getCheckedUidList() {
		return checkedUidList;
	}

	public void setCheckedUidList(Map<Folder, List<String>> checkedLetterUids) {
		this.checkedUidList = checkedLetterUids;
	}
}
