package net.sf.synoria.mail.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.mail.MessageFlag;
import net.sf.synoria.mail.exception.MessageNotFoundException;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.impl.letter.RawMessagePart;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.mail.model.MailBox;
import net.sf.synoria.mail.parser.reader.InputReader;

/**
 * IMAP client. Folders are addressed by their server names; labels and new names given by the
 * user are turned from and into modified UTF-7.
 */
public class IMAPClient extends BaseIngoingClient {

	private static final Logger logger = Logger.getLogger(IMAPClient.class.getName());

	public IMAPClient() {
	}

	public IMAPClient(IMAPProtocol protocol) {
		this();
		// The no-argument constructor leaves protocol null until setProtocol is called.
		this.protocol = protocol;
	}

	/**
	 * Connects and reads the server greeting.
	 */
	@Override
	public boolean connect() throws IOException {
		boolean result = super.connect();
		if (result) {
			String greeting = input.readLine();
			// Only an untagged OK greeting is accepted. A closed connection gives an IOException
			// with a null message.
			if (greeting == null || !greeting.startsWith("* OK")) {
				throw new IOException(greeting);
			}
		}
		return result;
	}

	/**
	 * The protocol must be an IMAPProtocol, or this cast throws.
	 */
	private IMAPProtocol imap() {
		return (IMAPProtocol) protocol;
	}

	/**
	 * Checks every enabled, selectable folder of the mailbox tree.
	 */
	@Override
	Map<Folder, List<Letter>> unread(MailBox mailBox, boolean full) throws IOException, ProtocolException {
		Map<Folder, List<Letter>> result = new HashMap<Folder, List<Letter>>();
		unread(mailBox.getFolders(), full, result);
		return result;
	}

	private void unread(List<Folder> folders, boolean full, Map<Folder, List<Letter>> result) throws IOException, ProtocolException {
		for (Folder folder : folders) {
			// Child folders are visited even when the parent is disabled or not selectable.
			if (folder.isEnabled() && folder.isSelectable()) {
				// A folder with no new letters still gets an entry, with an empty list.
				result.put(folder, unread(folder, full));
			}
			unread(folder.getChildren(), full, result);
		}
	}

	private List<Letter> unread(Folder folder, boolean full) throws IOException, ProtocolException {
		List<Letter> letters = new ArrayList<Letter>();
		Integer unseen = imap().status(folder.getName());
		// A null count means the status is unknown, so the folder is searched anyway. Zero skips
		// the folder without opening it.
		if (unseen != null && unseen == 0) {
			return letters;
		}
		// EXAMINE opens the folder read-only, and together with BODY.PEEK no flag changes.
		imap().examine(folder.getName());
		// The search gives sequence numbers, which are turned into uids because checked letters
		// are stored by uid.
		for (String uid : imap().fetchCommand.uids(imap().searchCommand.unseen())) {
			if (isMessageChecked(folder, uid)) {
				continue;
			}
			// A RuntimeException drops only this letter, and it is not marked as checked, so it is
			// tried again next time. IO and protocol errors end the whole check.
			try {
				LetterImpl letter = read(uid, full);
				if (letter != null) {
					letters.add(letter);
				}
			} catch (RuntimeException e) {
				logger.log(Level.SEVERE, "Unable to process letter with UID [" + uid + "]", e);
			}
		}
		return letters;
	}

	/**
	 * Reads the letter with the given uid from the selected folder.
	 * 
	 * @return the letter, or null if there is none with this uid
	 */
	private LetterImpl read(String uid, boolean full) throws IOException, ProtocolException {
		InputReader reader = imap().fetchCommand.fetch(uid, !full);
		if (reader == null) {
			return null;
		}
		LetterImpl letter = new LetterImpl(new RawMessagePart());
		letter.setUid(uid);
		// Headers must be resolved before the header parsers run, and the body is read after them
		// from the same reader.
		mailMessageResolver.resolveHeaders(reader, letter.getRawMessage(), full);
		mailMessageParser.parseFromHeader(letter);
		mailMessageParser.parseSubjectHeader(letter);
		mailMessageParser.parseAddresseesHeader(letter, "CC");
		mailMessageParser.parseAddresseesHeader(letter, "To");
		mailMessageParser.parseDateHeader(letter);
		if (full) {
			mailMessageResolver.resolveRootPart(reader, letter);
			mailMessageParser.processBody(letter.getRawMessage(), letter);
		}
		// The uid serves as message id only when the message has no Message-ID header.
		if (letter.getMessageID() == null) {
			letter.setMessageID(uid);
		}
		return letter;
	}

