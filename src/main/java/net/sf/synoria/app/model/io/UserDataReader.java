/*
 * Fills a UserData from the settings file, reading accounts, personal data and proxy settings from
 * one parsed DOM. When the file does not exist, default personal data and proxy settings are set
 * and the method returns early. Personal data and proxy settings fall back to defaults on any
 * exception. A failure in parsing or in reading accounts propagates to the caller.
 */
package net.sf.synoria.app.model.io;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.synoria.app.account.AccountsReader;
import net.sf.synoria.app.model.PersonIdentity;
import net.sf.synoria.app.model.PersonalData;
import net.sf.synoria.app.model.ProxySettings;
import net.sf.synoria.app.model.UserData;

import org.w3c.dom.Document;

public class UserDataReader extends AppBaseSettingsReader {
	
	public void read(final String configFilePath, final String keyFilePath,
			final UserData ud) throws Exception {
		final File file = new File(configFilePath);
		// On this path setAccounts is never called, so the accounts already on ud are left as they
		// are.
		if(!file.exists()) {
			ud.setProxySettings(new ProxySettings());
			ud.setPersonalData(new PersonalData(new PersonIdentity()));
			return;
		}
		final File keyFile = new File(keyFilePath);
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities from the settings file
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setExpandEntityReferences(false);
		final DocumentBuilder db = dbf.newDocumentBuilder();
		final Document document = db.parse(file);
		// Accounts are read first and without a fallback, so an exception here skips the other two
		// sections.
		ud.setAccounts(new AccountsReader().read(document, keyFile));
		PersonalData pd = null;
		try {
			pd = new PersonalDataReader().read(document);
		}
		catch(Exception e) {
			pd = new PersonalData(new PersonIdentity());
		}
		ProxySettings ps = null;
		try {
			ps = new ProxySettingsReader().read(document, keyFile);
		}
		catch(Exception e) {
			// Any failure, including a missing use-auth element or unreadable port text, gives a
			// fresh default ProxySettings.
			ps = new ProxySettings();
		}
		ud.setPersonalData(pd);
		ud.setProxySettings(ps);
	}
	
}
