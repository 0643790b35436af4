package net.sf.synoria.mail.parser.composer;

import net.sf.synoria.mail.parser.CodecUtil;
import net.sf.synoria.util.StringUtil;

/**
 * Implements {@link OutputTokenizer} for topics which contain several
 * tokens and therefore cannot be parsed line by line.
 * 
 */
public class MultipleTokenHeaderComposer extends BaseHeaderComposer
		implements MailHeaderComposer {
	
	/** Header token names and their values */
	private String[] tokens;
	private String[] values;
	private StringBuffer buf;
	
	private int currentPos;
	private int currentLine;
	private int currentValuePos;
	private boolean containNonAscii;
	private int serviceSymLength;
	
	/**
	 * Setups the composer for usage with provided data.
	 * 
	 * @param tokens - MIME header names pieces
	 * @param values - MIME header values pieces
	 */
	public void reuseFor(String[] tokens, String[] values) {
		this.tokens = tokens;
		this.values = values;
		buf = new StringBuffer();
		currentPos = 0;
		currentLine = 0;
		currentValuePos = 0;
		containNonAscii = false;
		serviceSymLength = 0;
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
		if (currentPos >= tokens.length) {
			return null;
		}
		
		// Loop packs as many token pairs into one line as fit in 76 symbols, or splits one long
		// value over several lines.
		for (int i = currentPos; i < tokens.length; i++) {
			String nextToken = tokens[i];
			String nextValue = values[i];
			// 10 symbols plus tokens and values length
			int expectedTokenLineLength = nextToken.length() +
					nextValue.length() + 10;
			
			int currentLineLength = buf.length();
			boolean exceedCapacity = currentLineLength + expectedTokenLineLength >
					76;
			// A pair that does not fit is left for the next call unless the line is still empty,
			// so a line always carries something.
			if (currentLineLength > 0 && exceedCapacity) {
				break;
			}
			if (currentLineLength > 0 && !exceedCapacity) {
				// Token appended to a non-empty line is consumed here
				currentPos++;
			}
			
			if (currentValuePos == 0) {
				buf.append(nextToken);
				// The first token is the header name ("Name: "), later ones are attributes written
				// as name="value".
				buf.append(i == 0 ? ": " : "=");
				if (i > 0) {
					buf.append("\"");
				}
			}
			
			String nextTokenValue = nextValue;
			if (!containNonAscii) {
				if (StringUtil.containsNonAsciiChars(nextTokenValue)) {
					// The encoded value is stored back into values so that later calls slice the
					// same Base64 text.
					nextTokenValue = values[i] = encodeHeaderValue(nextTokenValue, "B");
					
					containNonAscii = true;
					serviceSymLength = "=?".length() + "?".length() +
							"?".length() + "B".length() + "?=".length() +
							CodecUtil.getDefaultCharset().length();
				}
			}
			// Only an encoded pair longer than 76 symbols is split; other values are appended whole.
			boolean newLineContainer = containNonAscii && expectedTokenLineLength > 76;
			if (newLineContainer) {
				int tokenAttributeLength = (currentValuePos == 0) ? nextToken.length() : 0;
				if (containNonAscii) {
					tokenAttributeLength += serviceSymLength;
				}
				// 69 leaves room for the separator, quotes and "; " after the slice, rounded down to
				// whole Base64 quadruples; a continuation slice without a name gets one symbol more.
				int valueAddLength = (69 - tokenAttributeLength) / 4 * 4;
				if (tokenAttributeLength == 0) { // in case of continuation token
					valueAddLength++;
				}
				
				int sublinePos = (currentValuePos + valueAddLength > nextTokenValue.length()) ?
						nextTokenValue.length() : currentValuePos + valueAddLength;
				nextTokenValue = nextTokenValue.substring(currentValuePos, sublinePos);
				if (containNonAscii) {
					nextTokenValue = getWrappedHeaderValue(nextTokenValue, "B");
				}
				currentValuePos = sublinePos;
				
				// Once the whole value is written, slicing state is reset so the next token starts
				// fresh.
				if (currentValuePos == values[i].length()) {
					// Restore the state of container		
					currentValuePos = 0;
					
					containNonAscii = false;
				}
			} else if (containNonAscii) {
				nextTokenValue = getWrappedHeaderValue(nextTokenValue, "B");
				containNonAscii = false;
			}
			
			buf.append(nextTokenValue);
			if (currentValuePos == 0 && i > 0) {
				buf.append("\"");
			}
			// the separator follows a whole value only, not a slice of one
			if (currentValuePos == 0 && tokens.length > 1 && i < tokens.length - 1) {
				buf.append("; ");
			}
		}
		String value = buf.toString();
		buf.delete(0, buf.length());
		// Every line after the first starts with a tab, making it a folded continuation of the
		// header.
		if (currentLine > 0) {
			value = "\t" + value;
		}
		if (currentValuePos == 0) {
			// Current token is fully written, move to the next one
			currentPos++;
		}
		currentLine++;
		
		return value;
	}
}
