/*
 * Contributes actions that store letters from non-local folders into local folders, using
 * CopyLettersLocalAction. The folder menu offers selected, checked and all letters, and a letter
 * offers only the selected ones. Both return null when the current folder is already local. The
 * menu itself is built for every context, and the remaining hooks return empty arrays or null.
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
import net.sf.synoria.gui.messageviewer.extension.action.CopyLettersLocalAction;
import net.sf.synoria.mail.model.FolderType;

public class MessageViewerCopyLocalExtensionPoint implements ViewerExtensionPoint
{
  @Override
  public Action[] onFolder(MessageViewerContext context, MailActionContext acontext)
  {
    ResourceContext resource = ApplicationContext.getInstance();
    // Returns null for a local folder; otherwise it returns three actions, one per SelectionMode,
    // in selected, checked, all order.
    return context.getFolder().getType().equals(FolderType.LOCAL)?
      null:
      new AbstractAction[]
        {
          new CopyLettersLocalAction(resource.getI18NBundleValue("label.selected"),context, SelectionMode.SELECTED),
          new CopyLettersLocalAction(resource.getI18NBundleValue("label.checked"),context, SelectionMode.CHECKED),
          new CopyLettersLocalAction(resource.getI18NBundleValue("label.all"),context, SelectionMode.ALL)
        };
  }

  @Override
  public Action[] onLetter(MessageViewerContext context, MailActionContext acontext)
  {
    ResourceContext resource = ApplicationContext.getInstance();
    // A single action over the selected letters, whose label uses the same key as the menu title.
    return context.getFolder().getType().equals(FolderType.LOCAL)?
      null:
      new AbstractAction[]
        {
          new CopyLettersLocalAction(resource.getI18NBundleValue("action.store.to.local.folder.label"),context, SelectionMode.SELECTED)
        };
  }

  @Override
  public JMenu menu(MailActionContext acontext)
  {
    // Unlike the remote copy point, this makes no protocol or folder-type check, so the menu is
    // returned for POP3 accounts and local folders alike.
    return new JMenu(ApplicationContext.getInstance().getI18NBundleValue("action.store.to.local.folder.label"));
  }

  /* NOT APPLICABLE */
  @Override
  public Action[] onAccount(MessageViewerContext mc , MailActionContext ac)
  {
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
