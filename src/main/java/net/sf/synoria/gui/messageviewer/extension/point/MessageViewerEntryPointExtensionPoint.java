/*
 * Adds two items to the application's entry-point menu. One opens the message viewer, and the
 * other starts composing a new letter in the message-details editor. Each item is built through
 * ActionControlFactory with a localized label and an anonymous listener.
 */
package net.sf.synoria.gui.messageviewer.extension.point;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.extension.EntryPointExtensionPoint;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.entrypoint.EntryPointMenu;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsEditState;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsMediator;
import net.sf.synoria.mail.impl.letter.LetterImpl;

public class MessageViewerEntryPointExtensionPoint implements EntryPointExtensionPoint
{
  @Override
  public void register(EntryPointMenu menu)
  {
    final ResourceContext resources = ApplicationContext.getInstance();

    ActionControlFactory af = ActionControlFactory.Factory;

    JMenuItem messages = af.getJMenuItem(resources.getI18NBundleValue("action.messages.label"),new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          MessageViewer.Viewer.show();
        }
      });

    JMenuItem newLetter = af.getJMenuItem(resources.getI18NBundleValue("action.compose.new.label"),new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          (new MessageDetailsMediator(new LetterImpl())).expandLetterToEdit(MessageDetailsEditState.COMPOSE_NEW);
        }
      });


    // Both items target the TOP section. The compose item is inserted first and the messages item
    // second.
    menu.insert(newLetter,EntryPointMenu.MenuLayout.TOP,true);

    menu.insert(messages,EntryPointMenu.MenuLayout.TOP,true);
  }
}
