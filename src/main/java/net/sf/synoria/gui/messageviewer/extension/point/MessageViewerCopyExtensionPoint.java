/*
 * Contributes copy-to-folder actions to the message viewer for remote folders only, so local
 * folders get no folder actions, letter actions or menu. The folder menu offers three
 * CopyLettersAction entries, for selected, checked and all letters, while a single letter offers
 * only the selected-letter copy. The remaining hooks return empty arrays or null.
 */
package net.sf.synoria.gui.messageviewer.extension.point;

import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.app.extension.MailActionContextChangeListener;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.app.extension.viewer.ViewerExtensionPoint;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.gui.messageviewer.extension.action.CopyLettersAction;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.model.FolderType;

public class MessageViewerCopyExtensionPoint implements ViewerExtensionPoint
{
  @Override
  public Action[] onFolder(MessageViewerContext context, MailActionContext acontext)
  {
    ResourceContext resource = ApplicationContext.getInstance();
    // A LOCAL folder yields null rather than an empty array; any other folder type gets the three
    // copy actions, all built over the same viewer context.
    return context.getFolder().getType().equals(FolderType.LOCAL)?
      null:
      new AbstractAction[]
        {
          new CopyLettersAction(resource.getI18NBundleValue("label.selected"),context,SelectionMode.SELECTED),
          new CopyLettersAction(resource.getI18NBundleValue("label.checked"),context,SelectionMode.CHECKED),
          new CopyLettersAction(resource.getI18NBundleValue("label.all"),context,SelectionMode.ALL)
        };
  }

  @Override
  public Action[] onLetter(MessageViewerContext context, MailActionContext acontext)
  {
    ResourceContext resource = ApplicationContext.getInstance();
    // Same local-folder test as onFolder, but from a letter only the selected letters can be
    // copied.
    return context.getFolder().getType().equals(FolderType.LOCAL)?
      null:
      new AbstractAction[]
        {
          new CopyLettersAction(resource.getI18NBundleValue("action.copy.to.folder.label"),context,SelectionMode.SELECTED)
        };
  }

  @Override
  public JMenu menu(MailActionContext acontext)
  {
    // Returns null, which hides the menu, when the account fetches over POP3 or the folder is
    // local; for example, a non-POP3 account on a remote folder gets the menu.
    return acontext.getAccount().getIncomingServerProtocol().equals(Protocol.POP3) || acontext.getFolder().getType().equals(FolderType.LOCAL) ?
      null: new JMenu(ApplicationContext.getInstance().getI18NBundleValue("action.copy.to.folder.label"));
  }

  /* NOT APPLICABLE */
  @Override
  public Action[] onAccount(MessageViewerContext mc , MailActionContext ac)
  {
    // Returns an empty array, not null, so callers receive no account actions.
    return new AbstractAction[0];
  }

  @Override
  public AbstractButton[] controls(MessageViewerContext context)
  {
    return null;
  }

  @Override
  public Map<KeyStroke,Action> onLetter(MessageViewerContext context)
  {
    return null;
  }

  @Override
  public MailActionContextChangeListener listener()
  {
    return null;
  }

  @Override
  public Action[] onFolderTree(MessageViewerContext mc , MailActionContext ac , FolderType type)
  {
    return new Action[0];
  }
}
