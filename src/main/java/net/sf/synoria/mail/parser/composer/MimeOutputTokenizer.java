package net.sf.synoria.mail.parser.composer;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.mail.parser.CodecException;
import net.sf.synoria.mail.parser.CodecUtil;

/**
 * Implements {@link OutputTokenizer} for a message in String format.
 * The message is Base64 encoded and returned in tokens.
 * 
 */
public class MimeOutputTokenizer implements OutputTokenizer {

	/** Standard system logger */
	private static final Logger logger = Logger.getLogger(MimeOutputTokenizer.class.getName());
	
	private String input;
	private int currentPos;
	
	private int maxLength;
	
	/**
	 * Setup the tokenizer with provided data
	 * 
	 * @param input - data for ready-writing through tokens
	 */
	public void reuseFor(String input) {
		// A non-null input with a position past zero means tokens are still being read out.
		if (this.input != null && currentPos > 0) {
			throw new IllegalStateException("Cannot be reused while active");
		}
		try {
			// If encoding fails, input keeps its previous value, which may be null and then fails
			// on the next line.
			this.input = CodecUtil.encodeBase64(input);
		} catch (CodecException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		maxLength = this.input.length();
	}
	
	/**
	 * Read message tokens which has max 76 symbols length from internal information.
	 * When all tokens are already returned to read, close stream and returns <tt>null</tt>.
	 * 
	 * @return next token of internal information
	 */
	@Override
	public String readNextToken() {
		// The end check comes first, so an empty encoded input returns null on the first call.
		if (maxLength == currentPos) {
			// Closing stream
			input = null;
			currentPos = 0;
			
			return null;
		}

		int fromIndex = currentPos;
		// Tokens are at most 76 symbols; for 200 symbols the calls return 76, 76, 48 and then
		// null.
		int toIndex = currentPos + 76;
		toIndex = (toIndex > maxLength) ? maxLength : toIndex; 
		
		String value = input.substring(fromIndex, toIndex);
		currentPos = toIndex;
		
		return value;
	}
	
}
