package net.sf.synoria.mail.parser.reader;

import java.io.IOException;

/**
 * provides method for getting lines of content which is read from the
 * raw IMAP or POP3 message
 */

public interface InputReader {
  /**
   * Returns null once the content is exhausted.
   */
  String readLine() throws IOException;
}
