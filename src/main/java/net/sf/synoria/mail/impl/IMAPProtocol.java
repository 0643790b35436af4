/*
 * Implements the IMAP side of an ingoing mail client over a line-based connection inherited from
 * BaseMailProtocol. Each command gets a fresh tag from tagCommandNum, and the code reads reply
 * lines from the shared input until it finds a line starting with that tag. It keeps the last line
 * read in the shared userResponse field so callers can put it into exception messages.
 * capability() must run before the STARTTLS check, because it rebuilds extensionBean from the
 * server's CAPABILITY reply. The folder, flag and copy methods all send their commands through
 * executeCommand.
 */
package net.sf.synoria.mail.impl;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.synoria.mail.IMailIngoingProtocol;
import net.sf.synoria.mail.MessageFlag;
import net.sf.synoria.mail.exception.AuthenticationException;
import net.sf.synoria.mail.exception.ExtensionNotSupportedException;
import net.sf.synoria.mail.exception.FolderNotFoundException;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.impl.extension.IMAPExtensionBean;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.parser.CodecUtil;
import net.sf.synoria.util.StringUtil;

public class IMAPProtocol extends BaseMailProtocol implements IMailIngoingProtocol {
	
	public static final String IMAP_RESPONSE_CODE_OK = "ok";
	public static final String IMAP_RESPONSE_CODE_BAD = "bad";
	public static final String IMAP_RESPONSE_CODE_NO = "no";
	
	/**
	 * Counter behind tagCommandNum; it starts at 0 and is pre-incremented, so the first tag is
	 * "a1", then "a2", and so on.
	 */
	private int cmdNumIncrement = 0;
	
	/**
	 * These command helpers hold this instance, so they share its tag counter and input stream.
	 */
	IMAPFetchCommand fetchCommand = new IMAPFetchCommand(this);
	IMAPSearchCommand searchCommand = new IMAPSearchCommand(this);
	
	protected String tagCommandNum() {
		return "a" + ++cmdNumIncrement;
	}
	@Override
	public boolean login(String username, char[] password) throws IOException, ProtocolException {
		try {
			capability();
			return auth(username, password);
		} catch (ExtensionNotSupportedException e) {
			boolean result = loginSimple(username, password);
			if (!result) {
				if (isNegativeResponse(userResponse)) {
					throw new AuthenticationException(userResponse);
				} else if (isBadResponse(userResponse)) {
					throw new ProtocolException(userResponse); 
				}
			}
			return result;
		}
	}
	@Override
	public void startTls() throws IOException, ProtocolException {
		try {
			capability();
		} catch (ExtensionNotSupportedException e) {
			throw new ProtocolException("Cannot start TLS negotiation\nSTARTTLS is not supported by the server");
		}
		if (!(extensionBean.isExtensionSupported("STARTTLS"))) {
			throw new ProtocolException("Cannot start TLS negotiation\nSTARTTLS is not supported by the server");
		}
		String tag = tagCommandNum();
		String response = commandSingleResult(tag + " STARTTLS");
		// A tagged NO or BAD reply aborts; any other tagged reply lets the method return normally.
		if (isNegativeResponse(response, tag) || isBadResponse(response, tag)) {
			throw new ProtocolException("Cannot start TLS negotiation");
		}
	}
	
	// TODO: incapsulate or make public?
	public boolean loginSimple(String username, char[] password) throws IOException, ProtocolException {
		return executeCommand("LOGIN " + quoted(username) + " " + quoted(new String(password)));
	}
	
	@Override
	protected boolean authPlain(String username, char[] password) throws IOException {
		// SASL PLAIN message: an empty authorization identity, NUL, the username, NUL, the
		// password; it is then Base64-encoded as a whole.
		String userStr = '\0' + username + '\0' + String.valueOf(password);
		String tag = tagCommandNum();
		try {
			String base64 = CodecUtil.encodeBase64(userStr);
			// the credentials go on a line of their own, after the server's "+" continuation
			if (!commandSingleResult(tag + " AUTHENTICATE PLAIN").startsWith("+")) {
				return false;
			}
			passCommand(base64);
			// Untagged lines are skipped until the tagged completion arrives; if the stream ends
			// first, the method returns false.
			while ((userResponse = input.readLine()) != null) {
				if (userResponse.startsWith(tag)) {
					return isPositiveResponse(userResponse, tag);
				}
			}
			return false;
		} catch (Exception e) {
			// Every failure, including an encoding or protocol failure, reaches the caller as an
			// IOException.
			throw new IOException(e);
		}
	}
	
