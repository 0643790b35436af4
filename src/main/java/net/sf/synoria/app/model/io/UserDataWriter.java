/*
 * Saves a UserData by building a new document with a user-data root. The accounts, personal data
 * and proxy writers each then append their section to it. Finally the document is handed to the
 * inherited transform together with the target path.
 */
package net.sf.synoria.app.model.io;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.synoria.app.account.AccountsWriter;
import net.sf.synoria.app.model.UserData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserDataWriter extends AppBaseSettingsWriter {

	public void write(final String configFilePath, final String keyFilePath,
			final UserData ud) throws Exception {
		final File keyFile = new File(keyFilePath);
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		final DocumentBuilder db = dbf.newDocumentBuilder();
		final Document document = db.newDocument();
		final Element rootElement = document.createElement("user-data");
		// The root has to be attached before the section writers run, because PersonalDataWriter
		// and ProxySettingsWriter append to getDocumentElement.
		document.appendChild(rootElement);
		new AccountsWriter().write(document, ud.getAccounts(), keyFile);
		new PersonalDataWriter().write(document, ud.getPersonalData());
		new ProxySettingsWriter().write(document, keyFile, ud.getProxySettings());
		super.transform(document, configFilePath);
	}
	
}
