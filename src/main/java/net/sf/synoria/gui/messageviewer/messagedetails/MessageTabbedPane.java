/*
 * Keeps one tab per opened letter, each backed by a MessageDetailsMediator held in a
 * TabValueWrapper that records the tab's index. insert, update and remove all find a letter's tab
 * through contains, which searches the wrappers by letter equality. insert reuses an existing tab,
 * or builds a new details panel from the shared viewer context, and then selects it. Each
 * selection change makes the listener expand the details of the letter in the selected tab.
 */
package net.sf.synoria.gui.messageviewer.messagedetails;

import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.sf.synoria.app.extension.letter.LetterDetailsActionExtensionPoint;
import net.sf.synoria.app.extension.viewer.LettersTabMediator;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.gui.component.container.TabPane;
import net.sf.synoria.gui.component.container.TabValueWrapper;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.model.Letter;

public class MessageTabbedPane
  extends TabPane<MessageDetailsMediator>
  implements LettersTabMediator
{
  public MessageTabbedPane()
  {
    // Registered once here, so every later selection change, including the ones made by insert,
    // refreshes the shown details.
    addChangeListener( new TabChangeListener() );
  }
  
  /**
   * Does nothing when the letter has no tab; unlike insert, it never creates or selects one.
   */
  public void update( Letter letter )
  {
    MessageDetailsMediator mediator;
    TabValueWrapper<MessageDetailsMediator> wrapper = contains( letter );
    
    if( wrapper != null )
    {
      mediator = wrapper.getValue();
      mediator.expandLetterDetails( letter );
    }
  }
  
  public synchronized void insert( Letter letter )
  {
    MessageViewerContext context = MessageViewer.Viewer.getContext();
    TabValueWrapper<MessageDetailsMediator> wrapper = contains( letter );
    
    if( wrapper != null )
    {
      MessageDetailsMediator mediator = wrapper.getValue();
      
      mediator.expandLetterDetails( letter );
      setSelectedIndex( wrapper.getIndex() );
    }
    else
    {
      MessageDetailsMediator mediator = new MessageDetailsMediator( context );
      MessageDetailsPanel panel = mediator.component( context
          .getParentContainer(), LetterDetailsActionExtensionPoint.State.VIEW );
      
      panel.switchPanels( true );
      addTab( letter.getSubject(), panel, true );
      
      // The index is read right after addTab, on the basis that the new tab is the last one: with
      // three tabs before, it gets index 3.
      wrapper = new TabValueWrapper<MessageDetailsMediator>( getTabCount() - 1,
          mediator );
      wrappers.add( wrapper );
      mediator.expandLetterDetails( letter );
      setSelectedIndex( wrapper.getIndex() );
    }
  }
  
  public synchronized void remove( Letter... letters )
  {
    for( Letter letter : letters )
    {
      TabValueWrapper<MessageDetailsMediator> wrapper = contains( letter );
      
      // Letters without a tab are skipped.
      if( wrapper != null )
        remove( wrapper.getIndex() );
    }
  }
  
  @SuppressWarnings("unchecked")
  TabValueWrapper<MessageDetailsMediator> contains( Letter letter )
  {
    TabValueWrapper wr = null;
    
    // Returns the first wrapper whose mediator's letter equals the argument, or null if none does.
    for( TabValueWrapper wrapper : wrappers )
    {
      Letter l = ( (MessageDetailsMediator) wrapper.getValue() ).getMessage();
      
      if( l.equals( letter ) )
      {
        wr = wrapper;
        
        break;
      }
      
    }
    
    return wr;
  }
  
  public class TabChangeListener
    implements ChangeListener
  {
    public void stateChanged( ChangeEvent e )
    {
      MessageViewerContext context = MessageViewer.Viewer.getContext();
      int selectedIndex = getSelectedIndex();
      
      // Tab 0 goes to the context's letter details, but only while the letters table has a
      // selection; in every other case the wrapper with the matching index is expanded.
      if( selectedIndex == 0 && context.getLettersTable().hasSelection() )
      {
        context.getLetterDetails().expandLetterDetails();
      }
      else
      {
        for( TabValueWrapper<MessageDetailsMediator> wrapper : wrappers )
        {
          if( wrapper.getIndex() == selectedIndex )
            wrapper.getValue().expandLetterDetails();
        }
      }
    }
  }
}
