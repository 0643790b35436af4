/*
 * Round-trip tests for mail letters. Each LetterImpl is written to a string by
 * MailMessageComposer, then dot-stuffed and read back line by line through POP3Reader,
 * MailMessageResolver and MailMessageParser, and the result is checked field by field. Other tests
 * parse hand-written messages to cover folding, empty and quoted headers, quoted-printable,
 * encoded-words and dot-stuffing. One test drives StreamOutputTokenizer directly with a slow
 * stream. The shared PostalAddresseeCache singleton is cleared before every test, so no test
 * depends on addressees cached by another.
 */
package net.sf.synoria.mail.parser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.sf.synoria.mail.cache.PostalAddresseeCache;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.impl.letter.RawMessagePart;
import net.sf.synoria.mail.model.Addressee;
import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.model.PostalAddressee;
import net.sf.synoria.mail.parser.composer.MailMessageComposer;
import net.sf.synoria.mail.parser.composer.StreamOutputTokenizer;
import net.sf.synoria.mail.parser.reader.POP3Reader;

/**
 * Letters written by the composer, as SMTPClient sends them, and read back by the resolver and the parser, as
 * POP3Client reads them.
 */
class MailMessageParserTest {

	/**
	 * JUnit gives each test a fresh temporary directory, which holds the file-backed attachment.
	 */
	@TempDir
	File dir;

	@BeforeEach
	void clearAddresseeCache() {
		// Instance is static state shared by all tests, so it is emptied first to make results
		// independent of test order.
		PostalAddresseeCache.Instance.clear();
	}

	@Test
	void composedMultipartLetterIsParsedBack() throws IOException {
		LetterImpl letter = newLetter("Report");
		// The empty label checks that an address without a display name survives the round trip.
		letter.setRecipients("To", List.of(new Addressee("Bob", "bob@example.org"), new Addressee("", "carl@example.org")));
		// A non-ASCII label must be encoded in the CC header and decoded back intact.
		letter.setRecipients("CC", List.of(new Addressee("Dora Dürr", "dora@example.org")));
		letter.setText("text/plain", "Hello\r\nworld");
		letter.setText("text/html", "<p>Hello</p>");
		// The cast wraps at 256, so the 300 bytes run 0..255 and then 0..43, covering every byte
		// value.
		byte[] data = new byte[300];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		Attachment held = new Attachment();
		held.setName("данные.bin");
		held.setData(data);
		letter.getAttachments().add(held);
		// The long name is meant to push the name parameter past a single header line.
		File file = new File(dir, "a-note-with-a-name-too-long-to-fit-on-one-header-line-with-its-parameter.txt");
		Files.write(file.toPath(), "a note".getBytes(StandardCharsets.US_ASCII));
		Attachment local = new Attachment();
		local.setName(file.getName());
		// This attachment has a file but no data, so its content reaches the composer only from
		// disk.
		local.setFile(file);
		letter.getAttachments().add(local);

		String composed = compose(letter);
		LetterImpl parsed = parse(composed);

		assertEquals("ann@example.org", parsed.getSender().getAddress());
		assertEquals(List.of("bob@example.org", "carl@example.org"), addresses(parsed.getRecipients("To")));
		assertEquals("Dora Dürr", parsed.getRecipients("CC").get(0).getLabel());
		assertEquals("Hello\r\nworld", parsed.getText("text/plain"));
		assertEquals("<p>Hello</p>", parsed.getText("text/html"));
		// Attachments come back in the order they were added: the held data first, then the file.
		assertEquals(2, parsed.getAttachments().size());
		assertEquals("данные.bin", parsed.getAttachments().get(0).getName());
		assertArrayEquals(data, parsed.getAttachments().get(0).getData());
		assertEquals(file.getName(), parsed.getAttachments().get(1).getName());
		// The type "text" was never set on the local attachment, so it has to come from the
		// composed part headers.
		assertEquals("text", parsed.getAttachments().get(1).getType());
		assertArrayEquals("a note".getBytes(StandardCharsets.US_ASCII), parsed.getAttachments().get(1).getData());
		// the nested multipart has a boundary of its own
		assertEquals(2, Pattern.compile("boundary=\"(\\w+)\"").matcher(composed).results().map(m -> m.group(1)).distinct().count());
	}

