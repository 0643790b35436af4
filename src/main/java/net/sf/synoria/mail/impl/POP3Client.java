/*
 * Reads mail from a POP3 server for a mailbox that uses only its first folder. unread() walks
 * message numbers from 1 up to the STAT count, looks up each UID with UIDL, and skips messages
 * already seen. It then issues TOP and parses headers, plus the body when full is true, into a
 * LetterImpl. POP3 keeps no flags, so Seen is recorded per account in a local cache DAO, and
 * Deleted becomes DELE at the index found through UIDL. Folder management and copying always throw
 * ProtocolException.
 */
package net.sf.synoria.mail.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.db.dao.POP3MarkedCacheDAO;
import net.sf.synoria.mail.MessageFlag;
import net.sf.synoria.mail.exception.MessageNotFoundException;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.impl.letter.RawMessagePart;
import net.sf.synoria.mail.impl.mailbox.POP3Folder;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.model.MailBox;
import net.sf.synoria.mail.parser.reader.InputReader;
import net.sf.synoria.mail.parser.reader.POP3Reader;

public class POP3Client extends BaseIngoingClient {

	private static final Logger logger = Logger.getLogger(POP3Client.class.getName());
	/**
	 * Local store of UIDs marked Seen for each account; unread() consults it to skip messages and
	 * flag() writes to it.
	 */
	private POP3MarkedCacheDAO markedCacheDAO = DefaultDAOFactory.getInstance().getPOP3MarkedCacheDAO();
	
