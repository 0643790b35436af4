package net.sf.synoria.mail.parser.reader;

import java.io.BufferedReader;
import java.io.IOException;

public class POP3Reader extends BaseReader{
  public POP3Reader(BufferedReader reader, String terminatingSequence) {
    super(reader, terminatingSequence);
  }

  /**
   * Undoes the server's dot-stuffing: a line starting with ".." loses its first dot.
   */
  @Override
  public String readLine() throws IOException {
    String line = super.readLine();
    return line != null && line.startsWith("..") ? line.substring(1) : line;
  }

  /**
   * Only an exact match terminates, unlike IMAP's prefix match.
   */
  boolean isTerminated(String line){
    return line.equals(terminatingSequence);
  }
}
