package net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Attachment;

/**
 * Responsible for image inserting (inline or not) in <code>MessageBodyPaneModel</code>.
 */
class MessageBodyImageView 
  extends ImageView
{
  /**
   * The associated message body document container.
   */
  private MessageBodyPaneModel model;
  
  /**
   * Initializes a message image view for the given document element and the associated
   * document model the image view is going to be painted in.
   */
  public MessageBodyImageView( Element element, MessageBodyPaneModel model )
  {
    super( element );
    this.model = model;
  }
  
  /**
   * Tries to load the image in the following order:
   * 1. If the image has already been loaded before, use the cached image
   * (use <code>MessageDocuments</code>).
   * 2. Try to resolve the image into the inline attachments of the displayed message.
   * If successful - use this image.
   * 3. If the image source is a complete file or http URL, load the image from it.
   */
  @Override
  public Image getImage()
  {
    // The cache key is only the last path segment of src, so sources with the same file name share
    // one cached image.
    String imageName = getImageName();
    Image image = model.getMessageDocuments().getImage( imageName );
    
    if( image != null )
    {
      return image;
    }
    else
    {
      LetterImpl message = model.getMessage();
      
      List<Attachment> inlineAttachments = message.getInline();
      
      for( Attachment inline : inlineAttachments )
      {
        // An inline attachment matches only if its name equals that last segment exactly.
        if( inline.getName().equals( imageName ) )
        {
          image = Toolkit.getDefaultToolkit().createImage( inline.getData() );
          
          model.getMessageDocuments().addImage( imageName, image );
          
          return image;
        }
      }
      
      if( isCompleteURL() )
      {
        // Loads from the element's src URL; only a non-null result is cached, so a failed load is
        // attempted again next time.
        image = super.getImage();
        
        if( image != null )
          model.getMessageDocuments().addImage( imageName, image );
        
        return image;
      }
    }
    
    // Reached for a source that is neither cached, an inline attachment, nor a file or http URL.
    return null;
  }
  
  /**
   * Checks if the image source of the element is a complete file or http URL.
   * 
   * @return <code>true</code> if it is, <code>false</code> otherwise 
   */
  private boolean isCompleteURL()
  {
    AttributeSet atts = getElement().getAttributes();
    Object source = atts.getAttribute( HTML.Attribute.SRC );
    
    if( source == null )
      return false;
    
    String sourceLower = ( (String) source ).toLowerCase();
    
    return sourceLower.startsWith( "file" ) || sourceLower.startsWith( "http" );
  } 
  
  /**
   * Extracts the name of the image from the image tag of the HTML document.
   * 
   * @return the image name
   */
  private String getImageName()
  {
    AttributeSet atts = getElement().getAttributes();
    Object src = atts.getAttribute( HTML.Attribute.SRC );
    
    if( src == null )
      return "";
    
    // For example "images/logo.png" gives "logo.png"; a source without a slash is returned whole.
    String[] tokens = ( (String) src ).split( "[/]" );
    
    return tokens[ tokens.length - 1 ];
  }
}
