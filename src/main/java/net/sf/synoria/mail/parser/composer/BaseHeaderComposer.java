package net.sf.synoria.mail.parser.composer;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.mail.parser.CodecException;
import net.sf.synoria.mail.parser.CodecUtil;

/**
 * Base class for encoding header values in the encoded-word form
 * {@code =?charset?encoding?text?=} of RFC 2047.
 * 
 * Only the {@code B} (Base64) encoding is applied; any other encoding type
 * leaves the value unchanged.
 *
 */
public abstract class BaseHeaderComposer {
	
	/** Logging subsystem */
	private static final Logger logger = Logger.getLogger(BaseHeaderComposer.class.getName());

	
	/** 
	 * Encodes the <b>value</b> according to <b>encoding</b> and wraps it
	 * into an encoded-word.
	 * 
	 * @param value - value to encode
	 * @param encoding - encoding type
	 * 
	 * @return encoded and wrapped header value
	 */
	public String getEncodedHeaderValue(String value, String encoding) {
		// Encoding must run before wrapping, since the wrapper only adds markers and never encodes
		// its argument.
		String result = encodeHeaderValue(value, encoding);
		result = getWrappedHeaderValue(result, encoding);
		
		return result;
	}
	

	/**
	 * Encoding the provided <b>value</b> of header according to <b>encoding</b>
	 * type.
	 * 
	 * @param value - value to encode
	 * @param encoding - of text value
	 * 
	 * @return encoded header value
	 */
	protected String encodeHeaderValue(String value, String encoding) {
		try {
			// Any encoding other than "B" (in any letter case) returns the value unchanged; a null
			// encoding throws here before the try has any effect.
			if (encoding.equalsIgnoreCase("B")) {
				value = CodecUtil.encodeBase64(value, CodecUtil.getDefaultCharset());
			}
		} catch (CodecException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		
		return value;
	}
	
	/**
	 * Wraps an already encoded value into {@code =?charset?encoding?value?=}.
	 * 
	 * @param value - encoded value
	 * @param encoding - encoding type
	 * @return wrapped value
	 */
	protected String getWrappedHeaderValue(String value, String encoding) {
		StringBuffer buf = new StringBuffer();
		buf.append("=?");
		// The charset written here must match the one used by encodeHeaderValue, or decoders would
		// read the bytes wrongly.
		buf.append(CodecUtil.getDefaultCharset());
		buf.append("?");
		buf.append(encoding);
		buf.append("?");
		buf.append(value);
		buf.append("?=");
		
		return buf.toString();
	}
}
