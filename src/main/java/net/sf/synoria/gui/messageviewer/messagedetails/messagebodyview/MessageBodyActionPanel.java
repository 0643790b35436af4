package net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;

/**
 * A panel with GUI components (buttons, labels, menus) to allow the user to switch document models.
 * Displayed at the bottom of <code>MessageBodyPane</code>.
 */
public class MessageBodyActionPanel
  extends JPanel
{
  /**
   * The associated with this panel editor pane.
   */
  private MessageBodyPane messageBodyPane;
  
  /**
   * The panel to contain view switching buttons.
   */
  private JPanel switchViewPanel;
  
  /**
   * Changes the document displayed in the editor pane.
   */
  private ButtonGroup switchViewGroup;
  
  /**
   * The button to switch to plain text view.
   */
  private JRadioButton textViewButton;
  
  /**
   * The button to switch to HTML view.
   */
  private JRadioButton htmlViewButton;
  
  /**
   * Initializes the message body action panel for the given message body pane.
   * 
   * @param messageBodyPane the associated with this panel editor pane
   */
  public MessageBodyActionPanel( MessageBodyPane messageBodyPane )
  {
    this.messageBodyPane = messageBodyPane;
    init();
  }
  
  /**
   * Initializes the layout and components of the panel.
   */
  public void init()
  {
    ResourceContext resourceContext = ApplicationContext.getInstance();
    
    textViewButton = new JRadioButton();
    // SwitchViewActionListener reads this property back to decide which document to load, so the
    // value must be a type that loadOnMessage accepts.
    textViewButton.putClientProperty( "contentType", "text/plain" );
    textViewButton.setText( 
        resourceContext.getI18NBundleValue( "label.view.plain.text" ) );
    // Non-opaque so the background copied from the body pane shows through.
    textViewButton.setOpaque( false );
    
    htmlViewButton = new JRadioButton();
    htmlViewButton.putClientProperty( "contentType", "text/html" );
    htmlViewButton.setText( resourceContext.getI18NBundleValue( "label.view.html" ) );
    htmlViewButton.setOpaque( false );
    
    SwitchViewActionListener viewActionListener = new SwitchViewActionListener();
    
    textViewButton.addActionListener( viewActionListener );
    htmlViewButton.addActionListener( viewActionListener );
    
    // The group keeps exactly one of the two views selected.
    switchViewGroup = new ButtonGroup();
    switchViewGroup.add( textViewButton );
    switchViewGroup.add( htmlViewButton );
    
    switchViewPanel = new JPanel();
    switchViewPanel.setLayout( new BoxLayout( switchViewPanel, BoxLayout.X_AXIS ) );
    switchViewPanel.setOpaque( false );
    
    switchViewPanel.add( textViewButton );
    switchViewPanel.add( htmlViewButton );
    
    // The colour is copied once at init, so later background changes on the pane are not followed.
    setBackground( messageBodyPane.getBackground() );
    setLayout( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
    add( switchViewPanel );
  }
  
  /**
   * Sets the view mode.
   * 
   * @param contentType the content type of the document displayed in the editor pane
   */
  public void setViewSelection( String contentType )
  {
    // Only an exact, case-sensitive "text/plain" selects the text button; any other value selects
    // HTML, and null throws.
    switchViewGroup.setSelected( 
        contentType.equals( "text/plain" ) ? textViewButton.getModel() : 
          htmlViewButton.getModel(), true );
  }
  
  /**
   * Performs the operations related to switching the document model.
   */
  public class SwitchViewActionListener
    implements ActionListener
  {
    @Override
    public void actionPerformed( ActionEvent e )
    {
      String contentType = (String) ( (JComponent) e.getSource() )
          .getClientProperty( "contentType" );
      
      try
      {
        messageBodyPane.loadOnMessage( contentType );
        // Runs only when loading succeeded; on either exception the error is printed and the model
        // keeps its previous type.
        messageBodyPane.getModel().setSelectedContentType( contentType );
      }
      catch( UnsupportedMimeTypeException e1 )
      {
        e1.printStackTrace();
      }
      catch( DocumentCreationException e1 )
      {
        e1.printStackTrace();
      }
    }
  }
}
