package net.sf.synoria.mail.parser.mime;

import java.io.IOException;
import java.util.Map;

import net.sf.synoria.mail.impl.letter.RawMessagePart;
import net.sf.synoria.mail.parser.reader.InputReader;

/**
 * Handler for multipart mime messages. It uses RawMessagePart instances for
 * recursive search and visiting all nodes of the parts tree
 */

public class MimeMultipartBodyContentHandler extends SimpleBodyContentHandler{

    HeaderContentHandler headerContentHandler;

    public MimeMultipartBodyContentHandler(){
        headerContentHandler = new HeaderContentHandler();
    }

    /**
     * Matching is by substring containment, so any "--" line that merely contains the boundary
     * counts.
     */
    boolean isBoundary(String boundaryString, String boundary){
        return boundaryString.contains(boundary) && boundaryString.startsWith("--");
    }

    boolean isStartBoundary(String boundaryString, String boundary){
        return isBoundary(boundaryString, boundary) && !boundaryString.endsWith("--");
    }

    boolean isEndBoundary(String boundaryString, String boundary){
        return isBoundary(boundaryString, boundary) && boundaryString.endsWith("--");
    }

    /**
     * Reads until the input ends; nested parts are handled by recursive calls that also consume
     * lines, so recursion depth grows with the number of parts.
     */
    @Override
    public void handle(InputReader inputReader, RawMessagePart messagePart) throws IOException {
        String line;
        while ((line = inputReader.readLine()) != null){
            handlePart(line, messagePart, inputReader);
        }
    }

    /**
     * handles single body part
     * @param line current line
     * @param messagePart current message part
     * @param inputReader input reader
     * @throws IOException
     */
    void handlePart(String line, RawMessagePart messagePart, InputReader inputReader)
            throws IOException {
        String parentBoundary = messagePart.getBoundary();
        if (isStartBoundary(line, parentBoundary)){
            RawMessagePart subPart = new RawMessagePart();
            // Headers stop at the first empty line, leaving the reader positioned at the part's
            // body.
            Map<String, String> headers = headerContentHandler.handleHeaders(inputReader, true);
            subPart.setHeaders(headers);
            // subpart is stored in order to have access
            // to its parent from sub-sub part
            subPart.setRootBodyPart(messagePart);
            messagePart.getBodyParts().add(subPart);

            // A nested multipart is parsed with its own boundary before returning to the parent.
            if (subPart.isMultipartBound()){
                // multipart is found, descending the tree
                handle(inputReader, subPart);
            } else {
                // at this point we must have plain content
                readPayload(inputReader, subPart);
                // after descending tree is finished, handle current part once again
                // to find the next part or the end of part
                handle(inputReader, messagePart);
            }
        } else if (isEndBoundary(line, parentBoundary)){
            // ascending the tree
            if (messagePart.getRootBodyPart() != null){
                // On the closing boundary parsing resumes with the parent's boundary; at the top
                // level it keeps scanning with the same part.
                handle(inputReader, messagePart.getRootBodyPart());
            } else {
                handle(inputReader, messagePart);
            }
        }
    }

    @Override
    void readPayload(InputReader inputReader, RawMessagePart messagePart) throws IOException{
        String line;
        while ((line = inputReader.readLine()) != null){
            // The first line matching the parent boundary ends this payload and is handed back to
            // handlePart, so it is not stored as content.
            if (isBoundary(line, messagePart.getRootBodyPart().getBoundary())){
                handlePart(line, messagePart.getRootBodyPart(), inputReader);
                break;
            }
            readPayloadLine(line, messagePart);
        }
    }
}
