package net.sf.synoria.mail.impl.letter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One node of a message as read from the server: its headers, the body parts of a multipart
 * node, and the undecoded payload lines of a leaf node. The getters for Content-Type,
 * Content-Transfer-Encoding and Content-Disposition read those headers under their canonical
 * names.
 */
public class RawMessagePart {

	/**
	 * These names are the only spellings the getters look up, because HashMap keys match
	 * case-sensitively. A header stored as "content-type" is not found by them.
	 */
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
	private static final String CONTENT_DISPOSITION = "Content-Disposition";

	private Map<String, String> headers = new HashMap<String, String>();
	private final List<RawMessagePart> bodyParts = new ArrayList<RawMessagePart>();
	private final List<String> payload = new ArrayList<String>();
	private RawMessagePart rootBodyPart;

	/**
	 * @return the headers by name; the map is modifiable
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public boolean containsHeader(String name) {
		return headers.containsKey(name);
	}

	/**
	 * @return the header value, or null if the part has no such header
	 */
	public String getHeaderValue(String name) {
		return headers.get(name);
	}

	/**
	 * @return TRUE if the part says what its content is (a Content-Type header)
	 */
	public boolean containsMimeHeaders() {
		return containsHeader(CONTENT_TYPE);
	}

	/**
	 * @return the body parts of a multipart node, in order; the list is modifiable
	 */
	public List<RawMessagePart> getBodyParts() {
		return bodyParts;
	}

	/**
	 * @return the multipart node this part belongs to, or null for the message itself
	 */
	public RawMessagePart getRootBodyPart() {
		return rootBodyPart;
	}

	public void setRootBodyPart(RawMessagePart rootBodyPart) {
		this.rootBodyPart = rootBodyPart;
	}

	/**
	 * @return TRUE if the part is a multipart with a boundary, so its content is body parts
	 */
	public boolean isMultipartBound() {
		// Both conditions are needed. A multipart node without a boundary cannot be split, so it
		// is handled as a leaf with payload lines.
		return "multipart".equals(getContentTypeValue()) && getBoundary() != null;
	}

	/**
	 * @return the boundary parameter of the content type, or null
	 */
	public String getBoundary() {
		return parameter(getContentType(), "boundary");
	}

	/**
	 * @return the payload lines as read, not decoded; the list is modifiable
	 */
	public List<String> getPayload() {
		return payload;
	}

	public void insertPayloadLine(String line) {
		payload.add(line);
	}

	/**
	 * @return the whole Content-Type value, parameters included, or null
	 */
	public String getContentType() {
		String value = getHeaderValue(CONTENT_TYPE);
		// Trimmed so that a value read with surrounding spaces still starts with its media type.
		return value == null ? null : value.trim();
	}

	public void setContentType(String contentType) {
		headers.put(CONTENT_TYPE, contentType);
	}

	/**
	 * @return the main type in lower case, e.g. "text" for "text/plain; charset=utf-8", or null
	 */
	public String getContentTypeValue() {
		String type = mediaType();
		if (type == null) {
			return null;
		}
		int slash = type.indexOf('/');
		// Without a slash the whole media type is returned, e.g. "text" for "text". The subtype is
		// then null.
		return slash == -1 ? type : type.substring(0, slash).trim();
	}

	/**
	 * @return the subtype in lower case, e.g. "plain" for "text/plain; charset=utf-8", or null
	 */
	public String getContentSubTypeValue() {
		String type = mediaType();
		if (type == null || type.indexOf('/') == -1) {
			return null;
		}
		// Example: "Text/Plain ; charset=x" gives media type "text/plain" and subtype "plain".
		return type.substring(type.indexOf('/') + 1).trim();
	}

	/**
	 * @return the file name of the part: the name parameter of the content type, else the
	 *         filename parameter of the content disposition, else an empty string
	 */
	public String getContentTypeNameValue() {
		String name = parameter(getContentType(), "name");
		if (name == null) {
			name = parameter(getContentDisposition(), "filename");
		}
		// Never null. A part with neither parameter gets "".
		return name == null ? "" : name;
	}

	/**
	 * @return the charset parameter of the content type, or null
	 */
	public String getContentTypeCharsetValue() {
		return parameter(getContentType(), "charset");
	}

	/**
	 * @return the Content-Transfer-Encoding value, or "7bit", the default of RFC 2045, when the
	 *         header is missing
	 */
	public String getContentTransferEncoding() {
		String value = getHeaderValue(CONTENT_TRANSFER_ENCODING);
		// Trimmed but not lower-cased, so "BASE64" comes back as written.
		return value == null ? "7bit" : value.trim();
	}

	public void setContentTransferEncoding(String contentTransferEncoding) {
		headers.put(CONTENT_TRANSFER_ENCODING, contentTransferEncoding);
	}

	/**
	 * @return the whole Content-Disposition value, or null
	 */
	public String getContentDisposition() {
		String value = getHeaderValue(CONTENT_DISPOSITION);
		return value == null ? null : value.trim();
	}

	/**
	 * @return the disposition type in lower case, e.g. "attachment", or null
	 */
	public String getContentDispositionType() {
		String value = getContentDisposition();
		if (value == null) {
			return null;
		}
		int end = value.indexOf(';');
		// Example: " Attachment; filename=a.pdf" gives "attachment".
		return (end == -1 ? value : value.substring(0, end)).trim().toLowerCase();
	}

	/**
	 * The content type without parameters, in lower case.
	 */
	private String mediaType() {
		String value = getContentType();
		if (value == null) {
			return null;
		}
		int end = value.indexOf(';');
		return (end == -1 ? value : value.substring(0, end)).trim().toLowerCase();
	}

	/**
	 * Reads a parameter of a header value such as {@code multipart/mixed; boundary="xyz"}. The
	 * parameter name is matched without regard to case; a value may be quoted, and may miss its
	 * opening or closing quote, because the header reader strips a quote at either end of a
	 * header line.
	 * 
	 * @return the unquoted value, or null if the parameter is missing
	 */
	private static String parameter(String value, String name) {
		if (value == null) {
			return null;
		}
		// Parameters only start after the first ';'. A value without one has no parameters.
		int start = value.indexOf(';');
		// The scan stops once end reaches the length, since start then equals it.
		while (start != -1 && start < value.length()) {
			// the parameter ends at the next ';' outside quotes
			int end = start + 1;
			boolean quoted = false;
			// A ';' between quotes belongs to the value, e.g. name="a;b.txt". An unmatched quote
			// runs to the end of the header.
			while (end < value.length() && (quoted || value.charAt(end) != ';')) {
				if (value.charAt(end) == '"') {
					quoted = !quoted;
				}
				end++;
			}
			String param = value.substring(start + 1, end);
			int eq = param.indexOf('=');
			// Pieces without '=' are skipped. The first matching parameter wins.
			if (eq != -1 && param.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String result = param.substring(eq + 1).trim();
				// At most one quote is removed at each end, so "a" and a" both give a.
				if (result.startsWith("\"")) {
					result = result.substring(1);
				}
				if (result.endsWith("\"")) {
					result = result.substring(0, result.length() - 1);
				}
				return result;
			}
			// start now points at the ';' that ends this parameter, which opens the next one.
			start = end;
		}
		return null;
	}
}
