/*
 * Adds delete controls to the message viewer: a toolbar drop-down deleting all, checked or
 * selected letters, a folder menu, a letter action and the Delete key. Unlike the mark-as-read
 * point, its folder, menu and letter hooks do not check the folder type, so every folder gets
 * them. Its change listener enables the toolbar button from the number of letters stored for the
 * folder.
 */
package net.sf.synoria.gui.messageviewer.extension.point;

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
import net.sf.synoria.db.DefaultDAOFactory;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.component.button.DropDownMenuButton;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.gui.messageviewer.extension.action.MarkDeleteAction;
import net.sf.synoria.mail.model.FolderType;

public class MessageViewerMarkDeleteExtensionPoint
    implements ViewerExtensionPoint   {


    @Override
    public AbstractButton[] controls(final MessageViewerContext context) {
        ResourceContext rc = ApplicationContext.getInstance();

        DropDownMenuButton button =
            (DropDownMenuButton) ActionControlFactory.Factory.
                constructActionPanelButton(
                    new DropDownMenuButton(false),
                    rc.getI18NBundleValue("action.delete.label"),
                    rc.loadImageIcon("icon.action.delete"));

        // onFolder ignores its second argument, so passing null still yields the three actions, in
        // the order all, checked, selected.
        Action[] actions = onFolder(context, null);
        button.addMenuAction(actions[0]);
        button.addMenuAction(actions[1]);
        button.addMenuAction(actions[2]);

        return new AbstractButton[] { button };
    }

    @Override
    public Action[] onFolder(
            final MessageViewerContext context, final MailActionContext mailContext) {
        ResourceContext rc = ApplicationContext.getInstance();

        return new AbstractAction[] {
            new MarkDeleteAction(
                rc.getI18NBundleValue("action.delete.all.label"),
                context, SelectionMode.ALL),
            new MarkDeleteAction(
                rc.getI18NBundleValue("action.delete.checked.label"),
                context, SelectionMode.CHECKED),
            new MarkDeleteAction(
                rc.getI18NBundleValue("action.delete.selected.label"),
                context, SelectionMode.SELECTED) };
    }

    @Override
    public JMenu menu(final MailActionContext context) {
        // Returned for every folder, with no folder-type check.
        return new JMenu(ApplicationContext.getInstance().
            getI18NBundleValue("action.delete.label"));
    }

    @Override
    public Action[] onAccount(final MessageViewerContext context, final MailActionContext mailContext) {
        return null;
    }

    @Override
    public MailActionContextChangeListener listener() {
        return new MailContextChangeListener() {
            @Override
            protected void changeLocalViewState(
                final MailActionContext c, final AbstractButton[] b) {
                long count =
                    DefaultDAOFactory.getInstance().getLetterDAO().count(c.getFolder());

                b[0].setEnabled(count > 0);
            }
        };
    }

    @Override
    public Map<KeyStroke, Action> onLetter(final MessageViewerContext context) {
        Map<KeyStroke, Action> map = new HashMap<KeyStroke, Action>();
        // The Delete key with no modifier deletes the selected letters; the action's label is
        // never shown, since it is reached by the key.
        map.put(
            KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
            new MarkDeleteAction(
                "", context, SelectionMode.SELECTED));

        return map;
    }

    @Override
    public Action[] onLetter(final MessageViewerContext context, final MailActionContext c) {
        ResourceContext rc = ApplicationContext.getInstance();

        // Offered for any folder type, always acting on the selected letters.
        AbstractAction markDeleteAction =
            new MarkDeleteAction(
                rc.getI18NBundleValue("action.delete.label"),
                context, SelectionMode.SELECTED);

        return new AbstractAction[] { markDeleteAction };
    }

    @Override
    public Action[] onFolderTree(
            final MessageViewerContext context, final MailActionContext c, final FolderType type) {
        // No folder tree actions are added.
        return new Action[] {};
    }
}
