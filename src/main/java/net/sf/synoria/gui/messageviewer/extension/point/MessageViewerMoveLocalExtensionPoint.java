/*
 * Offers moving letters to a local folder, from the folder and letter menus only. The folder and
 * letter hooks check the viewer context's current folder, not the folder in the mail action
 * context, and give actions only when it is not remote. There are no toolbar buttons, no key
 * strokes and no change listener.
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
import net.sf.synoria.gui.messageviewer.extension.action.MoveLettersLocalAction;
import net.sf.synoria.mail.model.FolderType;

public class MessageViewerMoveLocalExtensionPoint
    implements ViewerExtensionPoint   {

    @Override
    public AbstractButton[] controls(final MessageViewerContext context) {
        // An empty array: no toolbar button for moving.
        return new AbstractButton[] { };
    }

    @Override
    public Action[] onFolder(
            final MessageViewerContext context, final MailActionContext c) {

        ResourceContext rc = ApplicationContext.getInstance();

        // A remote folder gets null; otherwise three actions in the order selected, checked, all,
        // the reverse of the delete and mark-as-read points.
        return context.getFolder().getType().equals(FolderType.REMOTE)
            ? null
            : new AbstractAction[] {
                new MoveLettersLocalAction(
                    rc.getI18NBundleValue("label.selected"),
                    context, SelectionMode.SELECTED),
                new MoveLettersLocalAction(
                    rc.getI18NBundleValue("label.checked"),
                    context, SelectionMode.CHECKED),
                new MoveLettersLocalAction(
                    rc.getI18NBundleValue("label.all"),
                    context, SelectionMode.ALL)
            };
    }

    @Override
    public Action[] onAccount(final MessageViewerContext context, final MailActionContext c) {
        // An empty array rather than null: no account-level actions.
        return new Action[0];
    }

    @Override
    public Action[] onLetter(final MessageViewerContext context, final MailActionContext c) {
        ResourceContext rc = ApplicationContext.getInstance();

        // Same folder-type rule as onFolder, with one action for the selected letters.
        return context.getFolder().getType().equals(FolderType.REMOTE)
            ? null
            : new AbstractAction[] {
                new MoveLettersLocalAction(
                    rc.getI18NBundleValue("action.move.to.folder.label"),
                    context, SelectionMode.SELECTED)
            };
    }

    @Override
    public Action[] onFolderTree(
        final MessageViewerContext context, final MailActionContext c, final FolderType type) {
        return new Action[0];
    }

    @Override
    public Map<KeyStroke, Action> onLetter(final MessageViewerContext c) {
        // Null: no key bindings for moving.
        return null;
    }

    @Override
    public JMenu menu(final MailActionContext context) {
        // The menu is built for every folder, even when onFolder returns null.
        return new JMenu(
            ApplicationContext.getInstance().getI18NBundleValue(
                "action.move.to.folder.label"));
    }

    @Override
    public MailActionContextChangeListener listener() {
        // Null: no listener updates these actions.
        return null;
    }
}