	@Test
	void nonAsciiSubjectIsEncodedAndParsedBack() throws IOException, CodecException {
		// The subject is too long for one encoded-word, so the composer has to split it across
		// folded lines.
		String subject = "Отчёт за третий квартал: продажи, расходы и планы на следующий год";
		String composed = compose(newLetter(subject));

		assertEquals(subject, parse(composed).getSubject());
		// each encoded-word holds whole characters and fits a 76-symbol line, as RFC 2047 asks
		StringBuilder wordByWord = new StringBuilder();
		// Removing CR lets $ match at line ends. Each match is an encoded-word on the Subject line
		// or on a tab-led continuation line, and group 2 is its base64 payload.
		Matcher word = Pattern.compile("^(Subject: |\t)=\\?UTF-8\\?B\\?(.*)\\?=$", Pattern.MULTILINE).matcher(composed.replace("\r", ""));
		while (word.find()) {
			// The 76-symbol limit counts the "Subject: " or tab prefix as well.
			assertTrue(word.group().length() <= 76, word.group());
			// Decoding each word on its own only rebuilds the subject if no character's UTF-8
			// bytes are split between two words.
			wordByWord.append(CodecUtil.decodeBase64("UTF-8", word.group(2)));
		}
		assertEquals(subject, wordByWord.toString());
	}

	@Test
	void foldedHeaderKeepsItsSpace() throws IOException {
		// Each CRLF before a tab or space is dropped and the fold becomes a single space.
		LetterImpl letter = parse("From: ann@example.org\r\nSubject: a subject\r\n\tfolded twice\r\n and more\r\n\r\nbody\r\n");

		assertEquals("a subject folded twice and more", letter.getSubject());
	}

	@Test
	void emptyHeaderStaysApart() throws IOException {
		// The empty X-Empty header must not swallow the next line, and "Subject:" without a
		// following space must still be read.
		LetterImpl letter = parse("From: ann@example.org\r\nTo: bob@example.org\r\nX-Empty:\r\nSubject:tight\r\n\r\nbody\r\n");

		assertEquals(List.of("bob@example.org"), addresses(letter.getRecipients("To")));
		assertEquals("tight", letter.getSubject());
	}

	@Test
	void quotedHeaderValueKeepsItsQuotes() throws IOException {
		LetterImpl letter = parse("From: ann@example.org\r\nSubject: \"Quoted\" and \"kept\"\r\n\r\nbody\r\n");

		assertEquals("\"Quoted\" and \"kept\"", letter.getSubject());
	}

	@Test
	void quotedPrintableBodyAndSubjectAreDecoded() throws IOException {
		// In the Q-word, =E9 decodes as ISO-8859-1 and _ stands for a space. In the body, "=\r\n"
		// is a soft break that is removed and =3D yields "=".
		LetterImpl letter = parse("From: ann@example.org\r\nSubject: =?ISO-8859-1?Q?Caf=E9_cr=E8me?=\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: text/plain; charset=ISO-8859-1\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
				+ "Caf=E9 au lait, soft=\r\nly broken =3D one line\r\nsecond line\r\n");

		assertEquals("Café crème", letter.getSubject());
		assertEquals("Café au lait, softly broken = one line\r\nsecond line\r\n", letter.getText("text/plain"));
	}

	@Test
	void dotStuffedLineIsRestored() throws IOException {
		// parse sends this line as "..hidden", so the reader has to strip exactly one dot. With no
		// Content-Type, the body is read as text/plain.
		LetterImpl letter = parse("From: ann@example.org\r\nSubject: dots\r\n\r\n.hidden\r\n");

		assertEquals(".hidden\r\n", letter.getText("text/plain"));
	}

