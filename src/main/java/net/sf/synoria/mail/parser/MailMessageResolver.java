package net.sf.synoria.mail.parser;

import java.io.IOException;

import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.impl.letter.RawMessagePart;
import net.sf.synoria.mail.parser.mime.HeaderContentHandler;
import net.sf.synoria.mail.parser.mime.MimeMultipartBodyContentHandler;
import net.sf.synoria.mail.parser.mime.SimpleBodyContentHandler;
import net.sf.synoria.mail.parser.reader.InputReader;

/**
 * Class defines parsing entry points for marshaling the mail message headers and body generating the object model.
 */
public class MailMessageResolver {
    /**
     * MIME Header handler
     */
    private HeaderContentHandler headerContentHandler = new HeaderContentHandler();

    /**
     * Handles a single header for the given part.
     *
     * @param name     the name of the header
     * @param value    the header value
     * @param rawMessagePart  the part for which headers are resolved
     */
    public void resolveHeader(String name, String value, RawMessagePart rawMessagePart) {
        headerContentHandler.handleMessageHeader(name, value, rawMessagePart);
    }

    /**
     * Method loads the header set into the given body. The headers are set into the rawMessagePart headers Map.
     *
     * @param inputReader   a reader that holds the header
     * @param rawMessagePart  the part for which headers are resolved
     * @throws IOException in an i/o exception occurs
     */
    public void resolveHeaders(InputReader inputReader, RawMessagePart rawMessagePart) throws IOException {
        resolveHeaders(inputReader, rawMessagePart, true);
    }

    /**
     * Method loads the header set into the given body. The headers are set into the rawMessagePart headers Map.
     *
     * @param inputReader   a reader that holds the header
     * @param rawMessagePart  the part for which headers are resolved
     * @param ignoreMime   flag passed on to the header handler
     * @throws IOException in an i/o exception occurs
     */
    public void resolveHeaders(InputReader inputReader, RawMessagePart rawMessagePart, boolean ignoreMime) throws IOException {
        // The handler keeps running state between calls. flush must follow every header read, or
        // the next part would see leftovers from this one.
        rawMessagePart.setHeaders(headerContentHandler.handleHeaders(inputReader, ignoreMime));
        //resets the running object state
        headerContentHandler.flush();
    }

    /**
     * Method loads the body set into the head rawMessagePart as specified by the input reader stream.
     *
     * @param inputReader    the reader the incoming letter
     * @param letter         the entry into the letter object model
     * @throws IOException in an i/o exception occurs
     */
    public void resolveRootPart(InputReader inputReader, LetterImpl letter) throws IOException {
        //each letter object model entry point is a head part
        RawMessagePart rawMessagePart = letter.getRawMessage();
        // The order matters here. Multipart MIME is checked first. Single-part MIME, or a non-MIME
        // message with MIME headers, is handled as a simple body. Anything else gets a forced
        // text/plain, 7bit type so that later body processing finds a content type.
        if (letter.isMimeMessage() && letter.isMimeMultipart())
            new MimeMultipartBodyContentHandler().handle(inputReader, rawMessagePart);
        else if (letter.isMimeMessage() && !letter.isMimeMultipart() || rawMessagePart.containsMimeHeaders()) {
            //the body does provide info about the mime type.
            new SimpleBodyContentHandler().handle(inputReader, rawMessagePart);
        } else {
            //assumed RFC 822 text/plain type
            rawMessagePart.setContentType("text/plain");
            rawMessagePart.setContentTransferEncoding("7bit");
            new SimpleBodyContentHandler().handle(inputReader, rawMessagePart);
        }
    }
}
