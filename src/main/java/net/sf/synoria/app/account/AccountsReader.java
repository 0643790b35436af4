package net.sf.synoria.app.account;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import net.sf.synoria.app.DataNodeName;
import net.sf.synoria.app.model.io.AppBaseSettingsReader;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.impl.mailbox.FolderAttribute;
import net.sf.synoria.mail.impl.mailbox.IMAPFolder;
import net.sf.synoria.mail.impl.mailbox.MailBoxImpl;
import net.sf.synoria.mail.impl.mailbox.POP3Folder;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.MailBoxPreferences;
import net.sf.synoria.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AccountsReader extends AppBaseSettingsReader {

	/**
	 * @param document containing accounts nodes.
	 * @param xmlFile settings file
	 * @return accounts collection or empty collection.
	 */
	public Collection<Account> read(final Document document, final File xmlFile)
			throws Exception {

		Collection<Account> result = new ArrayList<Account>();

		// prepare framework for retrieving multiple accounts.
		NodeList list = document.getElementsByTagName("account");

		for (int i = 0; i < list.getLength(); i++) {

			AccountBean account = new AccountBean();
			Element element = (Element) list.item(i);

			String uuid = element.getAttribute("uuid");
			// Accounts saved without a uuid get a new random one, so it changes on each read until
			// written back.
			account.setUuid(StringUtil.isNullOrEmpty(uuid) ? UUID.randomUUID()
					.toString() : uuid);
			// name, e-mail, active, both servers and conn-security are required; a missing node
			// fails the whole read.
			account.setTitle(element
					.getElementsByTagName("name")
					.item(0).getTextContent());
			account.setEmailAddress(element
					.getElementsByTagName(
							"e-mail").item(0)
					.getTextContent());
			account.setUserCredentials(readUserCredentials(element, xmlFile));

			account.setActive(Boolean.parseBoolean(element
					.getElementsByTagName(
							"active").item(0)
					.getTextContent()));
			account.setIngoingServer(readServerElement((Element) element
					.getElementsByTagName(
							"ingoing-server").item(0)));
			account.setOutgoingServer(readServerElement((Element) element
					.getElementsByTagName(
							"outgoing-server")
					.item(0)));

			NodeList mailboxNodes = element
					.getElementsByTagName("mailbox");
			// Without a mailbox node the account keeps a lazily created empty mailbox and null
			// preferences.
			if (mailboxNodes.getLength() > 0) {

				Element mailboxElement = (Element) mailboxNodes.item(0);

				// The ingoing server must be set before this line, since the folder layout depends
				// on its protocol.
				account.setMailBox(readMailBoxElement(mailboxElement, Protocol
						.getById(account.getIngoingServer().getServerSettings()
								.getProtocolType())));

				account.setMailBoxPreferences(readMailBoxPreferences(mailboxElement));
			}
			result.add(account);
		}
		return result;
	}

	/**
	 * Creates basic attributes associated with AccountServer element.
	 * 
	 * @param serverElement
	 * @return account server
	 */
	private AccountServerBean readServerElement(final Element serverElement) {

		AccountServerBean server = new AccountServerBean();
		server.setServerSettings(super.readServerSettings(serverElement));

		// Stored as a Protocol id number; a non-numeric value throws NumberFormatException.
		server.setConnectionSecurity(Integer.parseInt(serverElement
				.getElementsByTagName(
						"conn-security")
				.item(0).getTextContent()));

		return server;
	}

	/**
	 * @param mailboxElement
	 * @return account preferences obtained by parsing mailboxElement
	 */
	private MailBoxPreferences readMailBoxPreferences(
			final Element mailboxElement) {

		MailBoxPreferences result = new MailBoxPreferences();

		NodeList list = mailboxElement
				.getElementsByTagName(DataNodeName.DOWNLOAD_LETTER_BODY.label());
		if (list.getLength() > 0) {
			// Missing preference nodes leave the MailBoxPreferences defaults in place.
			result.setDownloadCompleteLetter(Boolean.valueOf(list.item(0)
					.getTextContent()));
		}

		list = mailboxElement
				.getElementsByTagName(DataNodeName.SYNC_FOLDERS_AT_STARTUP
						.label());

		if (list.getLength() > 0) {
			result.setSynchronizeFoldersAtStartup(Boolean.valueOf(list.item(0)
					.getTextContent()));
		}

		return result;
	}

	/**
	 * Create structured (MailBox) instance based on mail-box document
	 * element.
	 * 
	 * @param mailboxElement
	 * @param protocol associated with account.
	 * @return newly created MailBox, it never result null
	 */
	private MailBoxImpl readMailBoxElement(final Element mailboxElement,
			final Protocol protocol) {

		MailBoxImpl result = new MailBoxImpl();

		// POP3 ignores stored folders and always gets one enabled folder.
		if (protocol.equals(Protocol.POP3)) {

			POP3Folder pop3Folder = new POP3Folder();
			pop3Folder.setEnabled(true);
			result.getFolders().add(pop3Folder);

			return result;
		}

		NodeList list = mailboxElement
				.getElementsByTagName("folder");
		if (list.getLength() > 0) {

			for (int i = 0; i < list.getLength(); i++) {

				Element folderElement = (Element) list.item(i);

				IMAPFolder folder = new IMAPFolder();

				folder.setName(folderElement.getAttribute("name"));
				folder.setLabel(folderElement.getAttribute("label"));
				folder.setDelimiter(folderElement.getAttribute("delimiter"));
				// Boolean.valueOf treats a missing or unrecognised attribute as false, so such a
				// folder is disabled, not selectable and gets no children.
				folder.setEnabled(Boolean.valueOf(folderElement.getAttribute("enabled")));

				if (!Boolean.valueOf(folderElement.getAttribute("selectable"))) {
					folder.addAttribute(FolderAttribute.Noselect.name());
				}

				if (!Boolean.valueOf(folderElement.getAttribute("children-allowed"))) {
					folder.addAttribute(FolderAttribute.Noinferiors.name());
				}

				String parentName = folderElement.getAttribute("parent");
				// Folders are written parent first, so a child's parent is already in the tree; a
				// parent not found yet makes parent() return null and this fails.
				if (StringUtil.isNullOrEmpty(parentName)) {
					// if this is root - add into result collection, otherwise find parent
					// and add child.
					result.getFolders().add(folder);
				} else {
					parent(parentName, result.getFolders()).getChildren().add(folder);
				}
			}
			return result;
		}

		// If there was no <folder> node stored in setting XML.
		IMAPFolder imapFolder = new IMAPFolder();
		imapFolder.setName("INBOX");
		imapFolder.setLabel("INBOX");
		imapFolder.setEnabled(true);
		result.getFolders().add(imapFolder);

		return result;
	}

	/**
	 * Retrieves parent, and sub-folder(s) for each level of
	 * recursive calling.
	 * 
	 * @param name of the parent
	 * @param rootFolders to inspect.
	 * @return parent if exist, otherwise null.
	 */
	private Folder parent(final String name, final Collection<Folder> rootFolders) {

		// Depth-first search; with duplicate names the first match in tree order wins.
		for (Folder f : rootFolders) {

			if (f.getName().equals(name)) {
				return f;
			}
			Folder result = parent(name, f.getChildren());
			if (result != null) return result;
		}
		return null;
	}
}
