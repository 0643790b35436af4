package net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview;

/**
 * Thrown to indicate that a MIME type is not recognized.
 */
public class UnsupportedMimeTypeException
  extends Exception
{
  /**
   * Initializes unsupported MIME type instance with the given message.
   * 
   * @param message associated with this type exception
   */
  public UnsupportedMimeTypeException(
      String message )
  {
    // MessageBodyPane throws this for any type other than text/plain or text/html, compared
    // ignoring case.
    super( message );
  }

  /**
   * Initializes unsupported MIME type instance with the given message and cause.
   * 
   * @param message associated with this type exception
   * @param cause of this exception
   */
  public UnsupportedMimeTypeException(
      String message, Throwable cause )
  {
    super( message, cause );
  }

  /**
   * Initializes unsupported MIME type instance with the given cause.
   * 
   * @param cause of this exception
   */
  public UnsupportedMimeTypeException( Throwable cause )
  {
    // The message defaults to the cause's toString, as Throwable does.
    super( cause );
  }
}
