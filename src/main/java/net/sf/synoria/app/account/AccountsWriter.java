package net.sf.synoria.app.account;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import net.sf.synoria.app.DataNodeName;
import net.sf.synoria.app.model.io.AppBaseSettingsWriter;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.MailBox;
import net.sf.synoria.mail.model.MailBoxPreferences;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes accounts into DOM document.
 */
public class AccountsWriter extends AppBaseSettingsWriter {

	/**
	 * @param document
	 * @param accounts to write
	 * @param xmlFile account setting file
	 */
	public void write(final Document document, final Collection<Account> accounts, final File xmlFile)
			throws Exception {

		// Accounts node is written even if there is no any record.
		Element accountsContainer = document.createElement("accounts");

		// Each account must be an AccountBean or the cast throws ClassCastException.
		for (Account a : accounts) {

			final AccountBean account = (AccountBean) a;

			final Element accountElement = document.createElement("account");
			accountElement.setAttribute("uuid", account.getUuid());
			appendChild("name", account.getTitle(), accountElement, document);
			createUserCredentials(account.getUserCredentials(), accountElement, document, xmlFile);
			appendChild("e-mail", account.getEmailAddress(), accountElement,
					document);
			appendChild("active", Boolean.toString(account.isActive()),
					accountElement, document);

			accountElement.appendChild(createServerElement("ingoing-server",
					account.getIngoingServer(), document));
			accountElement.appendChild(createServerElement("outgoing-server",
					account.getOutgoingServer(), document));

			// Preferences may be null for accounts read without a mailbox node, which makes
			// createMailBoxElement fail.
			accountElement.appendChild(createMailBoxElement(account.getMailBox(), account.getMailBoxPreferences(),
					document, Protocol.getById(account.getIngoingServer().getServerSettings()
							.getProtocolType())));

			accountsContainer.appendChild(accountElement);
		}

		// The container is added even when empty, under the existing document root.
		document.getDocumentElement().appendChild(accountsContainer);
	}

	/**
	 * @param nodeName server element node name.
	 * @param serverBean model with all value attributes.
	 * @param document
	 */
	private Element createServerElement(final String nodeName, final AccountServerBean serverBean,
			final Document document) {

		Element serverElement = super.createServerElement(nodeName,
				serverBean.getServerSettings(), document);

		appendChild("conn-security",
				Integer.toString(serverBean.getConnectionSecurity()), serverElement, document);

		return serverElement;
	}

	/**
	 * @param mailBox
	 * @param mailBoxPreferences
	 * @param document
	 * @param protocol
	 * @return element that represents mailBox.
	 */
	private Element createMailBoxElement(final MailBox mailBox, final MailBoxPreferences mailBoxPreferences,
			final Document document, final Protocol protocol) {

		Element mailBoxElement = document.createElement("mailbox");

		Element settingsElement = document.createElement("settings");

		// store only some mailbox preferences.
		appendChild(DataNodeName.DOWNLOAD_LETTER_BODY.label(),
				Boolean.toString(mailBoxPreferences.isDownloadCompleteLetter()), settingsElement, document);

		appendChild(DataNodeName.SYNC_FOLDERS_AT_STARTUP.label(),
				Boolean.toString(mailBoxPreferences.isSynchronizeFoldersAtStartup()), settingsElement,
				document);

		// POP3 folders are never written because the reader rebuilds them.
		if (!protocol.equals(Protocol.POP3)) {

			// folders container
			Element foldersElement = document.createElement("folders");
			Collection<Element> foldersElements = new ArrayList<Element>();
			// The tree is flattened, each folder naming its parent; example: INBOX then
			// INBOX/Sent, with Sent carrying parent="INBOX".
			createFolderElements(mailBox.getFolders(), null, foldersElements, document);

			for (Element element : foldersElements) {
				foldersElement.appendChild(element);
			}
			mailBoxElement.appendChild(foldersElement);
		}
		// Settings are appended after folders; the reader finds both by tag name, so order does
		// not affect reading.
		mailBoxElement.appendChild(settingsElement);
		return mailBoxElement;
	}

	/**
	 * Converts list of folder into relevant document element.
	 * 
	 * @param childFolders
	 * @param root null if this is root
	 * @param folderElements to fill in
	 * @param document parent of any element.
	 */
	private void createFolderElements(final Collection<Folder> childFolders,
			final Folder root, final Collection<Element> folderElements, final Document document) {

		for (Folder f : childFolders) {

			// Parent is added before its children so the reader can attach every child on the way.
			folderElements.add(createFolderElement(f, root, document));

			// here is Recursive calling, all sub-folder must be included in the result.
			createFolderElements(f.getChildren(), f, folderElements, document);
		}
	}

	/**
	 * @param folder
	 * @param root
	 * @param document
	 * @return new Element that represents folder.
	 */
	private Element createFolderElement(final Folder folder, final Folder root, final Document document) {

		final Element folderElement = document.createElement("folder");
		folderElement.setAttribute("name", folder.getName());
		folderElement.setAttribute("label", folder.getLabel());
		folderElement.setAttribute("selectable",
				Boolean.toString(folder.isSelectable()));
		folderElement.setAttribute("children-allowed",
				Boolean.toString(folder.isChildrenAllowed()));
		folderElement.setAttribute("delimiter", folder.getDelimiter());

		// Root folders get no parent attribute, which the reader treats as top level.
		if (root != null) {
			folderElement.setAttribute("parent", root.getName());
		}
		folderElement.setAttribute("enabled", Boolean.toString(folder.isEnabled()));
		return folderElement;
	}
}