	@Test
	void mixedSubjectAndPartWithoutTransferEncodingAreRead() throws IOException {
		// An encoded-word is followed by plain words, and the parts have no
		// Content-Transfer-Encoding. The JSON part is expected first in getInline().
		LetterImpl letter = parse("From: ann@example.org\r\nSubject: =?UTF-8?B?w5xiZXI=?= the report\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=\"b\"\r\n\r\n--b\r\nContent-Type: text/plain\r\n\r\ntext\r\n"
				+ "--b\r\nContent-Type: application/json; name=\"a.json\"\r\n\r\n{}\r\n--b--\r\n");

		assertEquals("Über the report", letter.getSubject());
		assertArrayEquals("{}".getBytes(StandardCharsets.US_ASCII), letter.getInline().get(0).getData());
	}

	@Test
	void attachmentReadInShortPiecesIsEncodedWhole() throws IOException {
		byte[] data = new byte[200];
		Arrays.fill(data, (byte) 'x');
		// The single 'y' at the end shows whether the last short piece is lost or moved.
		data[199] = 'y';
		StreamOutputTokenizer tokenizer = new StreamOutputTokenizer();
		// a stream that hands out at most 10 bytes a read and reports none available
		tokenizer.reuseFor(new FilterInputStream(new ByteArrayInputStream(data)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 10));
			}

			@Override
			public int available() {
				// Reporting 0 available means the tokenizer cannot use available() to size its
				// reads or to judge the end of the stream.
				return 0;
			}
		});
		StringBuilder base64 = new StringBuilder();
		// readNextToken returns null once the stream is exhausted.
		for (String token = tokenizer.readNextToken(); token != null; token = tokenizer.readNextToken()) {
			base64.append(token);
		}
		// Pieces of 10 bytes hold three 3-byte groups plus one byte, so the tokens decode
		// correctly only if leftover bytes are carried over to the next read.
		assertArrayEquals(data, Base64.getDecoder().decode(base64.toString()));
	}

	private LetterImpl newLetter(String subject) {
		LetterImpl letter = new LetterImpl();
		letter.setSender(new Addressee("Ann", "ann@example.org"));
		letter.setRecipients("To", List.of(new Addressee("", "bob@example.org")));
		letter.setSubject(subject);
		letter.setText("text/plain", "text");
		return letter;
	}

	private String compose(LetterImpl letter) throws IOException {
		StringWriter out = new StringWriter();
		// composeData writes the whole message, headers and body, into the StringWriter.
		new MailMessageComposer().composeData(out, letter);
		return out.toString();
	}

	/**
	 * Reads a message as POP3Client reads the answer to TOP: dot-stuffed lines up to the "." line.
	 */
	private LetterImpl parse(String message) throws IOException {
		// The -1 limit keeps trailing empty strings, so "body\r\n" splits to ["body", ""] and
		// rejoins with its final CRLF. The ".\r\n" appended below then ends the message on its own
		// line.
		String stuffed = String.join("\r\n", Arrays.stream(message.split("\r\n", -1))
				.map(line -> line.startsWith(".") ? "." + line : line).toArray(String[]::new));
		// "." is the terminator line at which the reader stops, as in a POP3 multi-line answer.
		POP3Reader reader = new POP3Reader(new BufferedReader(new StringReader(stuffed + ".\r\n")), ".");
		LetterImpl letter = new LetterImpl(new RawMessagePart());
		MailMessageResolver resolver = new MailMessageResolver();
		MailMessageParser parser = new MailMessageParser();
		// Headers are resolved first into the raw message, and the parse calls read fields from
		// it. resolveRootPart then continues on the same reader from the body onward.
		resolver.resolveHeaders(reader, letter.getRawMessage(), true);
		parser.parseFromHeader(letter);
		parser.parseSubjectHeader(letter);
		parser.parseAddresseesHeader(letter, "CC");
		parser.parseAddresseesHeader(letter, "To");
		parser.parseDateHeader(letter);
		resolver.resolveRootPart(reader, letter);
		// processBody turns the resolved raw parts into the letter's texts, attachments and inline
		// parts.
		parser.processBody(letter.getRawMessage(), letter);
		return letter;
	}

	private static List<String> addresses(List<PostalAddressee> addressees) {
		return addressees.stream().map(PostalAddressee::getAddress).toList();
	}
}
