package net.sf.synoria.mail.parser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Base64 and quoted-printable codecs (RFC 2045) for message bodies, encoded-words (RFC 2047) and
 * authentication strings.
 */
public final class CodecUtil {

	/** Charset of the text this program writes, and of text that names no charset */
	private static final String DEFAULT_CHARSET = "UTF-8";

	private CodecUtil() {
	}

	/**
	 * @return the default charset name
	 */
	public static String getDefaultCharset() {
		return DEFAULT_CHARSET;
	}

	/**
	 * Encodes the value, taken in the default charset, in Base64.
	 * 
	 * @param value - text to encode
	 * @return the Base64 text, in one line
	 * @throws CodecException if the value cannot be encoded
	 */
	public static String encodeBase64(String value) throws CodecException {
		return encodeBase64(value, DEFAULT_CHARSET);
	}

	/**
	 * Encodes the value, taken in the given charset, in Base64.
	 * 
	 * @param value - text to encode
	 * @param charset - charset of the bytes to encode
	 * @return the Base64 text, in one line
	 * @throws CodecException if the charset is not supported
	 */
	public static String encodeBase64(String value, String charset) throws CodecException {
		return encodeBase64(value, charset, false, false);
	}

	/**
	 * Encodes the value, taken in the given charset, in Base64.
	 * 
	 * @param value - text to encode
	 * @param charset - charset of the bytes to encode
	 * @param chunked - break the result in lines of 76 symbols
	 * @param slashSafe - write '_' for '/' and no padding, as modified UTF-7 folder names need ('+' is kept)
	 * @return the Base64 text
	 * @throws CodecException if the charset is not supported
	 */
	public static String encodeBase64(String value, String charset, boolean chunked, boolean slashSafe)
			throws CodecException {
		try {
			// The MIME encoder breaks lines every 76 symbols with CRLF. The basic one writes a
			// single line.
			Base64.Encoder encoder = chunked ? Base64.getMimeEncoder() : Base64.getEncoder();
			// Without padding, one byte encodes to 2 symbols instead of 4 ending in "==".
			String encoded = (slashSafe ? encoder.withoutPadding() : encoder).encodeToString(value.getBytes(charset));
			// Replaced after encoding, so '+' is left as it is.
			return slashSafe ? encoded.replace('/', '_') : encoded;
		} catch (UnsupportedEncodingException e) {
			throw new CodecException("Unsupported charset " + charset, e);
		}
	}

	/**
	 * Encodes binary data in Base64.
	 * 
	 * @param data - bytes to encode
	 * @return the Base64 symbols, in one line
	 * @throws CodecException never; declared for the callers' sake
	 */
	public static byte[] encodeBase64(byte[] data) throws CodecException {
		// The basic encoder, so there are no line breaks in the result.
		return Base64.getEncoder().encode(data);
	}

	/**
	 * Decodes Base64 text. Line breaks and other symbols outside the alphabet are skipped, and missing
	 * padding is accepted.
	 * 
	 * @param data - Base64 text
	 * @return the decoded bytes
	 * @throws CodecException if the text is not valid Base64
	 */
	public static byte[] decodeBase64(String data) throws CodecException {
		try {
			// The MIME decoder skips symbols outside the alphabet, but still throws on malformed
			// padding.
			return Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new CodecException("Invalid Base64 data: " + e.getMessage(), e);
		}
	}

	/**
	 * Decodes Base64 text into a string.
	 * 
	 * @param charset - charset of the decoded bytes
	 * @param data - Base64 text
	 * @return the decoded text
	 * @throws CodecException if the text is not valid Base64
	 */
	public static String decodeBase64(String charset, String data) throws CodecException {
		return convertForCharset(decodeBase64(data), charset);
	}

	/**
	 * Decodes quoted-printable text into a string. An "=" that does not start a hex pair is kept as it is.
	 * 
	 * @param charset - charset of the decoded bytes
	 * @param data - quoted-printable text, with soft line breaks already removed
	 * @return the decoded text
	 * @throws CodecException never; declared for the callers' sake
	 */
	public static String decodeQuotedPrintable(String charset, String data) throws CodecException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			// Two symbols must follow the '='. A trailing "=4" or "=" is kept literally.
			int high = c == '=' && i + 2 < data.length() ? Character.digit(data.charAt(i + 1), 16) : -1;
			// If either symbol is not hex, only the '=' is written, and the next symbols are read
			// normally: "=4G" gives "=4G".
			int low = high != -1 ? Character.digit(data.charAt(i + 2), 16) : -1;
			if (low != -1) {
				// Example: "=C3" gives 12 << 4 | 3 = 195.
				bytes.write(high << 4 | low);
				i += 2;
			} else if (c < 0x80) {
				bytes.write(c);
			} else {
				// an 8-bit symbol as the connection reader decoded it, in the platform charset
				bytes.writeBytes(String.valueOf(c).getBytes());
			}
		}
		return convertForCharset(bytes.toByteArray(), charset);
	}

	/**
	 * Builds a string from bytes in the given charset; an unknown charset falls back to the default one.
	 * 
	 * @param data - the bytes
	 * @param charset - their charset
	 * @return the text
	 */
	public static String convertForCharset(byte[] data, String charset) {
		// Charset.forName throws IllegalArgumentException, or a subclass, on null, illegal or
		// unsupported names. All of these give UTF-8.
		return new String(data, charsetFor(charset));
	}

	private static Charset charsetFor(String charset) {
		try {
			return Charset.forName(charset);
		} catch (IllegalArgumentException e) {
			return Charset.forName(DEFAULT_CHARSET);
		}
	}
}
