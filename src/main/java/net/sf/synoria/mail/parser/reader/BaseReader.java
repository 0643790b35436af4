package net.sf.synoria.mail.parser.reader;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Generic reader. Encapsulates the info regarding the works of readline() method
 * and contains abstract method for particular reader to check if line is terminated
 * (which can be different in, e.g. pop3 and imap messages)
 */

abstract class BaseReader implements InputReader {

  protected BufferedReader reader;
  protected String terminatingSequence;
  /**
   * Once set, every later readLine returns null without touching the underlying reader.
   */
  protected boolean EOSReached = false;


  public BaseReader(BufferedReader reader, String terminatingSequence) {
    this.reader = reader;
    this.terminatingSequence = terminatingSequence;
  }

  /**
   * Returns null both at end of stream and on the protocol terminator line; the terminator itself
   * is consumed and never returned.
   */
  public String readLine() throws IOException {
    if (EOSReached)
      return null;
    String line = reader.readLine();
    // line check must purely match server's protocol string.
    // servers with slightly modified protocol messages are not supported!
    if (line == null || isTerminated(line)) {
      EOSReached = true;
      return null;
    } else {
      return line;
    }
  }

  abstract boolean isTerminated(String line);
}
