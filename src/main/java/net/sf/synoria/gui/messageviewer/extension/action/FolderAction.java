/*
 * Base for folder actions that share a mail action context. These actions are enabled only for
 * non-POP3 accounts whose current folder is remote and not named INBOX.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import javax.swing.AbstractAction;

import net.sf.synoria.app.extension.MailActionContext;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.FolderType;

/**
 * Super class for actions manipulating folder-objects.<br>
 * These actions are not available for POP3 accounts.
 */
abstract class FolderAction extends AbstractAction {

	protected MailActionContext context;

	protected FolderAction(String label, MailActionContext context) {
		super(label);
		this.context = context;
	}

	@Override
	public boolean isEnabled() {
		if (context.getAccount().getIncomingServerProtocol().equals(Protocol.POP3)) {
			return false;
		} else {
			Folder folder = context.getFolder();
			// Example: a remote folder named INBOX gives false, and so does any local folder.
			return !folder.getName().equals("INBOX") && folder.getType().equals(FolderType.REMOTE);
		}
	}
}