	/**
	 * A letter flagged deleted is expunged at once.
	 */
	@Override
	boolean flag(Folder folder, String uid, MessageFlag... flags) throws IOException, ProtocolException {
		// SELECT, not EXAMINE, because STORE needs the folder opened read-write.
		imap().select(folder.getName());
		boolean result = imap().store(uid, flags);
		if (result && Arrays.asList(flags).contains(MessageFlag.Deleted)) {
			// EXPUNGE removes every message flagged \Deleted in the folder, not only this one.
			result = imap().expunge();
		}
		return result;
	}

	@Override
	Letter fetchMessage(Folder folder, Letter message) throws IOException, ProtocolException {
		imap().examine(folder.getName());
		// The message is read into a new letter and merged into the given one, so the caller's
		// object keeps its identity. The given letter must be a LetterImpl.
		LetterImpl fetched = read(message.getUid(), true);
		if (fetched == null) {
			throw new MessageNotFoundException("Message with UID [" + message.getUid() + "] wasn't found on the server");
		}
		((LetterImpl) message).getTexts().putAll(fetched.getTexts());
		((LetterImpl) message).getAttachments().addAll(fetched.getAttachments());
		((LetterImpl) message).setRawMessage(fetched.getRawMessage());
		((LetterImpl) message).setInline(fetched.getInline());
		return message;
	}

	/**
	 * @return the folder tree, labels decoded
	 */
	public List<Folder> listFolders() throws IOException, ProtocolException {
		return session(() -> {
			List<Folder> folders = imap().list();
			decodeLabels(folders);
			return folders;
		});
	}

	private void decodeLabels(List<Folder> folders) {
		// The folders must be IMAPFolder instances for the label to be set.
		for (Folder folder : folders) {
			((IMAPFolder) folder).setLabel(mailMessageParser.decodeFolderName(folder.getLabel()));
			decodeLabels(folder.getChildren());
		}
	}

	/**
	 * Creates <code>newName</code> in <code>parentFolder</code>, or at the top when it is null;
	 * <code>location</code> is not needed.
	 */
	public void createFolder(Folder location, final Folder parentFolder, final String newName) throws IOException, ProtocolException {
		session(() -> {
			String name = mailMessageParser.encodeFolderName(newName);
			// Only the new name is encoded. The parent's name is already its server name and is
			// joined with the parent's delimiter.
			imap().create(parentFolder == null ? name : parentFolder.getName() + parentFolder.getDelimiter() + name);
			return null;
		});
	}

	public void deleteFolder(final Folder folderToDelete) throws IOException, ProtocolException {
		session(() -> {
			imap().delete(folderToDelete.getName());
			return null;
		});
	}

	/**
	 * Renames the folder in its parent.
	 * 
	 * @return the new server name of the folder
	 */
	public String renameFolder(final Folder folderToRename, final String newName) throws IOException, ProtocolException {
		return session(() -> {
			String name = folderToRename.getName();
			String delimiter = folderToRename.getDelimiter();
			// For example, "INBOX/Old" with delimiter "/" and new name "Archive" gives
			// "INBOX/Archive". A top-level folder gets the encoded name alone.
			int index = name.lastIndexOf(delimiter);
			String newFullName = (index == -1 ? "" : name.substring(0, index + delimiter.length()))
					+ mailMessageParser.encodeFolderName(newName);
			imap().rename(name, newFullName);
			return newFullName;
		});
	}

	/**
	 * @return the letters found in the source folder and copied
	 */
	public List<Letter> copy(final List<Letter> letters, final Folder sourceFolder, final Folder targetFolder) throws IOException, ProtocolException {
		return session(() -> {
			List<Letter> copied = new ArrayList<Letter>();
			imap().examine(sourceFolder.getName());
			for (Letter letter : letters) {
				// The uid is looked up as sequence numbers, and COPY takes those. A read-only open
				// is enough for COPY.
				List<Integer> numbers = imap().searchCommand.uid(letter.getUid());
				for (Integer number : numbers) {
					imap().copy(number, targetFolder.getName());
				}
				// Letters not found in the source folder are left out of the result.
				if (!numbers.isEmpty()) {
					copied.add(letter);
				}
			}
			return copied;
		});
	}
}
