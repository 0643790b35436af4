package net.sf.synoria.mail.parser.composer;

import java.nio.charset.Charset;

import net.sf.synoria.mail.parser.CodecUtil;
import net.sf.synoria.util.StringUtil;

/**
 * Implementation of {@link OutputTokenizer} for composing all headers
 * types when there are no inner specific parsing needed.
 * 
 */
public class StringHeaderComposer extends BaseHeaderComposer
		implements MailHeaderComposer {
	
	private static final Charset CHARSET = Charset.forName(CodecUtil.getDefaultCharset());

	private String header;
	private String value;
	private int currentPos;
	
	private boolean containNonAscii;
	private int serviceSymLength;
	
	/**
	 * Setups the composer for usage with provided data.
	 * 
	 * @param header - MIME header name
	 * @param value - MIME header value
	 */
	public void reuseFor(String header, String value) {
		// Reuse is refused until every part of the previous value has been read out.
		if (this.value != null && currentPos != value.length()) {
			throw new IllegalStateException("Cannot be reused while active");
		}
		this.header = header;
		this.value = value;
		
		currentPos = 0;
	}
	
	/** 
	 * Read next line from prepared single header value
	 * (the header of letter under process). When all tokens are already returned to read,
	 * returns <tt>null</tt>.
	 * 
	 * @return next token from prepared single header value for {@code MIME} output stream
	 */
	@Override
	public String readNextToken() {
		if (currentPos == value.length()) {
			value = null;
			return null;
		}
		// The first line starts with the header name, every later one with a tab, making it a
		// folded continuation.
		String ret = currentPos == 0 ? header + ": " : "\t";
		if (currentPos == 0) {
			containNonAscii = StringUtil.containsNonAsciiChars(value);
			serviceSymLength = "=?".length() + "?".length() +
					"?".length() + "B".length() + "?=".length() +
					CodecUtil.getDefaultCharset().length();
		}
		// An ASCII value is written whole. A non-ASCII one is split into encoded-words of whole
		// characters, each line within 76 symbols: the Base64 text left after the line start and
		// the wrapper markers, in whole quadruples, carries 3 bytes per quadruple.
		int sublineEndPos = value.length();
		if (containNonAscii) {
			int maxBytes = (76 - ret.length() - serviceSymLength) / 4 * 3;
			sublineEndPos = value.offsetByCodePoints(currentPos, 1);
			while (sublineEndPos < value.length() && value.substring(currentPos,
					value.offsetByCodePoints(sublineEndPos, 1)).getBytes(CHARSET).length <= maxBytes) {
				sublineEndPos = value.offsetByCodePoints(sublineEndPos, 1);
			}
		}
		ret += nextLine(currentPos, sublineEndPos);
		currentPos = sublineEndPos;

		return ret;
	}
	
	private String nextLine(int startPos, int endPos) {
		String subline = value.substring(startPos, endPos);
		if (containNonAscii) {
			subline = getEncodedHeaderValue(subline, "B");
		}
		
		return subline;
	}
}
