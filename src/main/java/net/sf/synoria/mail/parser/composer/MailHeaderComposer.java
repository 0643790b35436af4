package net.sf.synoria.mail.parser.composer;

/**
 * Base interface for getting encoded header parser.
 * 
 * Implemented by RFC 2047.
 * 
 */
public interface MailHeaderComposer extends OutputTokenizer {
	
	/**
	 * Encodes names and addresses <b>value</b> according to <b>encoding</b> type
	 * and wraps the result in a construct like {@code =?charset?B?value_here?=}.
	 * 
	 * @param value - header name or email address value to encode
	 * @param encoding - encoding type
	 * 
	 * @return - encoded header name or email address
	 */
	public String getEncodedHeaderValue(String value, String encoding);
}
