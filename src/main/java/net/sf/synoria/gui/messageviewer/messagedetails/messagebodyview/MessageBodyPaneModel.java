package net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Letter;

/**
 * The model of a <code>MessageBodyPane</code>: the letter shown and its documents, one per
 * content type. The documents of every letter shown are kept, so a letter shown again is not
 * parsed again, until they are removed.
 */
public class MessageBodyPaneModel
{
  /**
   * The letter shown.
   */
  private LetterImpl message;
  
  /**
   * The documents of the letter shown.
   */
  private DocumentsWrapper messageDocuments;
  
  /**
   * The documents kept for each letter shown.
   */
  private Map<Letter, DocumentsWrapper> documentsCache = new HashMap<Letter, DocumentsWrapper>();
  
  /**
   * Returns the letter shown.
   */
  public LetterImpl getMessage()
  {
    return message;
  }
  
  /**
   * Shows the letter: it starts with no documents and no selected content type, and its
   * documents are kept for it.
   */
  public void setMessage( LetterImpl message )
  {
    this.message = message;
    messageDocuments = new DocumentsWrapper();
    // Replaces any documents kept for this letter. A caller reusing them must fetch them with
    // getMessageDocuments(letter) first and then call putDocuments.
    documentsCache.put( message, messageDocuments );
  }
  
  /**
   * Returns the documents of the letter shown, or <code>null</code> before a letter is set.
   */
  public DocumentsWrapper getMessageDocuments()
  {
    return messageDocuments;
  }
  
  /**
   * Returns the documents kept for the letter, or <code>null</code>.
   */
  public DocumentsWrapper getMessageDocuments( Letter letter )
  {
    return documentsCache.get( letter );
  }
  
  /**
   * Makes the documents the ones of the letter shown.
   */
  public void putDocuments( DocumentsWrapper documents )
  {
    messageDocuments = documents;
    // Needs a letter set first, or the documents are kept under a null key.
    documentsCache.put( message, documents );
  }
  
  /**
   * Forgets the documents kept for the letters.
   */
  public void removeDocuments( Letter... letters )
  {
    // Letters with nothing kept are ignored; no letters changes nothing.
    for( Letter letter : letters )
      documentsCache.remove( letter );
  }
  
  /**
   * Returns the document of the letter shown for the content type, or <code>null</code>.
   */
  public Document getDocument( String contentType )
  {
    // A null content type, as before one is chosen, finds no document unless one was put under
    // null.
    return messageDocuments == null ? null : messageDocuments.getDocuments().get( contentType );
  }
  
  /**
   * Keeps the document as the one of the letter shown for the content type.
   */
  public void putDocument( Document document, String contentType )
  {
    // Needs a letter set first, as the documents are null until then.
    messageDocuments.getDocuments().put( contentType, document );
  }
  
  /**
   * Removes the text of every document of the letter shown. The documents stay, so a pane
   * showing one of them goes on showing it.
   */
  public void clearDocuments()
  {
    for( Document document : messageDocuments.getDocuments().values() )
    {
      try
      {
        document.remove( 0, document.getLength() );
      }
      catch( BadLocationException e )
      {
        // the whole length is always a valid range
      }
    }
  }
  
  /**
   * Returns the content type of the document shown for the letter, or <code>null</code> if
   * none has been chosen.
   */
  public String getSelectedContentType()
  {
    return messageDocuments == null ? null : messageDocuments.getSelectedContentType();
  }
  
  public void setSelectedContentType( String contentType )
  {
    // Needs a letter set first.
    messageDocuments.setSelectedContentType( contentType );
  }
  
  /**
   * Inserts the text into the document of the selected content type.
   * 
   * @param offset the offset to insert at, or -1 to append
   */
  public void insertInDocument( int offset, String text )
  {
    Document document = getDocument( getSelectedContentType() );
    
    if( document == null )
      return;
    
    try
    {
      // An offset of -1 appends; with 120 characters the text goes in at 120. Any other offset
      // outside 0 to the length inserts nothing and prints the trace.
      document.insertString( offset == -1 ? document.getLength() : offset, text, null );
    }
    catch( BadLocationException e )
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Replaces the first occurrence of a text in the document of the selected content type.
   * Nothing changes if the document does not contain the text.
   */
  public void replaceInDocument( String oldText, String newText )
  {
    Document document = getDocument( getSelectedContentType() );
    
    if( document == null )
      return;
    
    try
    {
      // An empty oldText matches at 0, so newText is put at the start and nothing is removed.
      int index = document.getText( 0, document.getLength() ).indexOf( oldText );
      
      if( index == -1 )
        return;
      
      // Removing before inserting at the same index puts the new text in place of the old: in
      // "abc", "b" to "xy" gives index 1 and "axyc".
      document.remove( index, oldText.length() );
      document.insertString( index, newText, null );
    }
    catch( BadLocationException e )
    {
      e.printStackTrace();
    }
  }
  
  /**
   * The documents of one letter by content type, the images its HTML document shows, by name,
   * and the content type chosen for it.
   */
  public static class DocumentsWrapper
  {
    private Map<String, Document> documents = new HashMap<String, Document>();
    
    /**
     * Kept with the documents so a letter shown again needs no image loading.
     */
    private Map<String, Image> images = new HashMap<String, Image>();
    
    private String selectedContentType;
    
    public Map<String, Document> getDocuments()
    {
      return documents;
    }
    
    /**
     * Returns the image loaded before under the name, or <code>null</code>.
     */
    public Image getImage( String name )
    {
      return images.get( name );
    }
    
    public void addImage( String name, Image image )
    {
      images.put( name, image );
    }
    
    String getSelectedContentType()
    {
      return selectedContentType;
    }
    
    void setSelectedContentType( String contentType )
    {
      selectedContentType = contentType;
    }
  }
}
