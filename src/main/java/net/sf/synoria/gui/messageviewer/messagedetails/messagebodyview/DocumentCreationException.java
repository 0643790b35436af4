package net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview;

/**
 * Thrown if an exception occurs during creation of a MIME type document.
 */
public class DocumentCreationException
  extends Exception
{
  /**
   * Initializes document creation exception with the given message.
   * 
   * @param message exception message
   */
  public DocumentCreationException(
      String message )
  {
    super( message );
  }

  /**
   * Initializes document creation exception with the given message and cause.
   * 
   * @param message exception message
   * @param cause cause of the exception
   */
  public DocumentCreationException(
      String message, Throwable cause )
  {
    // Keeping the cause lets the original read or insert failure show in the stack trace.
    super( message, cause );
  }

  /**
   * Initializes document creation exception with the given cause.
   * 
   * @param cause cause of the exception
   */
  public DocumentCreationException( Throwable cause )
  {
    // The message defaults to the cause's toString, as Throwable does.
    super( cause );
  }
}
