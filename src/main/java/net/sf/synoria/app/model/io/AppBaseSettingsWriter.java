/*
 * Builds DOM elements in the layout AppBaseSettingsReader parses: person identity, server and user
 * credentials. Named text children are added with appendChild, inherited from XmlWriter, which
 * also returns the created element. Tag names come from DataNodeName labels, shared with the
 * reader. Subclasses combine these helpers into their own sections and attach those sections to
 * the document root.
 */
package net.sf.synoria.app.model.io;

import java.io.File;

import net.sf.synoria.app.DataNodeName;
import net.sf.synoria.app.model.PersonIdentity;
import net.sf.synoria.app.model.ServerSettings;
import net.sf.synoria.app.model.UserCredentials;
import net.sf.synoria.util.CryptoValueProceeder;
import net.sf.synoria.util.XmlWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AppBaseSettingsWriter extends XmlWriter {
	
	protected Element createPersonIdentityElement(final PersonIdentity pi, final Document document) throws Exception {
		final Element personIdentityElement = document.createElement(DataNodeName.PERSON_IDENTITY.label());
		appendChild(DataNodeName.NAME.label(), pi.getName(), personIdentityElement, document);
		appendChild(DataNodeName.SURNAME.label(), pi.getSurname(), personIdentityElement, document);
		// Written as "true" or "false", which the reader turns back into a boolean with
		// Boolean.valueOf.
		appendChild(DataNodeName.SURNAME_FIRST.label(), Boolean.toString(pi.isSurnameFirst()), personIdentityElement, document);
		return personIdentityElement;
	}
	
	/**
	 * The name parameter is the tag of the returned element, for example "server" from
	 * ProxySettingsWriter. The element is not attached here, so the caller must append it.
	 */
	protected Element createServerElement(final String name, final ServerSettings ss, final Document doc) {
		final Element serverElement = doc.createElement(name);
		appendChild(DataNodeName.HOST.label(), ss.getHost(), serverElement, doc);
		// A port of 0 or less is passed as null, while port 8080 becomes "8080". The reader turns
		// empty port text back into 0.
		final String portValue = ss.getPort() > 0 ? Integer.toString(ss.getPort()) : null;
		Element portElement = appendChild(DataNodeName.PORT.label(), portValue, serverElement, doc);
		// The attribute is set on the port element returned by appendChild, which is where
		// readServerSettings looks for use-default.
		portElement.setAttribute("use-default", Boolean.toString(ss.isUseDefaultPort()));
		appendChild(DataNodeName.PROTOCOL_TYPE.label(), Integer.toString(ss.getProtocolType()), serverElement, doc);
		return serverElement;
	}
	
	/**
	 * Appends the username and password directly into the given element rather than a wrapper of
	 * its own. A matching readUserCredentials call must therefore receive that same parent
	 * element.
	 */
	protected void createUserCredentials(final UserCredentials uc, final Element credentialsElement, final Document document,
			final File keyFile) throws Exception {
		final char[] password = uc.getPassword();
		// A null or zero-length password is written as null and never encoded. Any other password
		// is encoded with keyFile.
		final String strpass = password == null || password.length <= 0 ? null :
			CryptoValueProceeder.encodePassword(uc.getPassword(), keyFile);
		appendChild(DataNodeName.USERNAME.label(), uc.getUserName(), credentialsElement, document);
		appendChild(DataNodeName.PASSWORD.label(), strpass, credentialsElement, document);
	}
	
}
