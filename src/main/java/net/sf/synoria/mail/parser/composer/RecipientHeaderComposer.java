package net.sf.synoria.mail.parser.composer;

import java.util.ArrayList;
import java.util.List;

import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.PostalAddressee;
import net.sf.synoria.util.StringUtil;

/**
 * Implementation of {@link OutputTokenizer} for composing
 * {@code To:/Cc:/Bcc:/...} headers.
 * 
 */
public class RecipientHeaderComposer extends BaseHeaderComposer
		implements MailHeaderComposer {
	
	private int length;
	private int currentPos;
	private boolean headerSent;
	
	private String[] lines;
	private int currentLine;
	private StringBuffer buffer;
	
	private List<PostalAddressee> addressees;
	private String header;
	
	/**
	 * Implements {@link OutputTokenizer} for composing recipients headers.
	 */
	public RecipientHeaderComposer() {}
	
	/**
	 * Implements {@link OutputTokenizer} for composing recipients headers.
	 * Could be reused for working with provided letter and header value.
	 * 
	 * @param source - letter containing the recipients
	 * @param header - letter header for composing
	 */
	public RecipientHeaderComposer(LetterImpl source, String header) {
		reuseFor(source, header);
	}
	
	/**
	 * Setups instance for usage with a single addressee and header value.
	 * 
	 * @param source - the only addressee of the header
	 * @param header - letter header for composing
	 */
	public void reuseFor(PostalAddressee source, String header) {
		// A non-zero position means a previous header is still being read out.
		if (currentPos != 0) {
			throw new IllegalStateException("Cannot be reused while active");
		}
		this.header = header;
		addressees = new ArrayList<PostalAddressee>();
		addressees.add(source);
		length = 1;
	}
	
	/**
	 * Setups instance for usage with provided source and header value.
	 * 
	 * @param source - letter containing the recipients
	 * @param header - letter header for composing
	 */
	public void reuseFor(LetterImpl source, String header) {
		if (currentPos != 0) {
			throw new IllegalStateException("Cannot be reused while active");
		}
		this.header = header;
		// If the letter has no recipients for this header, length keeps its old value;
		// readNextToken then returns null only because addressees is null.
		addressees = source.getRecipients(header);
		if (addressees != null) {
			length = addressees.size();
		}
	}
	
	/**
	 * Read next available line of composed header value.
	 * If there's no more data to read, <tt>null</tt> is returned.
	 * 
	 * @return next token of internal information
	 */
	@Override
	public synchronized String readNextToken() {
		// An empty list returns null before the header name is written, so no empty header line is
		// produced.
		if (length <= 0 || addressees == null) {
			return null;
		}
		if (buffer == null) {
			buffer = new StringBuffer();
		}
		if (!headerSent) {
			headerSent = true;
			// Send the name of header
			buffer.append(header);
			buffer.append(": ");
		}
		// End is reached only after the last addressee's lines are all returned; the state is
		// reset so the instance can be reused.
		if (currentPos == length && lines == null) {
			currentPos = 0;
			headerSent = false;			
			
			// Reached the end of stream
			clearLines();
			
			return null;
		}
		if (lines == null) {
			PostalAddressee nextAddressee = addressees.get(currentPos);
			if (currentPos > 0) {
				// Each addressee after the first goes on its own folded line starting with a tab.
				buffer.append("\t");
			}
			headerValueOf(nextAddressee, buffer);
			// Add comma for next addressee if it is not the last
			if (currentPos < length - 1) {
				buffer.append(",");
			}
			currentPos++;
			// A value may hold several lines (non-ASCII labels add a break), which are handed out
			// one per call.
			lines = buffer.toString().split("\n");
			buffer.delete(0, buffer.length());
		}
		String nextLine = nextLine();
		if (nextLine == null) {
			// When the lines of one addressee are used up, the call recurses to start the next
			// addressee or end the stream.
			nextLine = readNextToken();
		}
		
		return nextLine;
	}
	
	private String nextLine() {
		if (currentLine == lines.length) {
			clearLines();
			return null;
		}
    	String toRet = lines[currentLine];
        currentLine++;
        
        return toRet;
	}
	
	private void clearLines() {
		lines = null;
		currentLine = 0;
	}
	
	/**
	 * Prepares the header value using info in specified <tt>addressee</tt> and
	 * place the result in <tt>builder</tt>, depending on the context. 
	 * 
	 * @param addressee - use this info to generate a header value
	 * @param builder - use this builder for setting the generated value to
	 */
	public void headerValueOf(PostalAddressee addressee, StringBuffer builder) {
		String label = addressee.getLabel();
		String address = addressee.getAddress();
		
		boolean nonAscii = StringUtil.containsNonAsciiChars(label);
		if (nonAscii) {
			label = getEncodedHeaderValue(label, "B");
			if (label != null && !label.equals("")) {
				builder.append(label);
			}
			// The encoded label and the address go on separate lines, the address indented as a
			// continuation.
			builder.append("\n\t");
			builder.append(StringUtil.wrapIfNullAndEncapsulate(
					address, "<", ">"));
		} else {
			String recipient =
					StringUtil.wrapIfNullAndEncapsulate(address, "<", ">");
			if (label != null && !label.equals("")) {
				recipient = StringUtil.wrapIfNullAndEncapsulate(
						label, "\"", "\"") +
							" " + recipient;
			}
			builder.append(recipient);
		}
	}
	
}
