package net.sf.synoria.mail.parser.composer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.net.URLConnection;
import java.util.Date;
import java.util.UUID;

import net.sf.synoria.mail.IMailProtocol;
import net.sf.synoria.mail.MimeConstants;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.parser.CodecUtil;
import net.sf.synoria.mail.parser.mime.BoundaryGenerator;
import net.sf.synoria.util.StringUtil;

/**
 * Writes a letter as an Internet message for the SMTP DATA command: the headers, then a
 * multipart/mixed body holding a multipart/alternative with the texts and one part per attachment.
 * Everything but the headers' ASCII text is Base64 encoded, so no line starts with "." and no
 * dot-stuffing is needed.
 */
public class MailMessageComposer {

	/** Text types written as alternatives, the preferred one last */
	private static final String[] TEXT_TYPES = { "text/plain", "text/html" };

	private final BoundaryGenerator boundaryGenerator = new BoundaryGenerator();

	/**
	 * Writes the whole message, every line ended with CRLF.
	 * 
	 * @param out - the connection writer, after DATA was accepted
	 * @param letter - the letter to send
	 * @throws IOException if writing fails or an attachment file cannot be read
	 */
	public void composeData(Writer out, LetterImpl letter) throws IOException {
		// The date is taken when the message is written, not when the letter was made.
		writeLine(out, "Date: " + MimeConstants.DATE_FORMAT.format(new Date()));
		RecipientHeaderComposer recipientComposer = new RecipientHeaderComposer();
		// One composer serves From, To and CC. Each reuseFor is drained by the writeTokens after
		// it before it is reused.
		recipientComposer.reuseFor(letter.getSender(), "From");
		writeTokens(out, recipientComposer);
		recipientComposer.reuseFor(letter, "To");
		writeTokens(out, recipientComposer);
		recipientComposer.reuseFor(letter, "CC");
		writeTokens(out, recipientComposer);
		StringHeaderComposer subjectComposer = new StringHeaderComposer();
		subjectComposer.reuseFor("Subject", StringUtil.wrapIfNull(letter.getSubject()));
		writeTokens(out, subjectComposer);
		String address = letter.getSender().getAddress();
		writeLine(out, "Message-ID: <" + UUID.randomUUID() + "@" + address.substring(address.lastIndexOf('@') + 1) + ">");
		writeLine(out, "MIME-Version: 1.0");

		MultipleTokenHeaderComposer headerComposer = new MultipleTokenHeaderComposer();
		String mixedBoundary = boundaryGenerator.generate();
		writeHeader(out, headerComposer, "Content-Type", "multipart/mixed", "boundary", mixedBoundary);
		// The blank line ends the headers. The body starts after it.
		writeLine(out, "");
		// A letter without texts gets no alternative part, only the attachment parts.
		if (letter.hasTexts()) {
			// The nested part needs its own boundary, since a boundary must not occur in the
			// content it encloses.
			String alternativeBoundary = boundaryGenerator.generate();
			writeLine(out, "--" + mixedBoundary);
			writeHeader(out, headerComposer, "Content-Type", "multipart/alternative", "boundary", alternativeBoundary);
			writeLine(out, "");
			MimeOutputTokenizer textTokenizer = new MimeOutputTokenizer();
			// RFC 2046 treats the last alternative as preferred, so this order puts HTML above
			// plain text.
			for (String type : TEXT_TYPES) {
				if (letter.getText(type) != null) {
					writeLine(out, "--" + alternativeBoundary);
					writeHeader(out, headerComposer, "Content-Type", type, "charset", CodecUtil.getDefaultCharset());
					writeLine(out, "Content-Transfer-Encoding: base64");
					writeLine(out, "");
					textTokenizer.reuseFor(letter.getText(type));
					writeTokens(out, textTokenizer);
				}
			}
			// The trailing "--" closes the alternative part before the next mixed boundary.
			writeLine(out, "--" + alternativeBoundary + "--");
		}
		StreamOutputTokenizer dataTokenizer = new StreamOutputTokenizer();
		for (Attachment attachment : letter.getAttachments()) {
			writeLine(out, "--" + mixedBoundary);
			writeHeader(out, headerComposer, "Content-Type", contentType(attachment), "name", attachment.getName());
			writeLine(out, "Content-Transfer-Encoding: base64");
			writeHeader(out, headerComposer, "Content-Disposition", "attachment", "filename", attachment.getName());
			writeLine(out, "");
			// Held data takes precedence over the file. A missing file throws
			// FileNotFoundException, an IOException.
			dataTokenizer.reuseFor(attachment.getData() != null ? new ByteArrayInputStream(attachment.getData())
					: new FileInputStream(attachment.getFile()));
			writeTokens(out, dataTokenizer);
		}
		// Closes the mixed body. It is written even when there are no texts and no attachments.
		writeLine(out, "--" + mixedBoundary + "--");
		out.flush();
	}

	/**
	 * @return the MIME type of the attachment: its own, else one guessed from the file name, else
	 *         application/octet-stream
	 */
	private String contentType(Attachment attachment) {
		if (attachment.getType() != null && attachment.getSubType() != null) {
			return attachment.getType() + "/" + attachment.getSubType();
		}
		// guessContentTypeFromName returns null for unknown extensions.
		String guessed = URLConnection.guessContentTypeFromName(attachment.getName());
		return guessed != null ? guessed : "application/octet-stream";
	}

	/**
	 * Writes a header with one parameter, e.g. {@code Content-Type: text/plain; charset="UTF-8"}.
	 */
	private void writeHeader(Writer out, MultipleTokenHeaderComposer composer, String header, String value,
			String parameter, String parameterValue) throws IOException {
		// Header and parameter names are paired with their values by position.
		composer.reuseFor(new String[] { header, parameter }, new String[] { value, parameterValue });
		writeTokens(out, composer);
	}

	private void writeTokens(Writer out, OutputTokenizer tokenizer) throws IOException {
		for (String token = tokenizer.readNextToken(); token != null; token = tokenizer.readNextToken()) {
			writeLine(out, token);
		}
	}

	private void writeLine(Writer out, String line) throws IOException {
		out.write(line);
		// SMTP requires CRLF at the end of every line, whatever the platform line separator.
		out.write(IMailProtocol.CRLF_PAIR);
	}
}
