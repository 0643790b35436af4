package net.sf.synoria.mail.parser.composer;

/**
 * Base interface for dividing the encoding mail component to smaller
 * pieces for returning them to the client-side.
 * 
 * Implementations read from different sources of information, such as
 * <tt>String</tt>, letter recipients or <tt>InputStream</tt>.
 * 
 */
public interface OutputTokenizer {
	
	/**
	 * Read next available symbols from source of information chunk-by-chunk.
	 * 
	 * When all tokens are already returned to read, returns <tt>null</tt>.
	 * 
	 * @return next token of internal information
	 */
	String readNextToken();
}
