package net.sf.synoria.mail.parser.composer;

import net.sf.synoria.mail.parser.CodecUtil;
import net.sf.synoria.util.StringUtil;

/**
 * Implementation of {@link OutputTokenizer} for composing all headers
 * types when there are no inner specific parsing needed.
 * 
 */
public class StringHeaderComposer extends BaseHeaderComposer
		implements MailHeaderComposer {
	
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
		String ret = "";
		
		if (currentPos == 0) {
			StringBuffer buf = new StringBuffer();
			buf.append(header);
			buf.append(": ");
			
			// Non-ASCII values are Base64 encoded once on the first call; later lines slice that
			// encoded text.
			boolean containNonAscii = StringUtil.containsNonAsciiChars(value);
			if (containNonAscii) {
				value = encodeHeaderValue(value, "B");
				
				this.containNonAscii = true;
				serviceSymLength = "=?".length() + "?".length() +
						"?".length() + "B".length() + "?=".length() +
						CodecUtil.getDefaultCharset().length();
			}
			
			int sublineEndPos = value.length();
			// 2 is the length of ": " - value
			int keyAttributeLength = header.length() + 2;
			if (this.containNonAscii) {
				// Add final Base64 encapsulating sequence length
				keyAttributeLength += serviceSymLength;
			}
			
			// The first line holds the header name, ": " and the wrapper markers, so its slice is
			// 76 minus that overhead.
			if (sublineEndPos - keyAttributeLength > 76) {
				sublineEndPos = 76 - keyAttributeLength;
				// 1 is the length of \t symbol
				serviceSymLength += 1;
			}
			currentPos = sublineEndPos;
			ret = nextLine(0, sublineEndPos);
			
			buf.append(ret);
			ret = buf.toString();
			buf.delete(0, buf.length());
			
			return ret;
		}
		
		// Each continuation slice is 76 minus the wrapper markers and tab, so the wrapped line
		// stays within 76.
		int newTokenLineLimit = currentPos + 76;
		if (containNonAscii) {
			// Wrapped text in Base64 has wrapping markers - so, limit the attribute
			newTokenLineLimit -= serviceSymLength; 
		}
		
		int sublineEndPos = newTokenLineLimit > value.length() ?
				value.length() : newTokenLineLimit;
		
		ret = "\t" + nextLine(currentPos, sublineEndPos);
		currentPos = sublineEndPos;

		return ret;
	}
	
	private String nextLine(int startPos, int endPos) {
		String subline = value.substring(startPos, endPos);
		if (containNonAscii) {
			subline = getWrappedHeaderValue(subline, "B");
		}
		
		return subline;
	}
}
