/*
 * Provides the message viewer's core controls and folder management. These are a compose-new
 * toolbar button, create, delete and rename actions for folders, create actions for accounts and
 * the folder tree, and the Folders menu. Each folder-level action comes in a remote and a local
 * variant. The variant is chosen by the type of the folder in the MailActionContext, or by the
 * type argument for the folder tree. Letter actions, key bindings and the change listener are not
 * supplied, and those hooks return null.
 */
package net.sf.synoria.gui.messageviewer.extension.point;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.app.extension.MailActionContextChangeListener;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.app.extension.viewer.ViewerExtensionPoint;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.messageviewer.extension.action.FolderCreateAction;
import net.sf.synoria.gui.messageviewer.extension.action.FolderCreateLocalAction;
import net.sf.synoria.gui.messageviewer.extension.action.FolderDeleteAction;
import net.sf.synoria.gui.messageviewer.extension.action.FolderDeleteLocalAction;
import net.sf.synoria.gui.messageviewer.extension.action.FolderRenameAction;
import net.sf.synoria.gui.messageviewer.extension.action.FolderRenameLocalAction;
import net.sf.synoria.gui.messageviewer.extension.action.ReplyAction;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsEditState;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.impl.letter.LetterImpl;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.FolderType;

public class MessageViewerExtensionPoint implements ViewerExtensionPoint
{
  @Override
  public AbstractButton[] controls(MessageViewerContext wndctx)
  {
    ResourceContext cntx = ApplicationContext.getInstance();

    JButton compose = ActionControlFactory.Factory.constructActionPanelButton(cntx.getI18NBundleValue("action.compose.new.label"),
      cntx.loadImageIcon("icon.action.compose.new"));

    compose.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // Compose reuses ReplyAction with an empty LetterImpl and COMPOSE_NEW, so a new letter
          // goes through the same path as replies.
          new ReplyAction().performReplyAction(new LetterImpl(),MessageDetailsEditState.COMPOSE_NEW);
        }
      });

    return new AbstractButton[]{compose};
  }

  @Override
  public Action[] onFolder(MessageViewerContext ctx , MailActionContext mactx)
  {
    ApplicationContext cntx = ApplicationContext.getInstance();

    // Reads the folder from the mail context, so mactx and its folder must not be null; an
    // unmatched type returns null rather than an empty array.
    switch (mactx.getFolder().getType())
    {
      case REMOTE: return onFolderRemote(cntx,mactx);

      case LOCAL: return onFolderLocal(cntx,mactx);

      default: return null;
    }
  }

  private Action[] onFolderRemote(ResourceContext cntx , MailActionContext mactx)
  {
    // Server-side folder actions. Their labels are the same keys as the local variant's, so only
    // the action classes differ.
    return new AbstractAction[]
    {
      new FolderCreateAction(cntx.getI18NBundleValue("action.new.label"),mactx),
      new FolderDeleteAction(cntx.getI18NBundleValue("action.delete.label"),mactx),
      new FolderRenameAction(cntx.getI18NBundleValue("action.rename.label"),mactx)
    };
  }

  private Action[] onFolderLocal(ResourceContext cntx , MailActionContext mactx)
  {
    return new AbstractAction[]
    {
      new FolderCreateLocalAction(cntx.getI18NBundleValue("action.new.label"),mactx),
      new FolderDeleteLocalAction(cntx.getI18NBundleValue("action.delete.label"),mactx),
      new FolderRenameLocalAction(cntx.getI18NBundleValue("action.rename.label"),mactx)
    };
  }

  @Override
  public JMenu menu(MailActionContext acontext)
  {
    Folder selectedFolder = acontext.getFolder();

    // Returns null only when the account uses POP3 and a remote folder is selected. For example, a
    // POP3 account with no folder selected, or with a local one, still gets the Folders menu, as
    // does any non-POP3 account.
    return acontext.getAccount().getIncomingServerProtocol().equals(Protocol.POP3) &&
      (selectedFolder!=null && selectedFolder.getType().equals(FolderType.REMOTE))?
      null: new JMenu(ApplicationContext.getInstance().getI18NBundleValue("label.folders"));
  }

  @Override
  public Action[] onAccount(MessageViewerContext mc , MailActionContext ac)
  {
    ApplicationContext cntx = ApplicationContext.getInstance();

    // An account node offers both variants regardless of protocol, remote creation first and then
    // local, each bound to the same context.
    return new AbstractAction[]
    {
      new FolderCreateAction(cntx.getI18NBundleValue("action.create.folder.remote"),ac),
      new FolderCreateLocalAction(cntx.getI18NBundleValue("action.create.folder.local"),ac)
    };
  }

  @Override
  public Action[] onFolderTree(MessageViewerContext mc , MailActionContext ac , FolderType type)
  {
    // Dispatches on the type argument rather than on the context's folder; unmatched types get an
    // empty array.
    switch (type)
    {
      case LOCAL: return onFolderTreeLocal(ac);

      case REMOTE: return onFolderTreeRemote(ac);

      default: return new Action[0];
    }
  }

  private Action[] onFolderTreeLocal(MailActionContext ac)
  {
    ApplicationContext cntx = ApplicationContext.getInstance();

    // Folder-tree nodes get only a create action, whose label uses the action.create.folder key
    // shared with the remote variant.
    return new AbstractAction[]{new FolderCreateLocalAction(cntx.getI18NBundleValue("action.create.folder"),ac)};
  }

  private Action[] onFolderTreeRemote(MailActionContext ac)
  {
    ApplicationContext cntx = ApplicationContext.getInstance();

    return new AbstractAction[]{new FolderCreateAction(cntx.getI18NBundleValue("action.create.folder"),ac)};
  }

  @Override
  public MailActionContextChangeListener listener()
  {
    return null;
  }

  @Override
  public Map<KeyStroke,Action> onLetter(MessageViewerContext context)
  {
    return null;
  }

  @Override
  public Action[] onLetter(MessageViewerContext ctx , MailActionContext ac)
  {
    return null;
  }
}
