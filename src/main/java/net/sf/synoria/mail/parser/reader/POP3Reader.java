package net.sf.synoria.mail.parser.reader;

import java.io.BufferedReader;

public class POP3Reader extends BaseReader{
  public POP3Reader(BufferedReader reader, String terminatingSequence) {
    super(reader, terminatingSequence);
  }

  /**
   * Only an exact match terminates, unlike IMAP's prefix match.
   */
  boolean isTerminated(String line){
    return line.equals(terminatingSequence);
  }
}
