package net.sf.synoria.mail.parser.reader;

import java.io.BufferedReader;
import java.io.IOException;

public class IMAPReader extends BaseReader {

  public IMAPReader(BufferedReader reader, String terminatingSequence) {
    super(reader, terminatingSequence);
  }

  /**
   * contains some hacks to process an empty line following a closing parenthesis
   * line: both are merged with the next line into a single returned line.
   */
  @Override
  public String readLine() throws IOException {
    String line = super.readLine();
    if (EOSReached)
      return line;

    // A lone ")" followed by an empty line is merged with the next line into ")\n\n" + line. A ")"
    // followed by a non-empty line drops the ")" and returns only that line.
    if (line.equals(")")) {
      line = super.readLine();
      if (EOSReached)
        return line;
      if (line.equals("")) {
        line = super.readLine();
        if (EOSReached)
          return line;
        else
          return ")\n\n" + line;
      }
    }
    return line;
  }

  @Override
  boolean isTerminated(String line) {
    // Prefix match, so any line starting with the terminating sequence ends the stream.
    return line.startsWith(terminatingSequence);
  }
}
