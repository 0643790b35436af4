package net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview;

import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

/**
 * An editor pane with associated MIME documents.
 */
public class MessageBodyPane
  extends JEditorPane
{
  /**
   * The model containing message documents.
   */
  private MessageBodyPaneModel model;
  
  /**
   * Initializes an empty body pane.
   */
  public MessageBodyPane()
  {

  }
  
  /**
   * Initializes message body pane with the given model.
   */
  public MessageBodyPane( MessageBodyPaneModel model )
  {
    this.model = model;
  }
  
  /**
   * Loads the document for the given content type, creating and caching it if needed,
   * and displays it in the pane.
   * 
   * @see #getEditorKitForType(String)
   * @throws UnsupportedMimeTypeException if message MIME type is not supported - not plain or HTML
   * @throws DocumentCreationException if an exception occurs during document creation
   */
  public void loadOnMessage( String contentType )
    throws UnsupportedMimeTypeException, DocumentCreationException
  {
    // Documents are cached per content type string, so later loads of the same type reuse the same
    // Document.
    Document doc = model.getDocument( contentType );
    // The kit is resolved first, so an unsupported type throws before any document is created; a
    // new kit instance is made on every call.
    EditorKit editorKit = getEditorKitForType( contentType );
    
    if( doc == null )
    {
      // Compared ignoring case, so "TEXT/HTML" is accepted here.
      if( contentType.equalsIgnoreCase( "text/plain" ) )
        doc = new PlainTextDocumentCreator().create( editorKit );
      else if( contentType.equalsIgnoreCase( "text/html" ) )
        doc = new HtmlDocumentCreator().create( editorKit );
      else
        throw new UnsupportedMimeTypeException( "Unsupported MIME type: " + contentType );

      model.putDocument( doc, contentType );
    }

    model.setSelectedContentType( contentType );
    // setEditorKit installs the kit's default document, so setDocument must come afterwards to
    // show the cached one.
    setEditorKit( editorKit );
    setDocument( doc );
  }
  
  /**
   * Returns an appropriate editor kit for the given content type. 
   * 
   * @return <code>StyledEditorKit</code> for plain text content type
   * <br/>
   * <code>MessageBodyEditorKit</code> for HTML content type
   * @throws UnsupportedMimeTypeException if message MIME type is not supported - not plain or HTML
   */
  public EditorKit getEditorKitForType( String contentType )
    throws UnsupportedMimeTypeException
  {
    if( contentType.equalsIgnoreCase( "text/plain" ) )
      return new StyledEditorKit();
    if( contentType.equalsIgnoreCase( "text/html" ) )
      return new MessageBodyEditorKit();
    else
      throw new UnsupportedMimeTypeException( "Unsupported MIME type: " + contentType );
  }
  
  /**
   * Returns the attached model with the documents.
   */
  public MessageBodyPaneModel getModel()
  {
    return model;
  }
  
  /**
   * Sets a new model with MIME documents.
   */
  public void setModel( MessageBodyPaneModel model )
  {
    this.model = model;
  }
  
  /**
   * Responsible for creating HTML document.
   */
  private class HtmlDocumentCreator
    implements MimeTypeDocumentCreator
  {
    @Override
    public Document create( EditorKit editorKit )
      throws DocumentCreationException
    {
      setContentType( "text/html" );
      
      Document doc = editorKit.createDefaultDocument();
      
      String htmlText = model.getMessage().getText( "text/html" );
      
      // A message without an HTML part yields an empty document instead of an error.
      if( htmlText != null )
      {
        try
        {
          // Any parse or I/O failure from the kit is wrapped in DocumentCreationException.
          editorKit.read( new StringReader( htmlText ), doc, 0 );
        }
        catch( Exception e )
        {
          throw new DocumentCreationException( e );
        }
      }
      
      return doc;
    }
  }
  
  /**
   * Responsible for creating plain text document.
   */
  private class PlainTextDocumentCreator
    implements MimeTypeDocumentCreator
  {
    @Override
    public Document create( EditorKit editorKit )
      throws DocumentCreationException
    {
      setContentType( "text/plain" );
      
      Document doc = editorKit.createDefaultDocument();
      
      try
      {
        // AbstractDocument ignores a null or empty string, so a message without plain text gives
        // an empty document.
        doc.insertString( 0, model.getMessage().getText( "text/plain" ), null );
      }
      catch( BadLocationException e )
      {
        throw new DocumentCreationException( e );
      }
      
      return doc;
    }
  }
  
  /**
   * Kit for HTML content type of the body message.
   * Configures view factory in order to display images inline. 
   */
  protected class MessageBodyEditorKit
    extends HTMLEditorKit
  {
    @Override
    public ViewFactory getViewFactory()
    {
      // The custom factory is used only when a message is set, because its image views read inline
      // attachments from that message.
      return model.getMessage() != null ? new MessageBodyViewFactory( model ) : super.getViewFactory();
    }
    
    @Override
    public Document createDefaultDocument()
    {
      Document doc = super.createDefaultDocument();
      // The text is already decoded into a Reader, so a charset meta tag must not make the HTML
      // reader throw ChangedCharSetException.
      doc.putProperty( "IgnoreCharsetDirective", Boolean.TRUE );
      
      return doc;
    }
  }
}
