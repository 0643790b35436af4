package net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A view factory implementation to create custom image views.
 */
public class MessageBodyViewFactory
  extends HTMLEditorKit.HTMLFactory
{
  /**
   * The associated message body document container.
   */
  private MessageBodyPaneModel model;
  
  /**
   * Initializes a factory instance for the given document model.
   */
  public MessageBodyViewFactory( MessageBodyPaneModel model )
  {
    // Every image view created here shares this model and therefore one image cache.
    this.model = model;
  }
  
  /**
   * Creates <code>MessageBodyImageView</code> for &lt;img&gt; tags and default
   * views for all other tags. 
   */
  @Override
  public View create( Element elem )
  {
    Object o = elem.getAttributes().getAttribute( StyleConstants.NameAttribute );
    
    // The instanceof check skips elements whose name attribute is not a tag; only img elements get
    // the custom view.
    if( o instanceof HTML.Tag && o.equals( HTML.Tag.IMG ) )
    {
      return new MessageBodyImageView( elem, model );
    }
    
    return super.create( elem );
  }
}
