/*
 * Keeps viewer buttons in step with the selected folder: a local folder disables the first button,
 * while a remote folder enables or disables every button together depending on whether the
 * notification cache holds any messages for that account and folder.
 */
package net.sf.synoria.gui.messageviewer.extension.point;

import java.util.List;

import javax.swing.AbstractButton;

import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.app.extension.MailActionContextChangeListener;
import net.sf.synoria.app.notification.NotificationCache;

class MailContextChangeListener implements MailActionContextChangeListener
{
  @Override
  public void contextChanged(MailActionContext context, AbstractButton[] buttons)
  {
    switch (context.getFolder().getType())
    {
      case REMOTE: changeRemoteViewState(context, buttons);break;

      case LOCAL: changeLocalViewState(context, buttons);break;
    }
  }

  /**
   * Touches only buttons[0], so the array must hold at least one button; any others keep their
   * current state.
   */
  protected void changeLocalViewState(MailActionContext context, AbstractButton[] buttons)
  {
    //update button
    buttons[0].setEnabled(false);
  }

  protected void changeRemoteViewState(MailActionContext context, AbstractButton[] buttons)
  {
    //update button
    List msgs = NotificationCache.getInstance().get(context.getAccount(),context.getFolder());
    boolean state = msgs!=null?msgs.size() > 0:false;

    for (AbstractButton b : buttons)
    {
      b.setEnabled(state);
    }
  }
}
