package net.sf.synoria.mail.impl;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.parser.reader.InputReader;

/**
 * FETCH commands of the IMAP protocol: the uids of messages, and a message or its header, read
 * from the literal of the reply.
 */
public class IMAPFetchCommand {

	/**
	 * Matches untagged FETCH lines holding a UID item: "* 3 FETCH (UID 1042)" gives "1042".
	 */
	private static final Pattern UID = Pattern.compile("^\\* \\d+ FETCH \\(.*\\bUID (\\d+)", Pattern.CASE_INSENSITIVE);
	/**
	 * A literal is announced as {size} at the end of a line.
	 */
	private static final Pattern LITERAL = Pattern.compile("\\{(\\d+)\\}$");

	private IMAPProtocol protocol;

	public IMAPFetchCommand(IMAPProtocol protocol) {
		this.protocol = protocol;
	}

	/**
	 * @param numbers message sequence numbers in the selected folder
	 * @return the uids of these messages
	 */
	public List<String> uids(List<Integer> numbers) throws IOException, ProtocolException {
		List<String> result = new ArrayList<String>();
		// No command is sent for an empty list, since a sequence set cannot be empty.
		if (numbers.isEmpty()) {
			return result;
		}
		StringBuilder set = new StringBuilder();
		for (Integer number : numbers) {
			// For example, [3, 7, 9] becomes "3,7,9".
			set.append(set.length() == 0 ? "" : ",").append(number);
		}
		String tag = protocol.tagCommandNum();
		protocol.passCommand(tag + " FETCH " + set + " (UID)");
		String line;
		// Untagged lines are read until the completion line carrying this command's tag.
		while (!(line = readLine()).startsWith(tag + " ")) {
			Matcher matcher = UID.matcher(line);
			if (matcher.find()) {
				result.add(matcher.group(1));
			}
		}
		checkCompleted(line, tag);
		return result;
	}

	/**
	 * Fetches a message of the selected folder without setting its \Seen flag.
	 * 
	 * @param uid message uid
	 * @param headerOnly true for the header, false for the whole message
	 * @return reader of the message lines, or null if no message has the uid
	 */
	public InputReader fetch(String uid, boolean headerOnly) throws IOException, ProtocolException {
		String tag = protocol.tagCommandNum();
		// BODY.PEEK leaves \Seen unset. An empty section asks for the whole message.
		protocol.passCommand(tag + " UID FETCH " + uid + " (BODY.PEEK[" + (headerOnly ? "HEADER" : "") + "])");
		String message = null;
		String line;
		while (!(line = readLine()).startsWith(tag + " ")) {
			Matcher matcher = LITERAL.matcher(line);
			// Only the first literal is kept; other untagged lines, such as flag updates, are
			// skipped.
			if (message == null && line.startsWith("* ") && matcher.find()) {
				message = readLiteral(Integer.parseInt(matcher.group(1)));
			}
		}
		checkCompleted(line, tag);
		// The reader returns null after the last line.
		return message == null ? null : new BufferedReader(new StringReader(message))::readLine;
	}

	/**
	 * Reads a literal of the given size in octets. The reply goes on after the literal on its last
	 * line (")" or further items), so that line is cut where the literal ends.
	 */
	private String readLiteral(int size) throws IOException {
		StringBuilder literal = new StringBuilder();
		int left = size;
		while (left > 0) {
			String line = readLine();
			// Sizes count in octets, plus 2 for the CRLF that readLine removed. With size 5, "ab"
			// takes 4, leaving 1, and the next line "c)" is cut to "c".
			int length = line.getBytes(BaseMailClient.STREAM_CHARSET).length;
			if (length + 2 <= left) {
				literal.append(line).append(IMAPProtocol.CRLF_PAIR);
				left -= length + 2;
			} else {
				int end = 0;
				// Cutting by characters keeps a multi-byte character whole.
				while (end < line.length() && line.substring(0, end + 1).getBytes(BaseMailClient.STREAM_CHARSET).length <= left) {
					end++;
				}
				literal.append(line, 0, end);
				// The rest of the cut line, such as ")", is dropped, and the loop ends.
				left = 0;
			}
		}
		return literal.toString();
	}

	private String readLine() throws IOException {
		String line = protocol.input.readLine();
		if (line == null) {
			throw new EOFException("Connection closed by the server");
		}
		return line;
	}

	private void checkCompleted(String line, String tag) throws ProtocolException {
		if (!protocol.isPositiveResponse(line, tag)) {
			throw new ProtocolException(line, protocol.isNegativeResponse(line, tag));
		}
	}
}
