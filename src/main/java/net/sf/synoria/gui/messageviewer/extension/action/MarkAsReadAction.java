/*
 * Marks letters as read on the server. The method returns at once for null or empty letters or for
 * a LOCAL folder. Otherwise it updates the view with update and then runs a
 * MarkAsReadMessageCommand through executeMark, which puts the letters back into the table if the
 * command fails.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import java.awt.event.ActionEvent;

import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.command.impl.mail.MarkAsReadMessageCommand;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.FolderType;
import net.sf.synoria.mail.model.Letter;

public class MarkAsReadAction extends MarkAction {
    
    public MarkAsReadAction(MessageViewerContext context) {
        super(context);
    }
    
    public MarkAsReadAction(String title, MessageViewerContext context, SelectionMode mode) {
        super(title, context, mode);
    }

    public void performMarkAsReadAction(Account account, Folder folder, Letter... letters) {
        if (letters == null || letters.length == 0 || folder.getType().equals(FolderType.LOCAL)) {
            return;
        }
        update(letters);
        executeMark(new MarkAsReadMessageCommand(account, folder, letters), letters);
    }
    
    public void actionPerformed(ActionEvent e) {
        // The action's mode picks the letters; for example, SELECTED yields the table's selected
        // letters.
        performMarkAsReadAction(context.getAccount(), context.getFolder(), letters(mode, true));
    }
}
