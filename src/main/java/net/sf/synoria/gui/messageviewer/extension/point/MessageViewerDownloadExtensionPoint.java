/*
 * Supplies download actions for the message viewer, each a FetchAction over the viewer context.
 * These are a drop-down toolbar button, folder-menu entries for all, checked and selected letters,
 * a single-letter entry and a Ctrl+D shortcut. The toolbar button reuses the folder actions. The
 * MailContextChangeListener handed out here enables or disables the buttons as the selected folder
 * changes. The menu appears only for remote folders.
 */
package net.sf.synoria.gui.messageviewer.extension.point;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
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
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.component.button.DropDownMenuButton;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.gui.messageviewer.extension.action.FetchAction;
import net.sf.synoria.mail.model.FolderType;

public class MessageViewerDownloadExtensionPoint implements ViewerExtensionPoint
{
  @Override
  public AbstractButton[] controls(MessageViewerContext context)
  {
    ResourceContext cntx = ApplicationContext.getInstance();

    // The factory is given a fresh drop-down button and its result is cast back, so it must return
    // a DropDownMenuButton or the cast fails.
    DropDownMenuButton b = (DropDownMenuButton) ActionControlFactory.Factory.constructActionPanelButton(new DropDownMenuButton(false),
      cntx.getI18NBundleValue("action.download.label"),
      cntx.loadImageIcon("icon.action.download"));

    // onFolder ignores its MailActionContext, so passing null here is harmless. The three actions
    // arrive in all, checked, selected order and are added to the drop-down in that order.
    Action[] menuActions = onFolder(context,null);
    b.addMenuAction(menuActions[0]);
    b.addMenuAction(menuActions[1]);
    b.addMenuAction(menuActions[2]);

    return new AbstractButton[]{b};
  }

  @Override
  public Action[] onFolder(MessageViewerContext context, MailActionContext acontext)
  {
    ResourceContext resource = ApplicationContext.getInstance();
    return new AbstractAction[]
      {
        new FetchAction(resource.getI18NBundleValue("action.download.all.label"),context,SelectionMode.ALL),
        new FetchAction(resource.getI18NBundleValue("action.download.checked.label"),context,SelectionMode.CHECKED),
        new FetchAction(resource.getI18NBundleValue("action.download.selected.label"),context,SelectionMode.SELECTED)
      };
  }

  @Override
  public JMenu menu(MailActionContext acontext)
  {
    // Only REMOTE folders get a menu; any other type yields null.
    return acontext.getFolder().getType().equals(FolderType.REMOTE)?
      new JMenu(ApplicationContext.getInstance().getI18NBundleValue("action.download.label")):
      null;
  }

  /* NOT APPLICABLE */
  @Override
  public Action[] onAccount(MessageViewerContext mc , MailActionContext ac)
  {
    // Returns null here, whereas the copy extension points return an empty array.
    return null;
  }

  @Override
  public MailActionContextChangeListener listener()
  {
    // Returns a new listener on each call; the listener class has no fields, so instances hold no
    // state.
    return new MailContextChangeListener();
  }

  @Override
  public Map<KeyStroke,Action> onLetter(MessageViewerContext context)
  {
    Map<KeyStroke,Action> keyActions = new HashMap<KeyStroke,Action>();

    // Ctrl+D fetches the selected letters; the action carries an empty label.
    keyActions.put(KeyStroke.getKeyStroke(KeyEvent.VK_D,InputEvent.CTRL_DOWN_MASK),
      new FetchAction("",context,SelectionMode.SELECTED));

    return keyActions;
  }

  @Override
  public Action[] onLetter(MessageViewerContext ctx , MailActionContext ac)
  {
    ResourceContext resource = ApplicationContext.getInstance();
    return new AbstractAction[]
        {
          new FetchAction(resource.getI18NBundleValue("action.download.label"),ctx,SelectionMode.SELECTED)
        };
  }

  @Override
  public Action[] onFolderTree(MessageViewerContext mc , MailActionContext ac , FolderType type)
  {
    return new Action[0];
  }
}
