package net.sf.synoria.mail.parser.mime;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.mail.MimeConstants;
import net.sf.synoria.mail.impl.letter.RawMessagePart;
import net.sf.synoria.mail.parser.reader.InputReader;
import net.sf.synoria.util.StringUtil;

/**
 * Handles all headers of all types of messages and their parts.
 */

public class HeaderContentHandler {

    private static final Logger logger = Logger.getLogger(HeaderContentHandler.class.getName());
    /**
     * Name of the last header seen, kept across calls so folded continuation lines are appended to
     * it; flush() clears it between messages.
     */
    private String currentHeader;

    public synchronized void flush() {
        this.currentHeader = null;
    }

    public Map<String, String> handleHeaders(InputReader inputReader, boolean isMessageOrBodyPart) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        String line;
        // Collects headers until the reader is exhausted or, for a message or body part, until the
        // first empty line that separates headers from body.
        while ((line = inputReader.readLine()) != null) {
            if (!line.equals("")) {
                handleHeader(line, headers);
            } else if (isMessageOrBodyPart) {
                // breaking, because in case of body part or message,
                // each of them could be followed by message body, if some
                break;
            }
        }
        return headers;
    }

    /**
     * Puts the single mime header, specified in header variable, into the headers map,
     * appending its value to an already stored one
     */
    public void handleHeader(String header, Map<String, String> headers) {
        // Lines that are neither a header nor a continuation of a cached header are logged and
        // dropped rather than failing the whole block.
        String headerPrefix, headerValue;
        try {
            headerPrefix = handleHeaderPrefix(header);
        } catch (IllegalStateException e) {
            logger.log(Level.WARNING, e.getMessage());
            return;
        }
        headerValue = handleHeaderValue(header, headerPrefix);

        // in case matching header is found in MimeConstants, it is used
        // for map key, which allows avoiding case sensitivity of map key,
        // as HashMap implementation treats strings with same letters,
        // but in different case, as different keys. So that avoiding case duplicates,
        // we avoid any additional measures in comparing map keys.
        // Main method drawback - custom, non-standard headers will
        // be added to map, allowing case duplicates

        for (String knownHeader : MimeConstants.HEADERS) {
            if (knownHeader.equalsIgnoreCase(headerPrefix)) {
                headerPrefix = knownHeader;
                break;
            }
        }

        // Continuation lines are joined to the stored value with one space, as unfolding keeps the
        // white space of the fold.
        String currentHeaderValue = headers.get(headerPrefix);
        headers.put(headerPrefix, currentHeaderValue == null ?
                headerValue : currentHeaderValue + " " + headerValue);
    }

    /**
     * The same method as handleHeader, but it is more focused on particular
     * values. It appends information in particular headers
     */
    public void handleMessageHeader(String headerValue, String headerPrefix, RawMessagePart part) {
        // An empty value is ignored unless the header already exists, so blank lines never create
        // new empty headers.
        if (headerValue.equals("") && !part.getHeaders().containsKey(headerPrefix)) {
            return;
        }

        headerValue = handleHeaderValue(headerValue, headerPrefix);
        String currentHeaderValue = part.getHeaders().get(headerPrefix);
        part.getHeaders().put(headerPrefix, currentHeaderValue == null ?
                headerValue : currentHeaderValue + headerValue);
    }

    public void handleMessageHeader(String header, RawMessagePart part) {
        handleMessageHeader(header, handleHeaderPrefix(header), part);
    }

    /**
     * Throws IllegalStateException when the line has no "Name:" prefix and no header has been seen
     * since the last flush().
     */
    public String handleHeaderPrefix(String header) {
        boolean isHeader = isHeader(header);
        if (!isHeader && currentHeader == null) {
            throw new IllegalStateException("No current header exists in the cache" +
                                            " and no header prefix was found in the input");
        } else if (!isHeader) {
            return currentHeader;
        } else {
            // Only ':' marks the end of the name, so "Subject: a: b" yields the prefix "Subject".
            int endSeparatorIdx = header.indexOf(':');
            String headerPfx = endSeparatorIdx == -1 && currentHeader != null ?
                    currentHeader : header.substring(0, endSeparatorIdx);
            currentHeader = headerPfx;
            return headerPfx;
        }
    }

    public String handleHeaderValue(String headerValue, String headerPrefix) {
        if (StringUtil.startsWithIgnoreCase(headerValue, headerPrefix + ":")) {
            // Skips the name and the ':'; e.g. "To: x" with prefix "To" gives "x".
            headerValue = headerValue.substring(headerPrefix.length() + 1);
        }
        return headerValue.trim();
    }

    /**
     * A header line starts with a name without spaces followed by ':'; tab-led or space-led lines are
     * folded continuations.
     */
    public boolean isHeader(String line) {
        if (line.startsWith("\t")) {
            return false;
        }
        int idx = line.indexOf(':');
        return idx > 0 && line.substring(0, idx).indexOf(' ') == -1;
    }
}