	public void capability() throws IOException, ExtensionNotSupportedException {
		String tag = tagCommandNum();
		String response = commandSingleResult(tag + " CAPABILITY"); // * CAPABILITY 
		if (isNegativeResponse(response)) {
			throw new ExtensionNotSupportedException("Extension does not supported");
		}
		// A new bean replaces any earlier one, so capabilities from a previous query do not carry
		// over.
		extensionBean = new IMAPExtensionBean();
		//remove '* CAPABILITY' prefix
		extensionBean.addExtension(response.substring(13, response.length()).trim());
		String line;
		// Further untagged capability lines are collected until the exact text "<tag> OK" appears
		// or the stream ends.
		while ((line = input.readLine()) != null && !line.startsWith(tag + " OK")) {
			//remove '* CAPABILITY' prefix
			extensionBean.addExtension(line.substring(13, line.length()).trim());
		}
	}
	
	@Override
	public void quit() throws IOException {
		super.quit();
		String tag = tagCommandNum();
		commandSingleResult(tag + " LOGOUT");
	}
	

	/**
	 * Builds, for example, a3 STATUS "INBOX" (RECENT UNSEEN). The untagged reply * STATUS "INBOX"
	 * (RECENT 0 UNSEEN 2) is cut to "RECENT 0 UNSEEN 2" and read as key/value pairs, giving
	 * {RECENT=0, UNSEEN=2}. A tagged non-OK reply throws, with a flag telling whether it was NO.
	 */
	public Map<StatusCommandToken, Integer> statusCommand(String box, StatusCommandToken ... tokens) throws IOException, ProtocolException {
		String tag = tagCommandNum();
		String command = tag + " STATUS " + quoted(box) + " (";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < tokens.length; i++) {
			b.append(tokens[i].name());
			if (i < tokens.length - 1) {
				b.append(" ");
			}
		}
		b.append(")");
		command = command + b.toString();
		passCommand(command);
		Map<StatusCommandToken, Integer> result = new HashMap<IMAPProtocol.StatusCommandToken, Integer>();
		while ((userResponse = input.readLine()) != null) {
			if (userResponse.startsWith(tag)) {
				if (isPositiveResponse(userResponse, tag)) {
					break;
				} else {
					throw new ProtocolException(userResponse, isNegativeResponse(userResponse, tag));
				}
			} else {
				int openParenIndex = userResponse.indexOf('(');
				//remove prefix '* <BOX> (' and suffix ')'
				userResponse = userResponse.substring(openParenIndex + 1, userResponse.length() - 1);
				String[] keyValues = userResponse.split(" ");
				for (int i = 0; i < keyValues.length; i += 2) {
					String key = keyValues[i];
					String value = keyValues[i + 1];
					// valueOf needs the key to match an enum constant exactly, and parseInt needs
					// a plain decimal; anything else throws an unchecked exception.
					result.put(StatusCommandToken.valueOf(key), Integer.parseInt(value));
				}
			}
		}
		return result;
	}
	
	@Override
	public Integer status(String box) throws IOException, ProtocolException {
		Map<StatusCommandToken, Integer> response = statusCommand(box, 
				StatusCommandToken.RECENT, 
				StatusCommandToken.UNSEEN);
		// Returns null if the server's reply left out UNSEEN.
		return response.get(StatusCommandToken.UNSEEN);
	}
	
	/**
	 * Sends one STORE per flag and returns only the last command's outcome; an empty array returns
	 * false.
	 */
	boolean store(String uid, MessageFlag[] flags) throws IOException {
		boolean result = false;
		for (MessageFlag flag : flags) {
			result = store(uid, flag.name());
		}
		return result;
	}
	
	boolean store(String uid, String flag) throws IOException {
		// For example, uid "42" with flag "Seen" sends UID STORE 42 +FLAGS.SILENT (\Seen); the
		// .SILENT form asks the server not to echo the new flags.
		return executeCommand("UID STORE " + uid + " +FLAGS.SILENT (\\" + flag + ")");
	}
	
	void select(String box) throws IOException, ProtocolException {
		select("SELECT", box);
	}
	
	void examine(String box) throws IOException, ProtocolException {
		select("EXAMINE", box);
	}

	/**
	 * Shared by SELECT and EXAMINE (the read-only form of IMAP). Each line read is checked with
	 * the tag-stripping helpers: OK ends the loop, NO becomes FolderNotFoundException and BAD
	 * becomes ProtocolException.
	 */
	private void select(String command, String box) throws IOException, ProtocolException {
		String tag = tagCommandNum();
		passCommand(tag + " " + command + " " + quoted(box));
		while ((userResponse = input.readLine()) != null) {
			if (isPositiveResponse(userResponse, tag)) {
				break;
			} else if (isNegativeResponse(userResponse, tag)) {
				throw new FolderNotFoundException(userResponse);
			} else if (isBadResponse(userResponse, tag)) {
				throw new ProtocolException(userResponse);
			}
		}
	}
	
	/**
	 * Each untagged line, such as * LIST (\HasNoChildren) "/" "INBOX/Sent", becomes an IMAPFolder.
	 * The folder has its attributes, delimiter "/", full name "INBOX/Sent" and label "Sent", and
	 * is nested under a parent already in the result. The tagged line ends the listing.
	 */
	List<Folder> list() throws IOException {
		String tag = tagCommandNum();
		passCommand(tag + " LIST \"\" \"*\"");
		List<Folder> result = new LinkedList<Folder>();
		while ((userResponse = input.readLine()) != null) {
			if (userResponse.startsWith(tag)) {
				break;
			}
			IMAPFolder folder = new IMAPFolder();
			//remove prefix '* LIST '
			userResponse = userResponse.substring(6, userResponse.length()).trim();
			char[] chars = userResponse.toCharArray();
			int i = 0;
			// Afterwards i is the index just past the first ')', so substring(0, i) keeps the
			// whole parenthesized attribute list.
			for (char character : chars) {
				i++;
				if (character == ')') {
					break;
				}
			}
			/* get attributes */
			String attributes = userResponse.substring(0, i);
			attributes = StringUtil.trimWith(attributes, "(", ")");
			String[] attrs = attributes.split(" ");
			for (String attr : attrs) {
				folder.addAttribute(StringUtil.trimWith(attr, "\\", ""));
			}
			/* get delimiter and name */
			userResponse = userResponse.substring(i, userResponse.length()).trim();
			// Splits only on spaces followed by an even number of double quotes, meaning spaces
			// outside quotes; "/" "My Box" gives two parts, not three.
			String[] delimiterAndNameArray = userResponse.split(" (?=([^\"]*\"[^\"]*\")*[^\"]*$)");
			String delimiter = StringUtil.trimWithDoubleQuote(delimiterAndNameArray[0]);
			String name = StringUtil.trimWithDoubleQuote(delimiterAndNameArray[1]);
			folder.setName(name);
			folder.setDelimiter(delimiter);
			int lastIndexOfDelimiter = name.lastIndexOf(delimiter);
			//if no delimiter were found
			String label = lastIndexOfDelimiter != -1 ? name.substring(lastIndexOfDelimiter + 1, name.length()) : name;
			folder.setLabel(label);
			// Pattern.quote is needed because delimiters such as "." are regex metacharacters.
			String[] nameArray = name.split(java.util.regex.Pattern.quote(delimiter));
			if (nameArray.length <= 1) {
				result.add(folder);
			} else if (nameArray.length > 1) {
				String parentName = nameArray[0];
				Folder parent = parent(parentName, result);
				// For A/B/C the walk finds A at the top level, then looks for "A/B" among A's
				// children, and adds C there; the walk stops early once a level is missing.
				for (int j = 1; parent != null && j < nameArray.length - 1; j++) {
					parentName += folder.getDelimiter() + nameArray[j];
					parent = parent(parentName, parent.getChildren());
				}
				// a folder whose parent is not listed before it stays at the top level
				(parent != null ? parent.getChildren() : result).add(folder);
			}
		}
		return result;
	}
	
	/**
	 * Linear search by full folder name in one list only; returns null when nothing matches.
	 */
	private Folder parent(String name, List<Folder> children) {
		for (Folder folder : children) {
			if (folder.getName().equals(name)) {
				return folder;
			}
		}
		return null;
	}
	
	boolean expunge() throws IOException {
		return executeCommand("EXPUNGE");
	}
	
	/**
	 * Takes a message sequence number, not a UID; on failure the last server line is appended to
	 * the message.
	 */
	void copy(int messageNumber, String box) throws IOException, ProtocolException {
		if (!(executeCommand("COPY " + messageNumber + " " + quoted(box)))) {
			throw new ProtocolException("Unable to copy letter [" + messageNumber + "] to folder [" + box + "]\n" + userResponse);
		}
	}
	
	void create(String box) throws IOException, ProtocolException {
		if (!(executeCommand("CREATE " + quoted(box)))) {
			throw new ProtocolException("Unable to create folder [" + box + "]\n" + userResponse);
		}
	}
	
	void delete(String box) throws IOException, ProtocolException {
		if (!(executeCommand("DELETE " + quoted(box)))) {
			throw new ProtocolException("Unable to delete folder [" + box + "]\n" + userResponse);
		}
	}
	
	void rename(String oldBox, String newName) throws IOException, ProtocolException {
		if (!(executeCommand("RENAME " + quoted(oldBox) + " " + quoted(newName)))) {
			throw new ProtocolException("Unable to rename folder [" + oldBox + "]\n" + userResponse);
		}
	}
	
	/**
	 * CR, LF and NUL are rejected because they would break the one-line command. Backslashes are
	 * escaped before quotes so the backslashes added for quotes are not doubled: a"b\c becomes
	 * "a\"b\\c".
	 */
	private static String quoted(String box) throws ProtocolException {
		if (box != null && (box.indexOf('\r') != -1 || box.indexOf('\n') != -1 || box.indexOf('\0') != -1)) {
			throw new ProtocolException("Folder name contains line break or NUL characters");
		}
		return "\"" + box.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
	
	boolean executeCommand(String command) throws IOException {
		return executeCommand(command, tagCommandNum());
	}
	/**
	 * Returns true only for a tagged OK. Returns false for NO, BAD or end of stream, leaving that
	 * last line in userResponse.
	 */
	boolean executeCommand(String command, String tag) throws IOException {
		passCommand(tag + " " + command);
		while ((userResponse = input.readLine()) != null) {
			if (userResponse.startsWith(tag)) {
				return isPositiveResponse(userResponse, tag);
			}
		}
		return false;
	}
	
	boolean isPositiveResponse(String userResponse, String tag) {
		// Drops the tag and the space after it, so "a7 OK done" becomes "OK done". The line must
		// be at least the tag length plus one characters long.
		userResponse = userResponse.substring(tag.length() + 1, userResponse.length());
		return isPositiveResponse(userResponse);
	}
	
	boolean isPositiveResponse(String userResponse) {
		return isEqualResponse(userResponse, IMAPProtocol.IMAP_RESPONSE_CODE_OK);
	}
	private boolean isBadResponse(String userResponse) {
		return isEqualResponse(userResponse, IMAPProtocol.IMAP_RESPONSE_CODE_BAD);
	}
	boolean isBadResponse(String userResponse, String tag) {
		userResponse = userResponse.substring(tag.length() + 1, userResponse.length());
		return isBadResponse(userResponse);
	}
	private boolean isNegativeResponse(String userResponse) {
		return isEqualResponse(userResponse, IMAPProtocol.IMAP_RESPONSE_CODE_NO);
	}
	boolean isNegativeResponse(String userResponse, String tag) {
		userResponse = userResponse.substring(tag.length() + 1, userResponse.length());
		return isNegativeResponse(userResponse);
	}
	/**
	 * Case-insensitive prefix match that accepts both the bare code and the untagged "* " form, so
	 * "* OK ..." and "ok" both count as positive.
	 */
	private boolean isEqualResponse(final String userResponse, String responseCode) {
		return userResponse.toLowerCase().startsWith("* " + responseCode) || 
				userResponse.toLowerCase().startsWith(responseCode);
	}
	
	/**
	 * The constant names are sent verbatim as STATUS data items and map reply keys back through
	 * valueOf.
	 */
	enum StatusCommandToken {
		MESSAGES, RECENT, UIDNEXT, UIDVALIDITY, UNSEEN;
	}
	
}
