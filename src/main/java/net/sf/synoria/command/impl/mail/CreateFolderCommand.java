package net.sf.synoria.command.impl.mail;

import java.io.IOException;
import java.util.List;

import net.sf.synoria.mail.IMailIngoingClient;
import net.sf.synoria.mail.exception.ProtocolException;
import net.sf.synoria.mail.factory.MailClientFactory;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.parser.MailMessageParser;

/**
 * Creates a folder on the server, in a parent folder or at the top.
 * 
 */
public class CreateFolderCommand extends BaseMailServiceCommand<String, Folder> {

	/**
	 * @param name name of the new folder as the user gave it
	 * @param parentFolder folder to create it in, or null for the top
	 */
	public CreateFolderCommand(Account account, String name, Folder parentFolder) {
		// The name is the command's input and the parent, possibly null, fills the folder slot.
		super(account, parentFolder, name);
	}

	/**
	 * @return the new folder, named as the server names it
	 */
	@Override
	protected Folder executeCommand(Account account, String name) throws IOException, ProtocolException {
		client = MailClientFactory.getInstance().getIngoingClient(account);
		((IMailIngoingClient) client).createFolder(null, folder, name);

		// The new folder's server name is built as the client builds it; a folder at the top takes
		// the hierarchy delimiter of the account's other folders.
		String delimiter = Folder.DELIMITER_DEFAULT;
		List<Folder> folders = account.getMailBox().getFolders();
		if (folder != null) {
			delimiter = folder.getDelimiter();
		} else if (!folders.isEmpty()) {
			delimiter = folders.get(0).getDelimiter();
		}
		// Only the server name is encoded; the label keeps the name as typed.
		String serverName = new MailMessageParser().encodeFolderName(name);
		IMAPFolder created = new IMAPFolder();
		// For a parent "INBOX" with delimiter "." this gives "INBOX." followed by the encoded
		// name; at the top it is the encoded name alone.
		created.setName(folder == null ? serverName : folder.getName() + delimiter + serverName);
		created.setLabel(name);
		created.setDelimiter(delimiter);
		return created;
	}
}