	public POP3Client() {
	}
	public POP3Client(POP3Protocol protocol) {
		this();
		this.protocol = protocol;
	}
	@Override
	public boolean connect() throws IOException {
		boolean result = super.connect();
		if (result) {
			// The server greeting must start with "+OK"; any other greeting is thrown as an
			// IOException carrying its text.
			String userResponse = input.readLine();
			if (userResponse.startsWith("+OK")) {
				return true;
			} else {
				throw new IOException(userResponse);
			}
		}
		return false;
	}
	@Override
	public Map<Folder, List<Letter>> unread(MailBox mailbox, boolean full) throws IOException, ProtocolException {
		Map<Folder, List<Letter>> result = new HashMap<Folder, List<Letter>>();
		// Only the first folder is used; if it is disabled the result is an empty map.
		Folder folder = mailbox.getFolders().get(0);
		if (!folder.isEnabled()) {
			return result;
		}
		List<Letter> letters = new ArrayList<Letter>();
		int stat = ((POP3Protocol) protocol).status("INBOX");
		for (int msgnum = 1; msgnum <= stat; msgnum++) {
			LetterImpl letter = null;
			try {
				letter = unread(folder, full, msgnum, true);
			} catch (ProtocolException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				logger.log(Level.INFO, "Unable to process letter with message sequence number: " + msgnum);
				logger.log(Level.SEVERE, e.getMessage(), e.getCause());
				continue;
			}
			if (letter != null) {
				letters.add(letter);
			}
		}
		result.put(folder, letters);
		return result;
	}
	/**
	 * When onlyNew is true, UIDs already checked or present in the seen cache give null. A
	 * database error on the cache lookup is logged and the message is read anyway.
	 */
	private LetterImpl unread(Folder folder, boolean full, int msgnum, boolean onlyNew) throws IOException, ProtocolException {
		String uid = ((POP3Protocol) protocol).uidl(msgnum);
		if (onlyNew && isMessageChecked(folder, uid)) {
			return null;
		}
		try {
			if (onlyNew && markedCacheDAO.contains(account, uid)) {
				return null;
			}
		} catch (DataBaseNegotiationException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		int lines = 0;
		// TOP n returns the headers plus up to n body lines, so 0 fetches headers only and full
		// asks for up to 100000 body lines.
		if (full) {
			lines = 100000;
		}
		boolean response = ((POP3Protocol) protocol).top(msgnum, lines);
		if (!response) {
			return null;
		}
		RawMessagePart part = new RawMessagePart();
		LetterImpl letter = new LetterImpl(part);
		letter.setUid(uid);
		// The reader consumes the same input stream and stops at the "." line that ends a POP3
		// multi-line reply.
		InputReader reader = new POP3Reader(((POP3Protocol) protocol).input, ".");
		readHeaders(letter, reader, full);
		if (full) {
			readBody(letter, reader);
		}
		// Letters without a Message-ID fall back to their UID as the identifier.
		if (letter.getMessageID() == null) {
			letter.setMessageID(uid);
		}
		logger.info("[" + account.getTitle() + "] - " + "Reading finished for MsgNum [" + msgnum + "]");
		return letter;
	}
	private void readHeaders(LetterImpl letter, InputReader reader, boolean full) throws IOException {
		// Headers are resolved into the raw message first so the parse calls below can read them.
		mailMessageResolver.resolveHeaders(reader, letter.getRawMessage(), full);
		mailMessageParser.parseFromHeader(letter);
		mailMessageParser.parseSubjectHeader(letter);
		mailMessageParser.parseAddresseesHeader(letter, "CC");
		mailMessageParser.parseAddresseesHeader(letter, "To");
		mailMessageParser.parseDateHeader(letter);
	}
	private void readBody(LetterImpl letter, InputReader reader) throws IOException {
		mailMessageResolver.resolveRootPart(reader, letter);
		mailMessageParser.processBody(letter.getRawMessage(), letter);
	}
	public boolean delete(int msgnum) throws IOException {
		// -1 is the not-found result of retrieveIndexByUid; it returns false without contacting
		// the server.
		if (msgnum != -1) {
			return ((POP3Protocol) protocol).delete(msgnum);
		}
		return false;
	}

	private int retrieveIndexByUid(String uid) throws IOException, ProtocolException {
		// Fetches the full UIDL map on every call and returns the matching message number, or -1.
		for (Map.Entry<Integer, String> entry : ((POP3Protocol) protocol).uidl().entrySet()) {
			if (entry.getValue().equals(uid)) {
				return entry.getKey();
			}
		}
		return -1;
	}
	@Override
	boolean flag(Folder folder, String uid, MessageFlag ... flags) throws IOException {
		boolean deleted = false, seen = false;
		for (MessageFlag flag : flags) {
			if (flag.equals(MessageFlag.Deleted)) {
				deleted = true;
			}
			if (flag.equals(MessageFlag.Seen)) {
				seen = true;
			}
		}
		if (deleted) {
			try {
				int index = retrieveIndexByUid(uid);
				return index == -1 ? true : delete(index);
			} catch (ProtocolException e) {
				return false;
			}
		} else if (seen) {
			try {
				markedCacheDAO.insert(account, uid);
				return true;
			} catch (DataBaseNegotiationException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				return false;
			}
		}
		return false;
	}
	@Override
	public Letter fetchMessage(Folder folder, Letter message) throws IOException, ProtocolException {
		int index = retrieveIndexByUid(message.getUid());
		if (index == -1) {
			throw new MessageNotFoundException("Message with UID [" + message.getUid() + "] wasn't found on the server");
		}
		LetterImpl unread = unread(folder, true, index, false);
		if (unread == null) {
			throw new ProtocolException("Unable to fetch letter [" + message.getUid() + "]\n" + protocol.getUserResponse());
		}
		((LetterImpl) message).getTexts().putAll(unread.getTexts());
		((LetterImpl) message).getAttachments().addAll(unread.getAttachments());
		((LetterImpl) message).setRawMessage(unread.getRawMessage());
		((LetterImpl) message).setInline(unread.getInline());
		return message;
	}
	@Override
	public List<Folder> listFolders() throws IOException, ProtocolException {
		List<Folder> folders = new ArrayList<Folder>();
		// POP3 exposes one mailbox, so exactly one POP3Folder is returned.
		folders.add(new POP3Folder());
		return folders;
	}
	@Override
	public void createFolder(Folder location, Folder parentFolder, String newName) throws IOException,
			ProtocolException {
		throw new ProtocolException("POP3 protocol does not support folder creation");
	}
	@Override
	public void deleteFolder(Folder folder) throws IOException, ProtocolException {
		throw new ProtocolException("POP3 protocol does not support folder deletion");
	}
	@Override
	public String renameFolder(Folder folder, String newFolderName) throws IOException,
			ProtocolException {
		throw new ProtocolException("POP3 protocol does not support folder renaming");
	}
	@Override
	public List<Letter> copy(List<Letter> messages, Folder source, Folder target) throws IOException,
			ProtocolException {
		throw new ProtocolException("POP3 protocol does not support letters copying");
	}

}
