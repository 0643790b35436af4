package net.sf.synoria.gui.messageviewer.messagedetails.messagebodyview;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.model.PersonSignature;
import net.sf.synoria.app.model.PersonalData;
import net.sf.synoria.app.model.ValueIDComboModel;

/**
 * A GUI panel with tools (i.e. buttons, menus etc.) to be used during editing of
 * <code>MessageBodyPane</code>.
 */
public class MessageBodyEditPanel
  extends JPanel
{
  /**
   * The associated with this panel editor pane.
   */
  private MessageBodyPane messageBodyPane;
  
  /**
   * Displays available signatures to insert or replace, if already inserted, in the document. 
   */
  private JComboBox signaturesBox;
  
  /**
   * Initializes the message body edit panel for the given message body pane.
   */
  public MessageBodyEditPanel( MessageBodyPane messageBodyPane )
  {
    this.messageBodyPane = messageBodyPane;
    init();
  }
  
  /**
   * Initializes the layout and components of the edit panel.
   */
  public void init()
  {
    ApplicationContext appContext = ApplicationContext.getInstance();
    PersonalData personalData = appContext.getUserData().getPersonalData();
    
    setBackground( messageBodyPane.getBackground() );
    setBorder( BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder(), 
        BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) );
    setLayout( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
    
    signaturesBox = new JComboBox();
    ValueIDComboModel vidModel = new ValueIDComboModel();
    
    // The empty ID stands for "no signature"; ChangeSignatureListener treats "" that way.
    vidModel.addElement( "", "--- " + appContext.getI18NBundleValue( 
        "label.signatures" ) + " ---" );
    
    for( PersonSignature signature : personalData.getSignatures().values() )
      vidModel.addElement( signature.getUuid() , signature.getName() );
    
    PersonSignature defaultSignature = personalData.getDefaultSignature();
    
    // The selection is made by display name, not by ID; with no default signature the empty entry
    // is selected.
    vidModel.setSelectedItem( defaultSignature != null ? defaultSignature.getName() : "" );
    signaturesBox.setModel( vidModel );
    signaturesBox.addItemListener( new ChangeSignatureListener() );
    
    add( signaturesBox );
  }
  
  /**
   * Performs the signature replacing in the message document.
   */
  public class ChangeSignatureListener
    implements ItemListener
  {
    @Override
    public void itemStateChanged( ItemEvent e )
    {
      // Changing a combo selection fires DESELECTED and then SELECTED; reacting only to SELECTED
      // applies each change once.
      if( e.getStateChange() == ItemEvent.SELECTED )
      {
        ValueIDComboModel vidModel = (ValueIDComboModel) signaturesBox.getModel();
        String selectedSignatureID = (String) vidModel.getSelected();
        String oldSignatureID = (String) vidModel.getLastSelected();
        
        // Moving from no signature to no signature leaves the document untouched.
        if( selectedSignatureID.equals( "" ) && oldSignatureID.equals( "" ) )
          return;
        
        Map<String, PersonSignature> signatures = ApplicationContext.getInstance()
            .getUserData().getPersonalData().getSignatures();
        // Choosing no signature yields an empty body, so replacing the old body removes it.
        String newSignatureBody = selectedSignatureID.equals( "" ) ? "" : 
          signatures.get( selectedSignatureID ).getBody();
        
        // With no previous signature the new one goes at offset 0, the start of the document;
        // otherwise the old body text is replaced. Both IDs must still be present in the
        // signatures map.
        if( oldSignatureID.equals( "" ) )
          messageBodyPane.getModel().insertInDocument( 0, newSignatureBody );
        else
          messageBodyPane.getModel().replaceInDocument( 
              signatures.get( oldSignatureID ).getBody(), newSignatureBody );
      }
    }
  }
}
