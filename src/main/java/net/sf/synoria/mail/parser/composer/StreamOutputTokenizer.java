package net.sf.synoria.mail.parser.composer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.mail.parser.CodecException;
import net.sf.synoria.mail.parser.CodecUtil;
import net.sf.synoria.util.StringUtil;

/**
 * Implements {@link OutputTokenizer} for getting info about mail from a stream.
 * Serves grabbing the tokens out by portions from stream and helps to not to
 * rely on much space for storing the full available stream in local variables.
 * 
 */
public class StreamOutputTokenizer implements OutputTokenizer {

	/** Standard system logger */
	private static final Logger logger = Logger.getLogger(StreamOutputTokenizer.class.getName());

	private InputStream input;
	private int limit;
	private byte[] buf;
	
	/**
	 * Initialize the stream used as information source with new <tt>input</tt>.
	 * The stream is then read chunk-by-chunk by every invocation
	 * of method {@link #readNextToken()}.
	 * 
	 * @param input - source of mail info stream
	 */
	public void reuseFor(InputStream input) {
		// A limit of -1 means the previous stream was fully read and closed, so only then may a
		// new one be set.
		if (this.input != null && limit != -1) {
			throw new IllegalStateException("Cannot be reused while active");
		}
		this.input = input;
		// 57 bytes give one 76 symbols line in Base64
		buf = new byte[57];
		limit = 0;
	}

	/**
	 * Returns next token of mail information, as a raw stream data in BASE64
	 * scheme.
	 * 
	 * When all tokens are already returned to read, close stream and returns
	 * <tt>null</tt>.
	 * 
	 * @return next token of internal information
	 */
	@Override
	public String readNextToken() {
		if (limit == -1) {
			return null;
		}
		try {
			limit = input.readNBytes(buf, 0, buf.length);
			// A chunk shorter than the buffer is the last: the buffer shrinks to its bytes so that it
			// carries no stale bytes, the stream is closed and later calls return null.
			if (limit < buf.length) {
				buf = Arrays.copyOf(buf, limit);
				limit = -1;
				input.close();
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new UncheckedIOException(e);
		}
		String value = null;
		try {
			value = new String(CodecUtil.encodeBase64(buf));
		} catch (CodecException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			value = new String(buf);
		}
		// Padding is stripped from all but the final chunk so the joined chunks stay one Base64
		// text.
		if (limit != -1) {
			if (value.endsWith("=")) {
				value = StringUtil.trimWith(value, "", "=");
			}
		}
		return value;
	}
	
}
