package net.sf.synoria.mail.parser.mime;

import java.io.IOException;

import net.sf.synoria.mail.impl.letter.RawMessagePart;
import net.sf.synoria.mail.parser.reader.InputReader;

/**
 * Handler for plain mime messages
 */

public class SimpleBodyContentHandler {

    /**
     * reads all mime body parts into messagePart parameter
     * @param inputReader input reader containing raw mime message
     * @throws java.io.IOException
     */
    public void handle(InputReader inputReader, RawMessagePart messagePart) throws IOException{
        // Without boundaries everything left in the reader becomes payload of the single part.
        readPayload(inputReader, messagePart);
    }

    void readPayload(InputReader inputReader, RawMessagePart messagePart) throws IOException{
        String line;
        while((line = inputReader.readLine()) != null){
            readPayloadLine(line, messagePart);
        }
    }

    /**
     * Overridable hook through which both handlers store each body line.
     */
    void readPayloadLine(String line, RawMessagePart messagePart){
        messagePart.insertPayloadLine(line);
    }
}
