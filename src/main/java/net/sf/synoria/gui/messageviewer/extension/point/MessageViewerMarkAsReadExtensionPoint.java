/*
 * Adds mark-as-read controls to the message viewer: a toolbar drop-down with all, checked and
 * selected entries, a folder menu and letter actions, plus a Ctrl+M shortcut. The folder, menu and
 * letter hooks give actions only when the current folder is remote and return null otherwise,
 * while the toolbar button and shortcut are built for any folder. Every call builds new
 * MarkAsReadAction objects, which differ only in label and selection mode.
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
import net.sf.synoria.gui.messageviewer.extension.action.MarkAsReadAction;
import net.sf.synoria.mail.model.FolderType;

public class MessageViewerMarkAsReadExtensionPoint
    implements ViewerExtensionPoint   {

    @Override
    public AbstractButton[] controls(
            final MessageViewerContext context) {
        ResourceContext rc = ApplicationContext.getInstance();

        DropDownMenuButton button =
            (DropDownMenuButton) ActionControlFactory.Factory.
                constructActionPanelButton(
                    new DropDownMenuButton(false),
                    rc.getI18NBundleValue("action.mark.as.read.label"),
                    rc.loadImageIcon("icon.action.mark.as.read"));

        // The drop-down entries follow the array order: all, checked, then selected.
        Action[] actions = actions(context);
        button.addMenuAction(actions[0]);
        button.addMenuAction(actions[1]);
        button.addMenuAction(actions[2]);

        return new AbstractButton[] { button };
    }

    /**
     * Shared by controls and onFolder so both offer the same three selection modes in the same
     * order.
     */
    private Action[] actions(final MessageViewerContext context) {
        ResourceContext rc = ApplicationContext.getInstance();

        return new AbstractAction[] {
            new MarkAsReadAction(
                rc.getI18NBundleValue("action.mark.as.read.all.label"),
                context, SelectionMode.ALL),
            new MarkAsReadAction(
                rc.getI18NBundleValue("action.mark.as.read.checked.label"),
                context, SelectionMode.CHECKED),
            new MarkAsReadAction(
                rc.getI18NBundleValue("action.mark.as.read.selected.label"),
                context, SelectionMode.SELECTED) };
    }

    @Override
    public Action[] onFolder(
            final MessageViewerContext context, final MailActionContext c) {
        // A remote folder gets the three actions; any other folder type gets null.
        return c.getFolder().getType().equals(FolderType.REMOTE)
            ? actions(context)
            : null;
    }

    @Override
    public JMenu menu(final MailActionContext context) {
        // The menu exists only for remote folders, following the same rule as onFolder.
        return (context.getFolder().getType().equals(FolderType.REMOTE)
            ? new JMenu(
                ApplicationContext.getInstance().
                    getI18NBundleValue("action.mark.as.read.label"))
            : null);
    }

    @Override
    public Action[] onAccount(
            final MessageViewerContext context, final MailActionContext c) {
        // No actions are offered at account level.
        return null;
    }

    @Override
    public MailActionContextChangeListener listener() {
        // Uses the base MailContextChangeListener with no overrides.
        return new MailContextChangeListener();
    }

    @Override
    public Map<KeyStroke, Action> onLetter(final MessageViewerContext context) {
        Map<KeyStroke, Action> map = new HashMap<KeyStroke, Action>();
        // Ctrl+M marks the selected letters; the action needs no visible label because it is
        // reached only through the key stroke.
        map.put(
            KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK),
            new MarkAsReadAction(
                "", context, SelectionMode.SELECTED));

        return map;
    }

    @Override
    public Action[] onLetter(
            final MessageViewerContext context, final MailActionContext c) {
        ResourceContext rc = ApplicationContext.getInstance();
        // Stays null unless the folder is remote, so local folders get no letter action.
        Action[] actions = null;

        if (c.getFolder().getType().equals(FolderType.REMOTE)) {
            AbstractAction markAsReadAction =
                new MarkAsReadAction(
                    rc.getI18NBundleValue("action.mark.as.read.label"),
                    context, SelectionMode.SELECTED);

            actions = new AbstractAction[] { markAsReadAction };
        }

        return actions;
    }

    @Override
    public Action[] onFolderTree(
        final MessageViewerContext context, final MailActionContext c, final FolderType type) {
        // An empty array: nothing is added to the folder tree.
        return new Action[] {};
    }
}
