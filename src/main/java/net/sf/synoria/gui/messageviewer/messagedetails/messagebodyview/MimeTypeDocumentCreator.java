package net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;

/**
 * Represents method for document creation, depending on the content type specified.
 */
public interface MimeTypeDocumentCreator
{
  /**
   * Creates a new document instance, related to the given content type.
   * 
   * @param editorKit the associated editor kit
   * @return the new document
   * @throws DocumentCreationException if an exception occurs during document creation 
   */
  public Document create( EditorKit editorKit )
    throws DocumentCreationException;
}
