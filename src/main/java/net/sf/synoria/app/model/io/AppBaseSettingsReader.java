/*
 * Shared DOM helpers that subclasses call to turn settings elements into PersonIdentity,
 * ServerSettings and UserCredentials objects. Each helper takes the first descendant with the
 * expected tag name under the given node and reads its text content, so a same-named element
 * nested deeper also matches. A missing child makes item(0) return null, and the following
 * getTextContent call then throws. UserDataReader catches that for the personal data and proxy
 * sections and falls back to defaults.
 */
package net.sf.synoria.app.model.io;

import java.io.File;

import net.sf.synoria.app.DataNodeName;
import net.sf.synoria.app.model.PersonIdentity;
import net.sf.synoria.app.model.ServerSettings;
import net.sf.synoria.app.model.UserCredentials;
import net.sf.synoria.util.CryptoValueProceeder;
import net.sf.synoria.util.StringUtil;

import org.w3c.dom.Element;

public abstract class AppBaseSettingsReader {

	protected PersonIdentity readPersonIdentity(final Element personIdentityNode) {
		final PersonIdentity pi = new PersonIdentity();
		pi.setName(personIdentityNode.getElementsByTagName(DataNodeName.NAME.label()).item(0).getTextContent());
		pi.setSurname(personIdentityNode.getElementsByTagName(DataNodeName.SURNAME.label()).item(0).getTextContent());
		// Boolean.valueOf(String) gives true only for "true" in any letter case, so empty or other
		// text reads as false.
		pi.setSurnameFirst(Boolean.valueOf(personIdentityNode.getElementsByTagName(DataNodeName.SURNAME_FIRST.label()).item(0).
				getTextContent()));
		return pi;
	}
	
	protected ServerSettings readServerSettings(final Element serverNode) {
		final ServerSettings ss = new ServerSettings();
		ss.setHost(serverNode.getElementsByTagName(DataNodeName.HOST.label()).item(0).getTextContent());
		final Element portNode = (Element)serverNode.getElementsByTagName(DataNodeName.PORT.label()).item(0);
		String strvalue = portNode.getTextContent();
		// An empty port element maps to 0, the same value the writer sends as null text.
		// Non-numeric text throws NumberFormatException.
		ss.setPort(StringUtil.isNullOrEmpty(strvalue) ? 0 : Integer.parseInt(strvalue));
		// DOM getAttribute returns an empty string for a missing attribute, so an absent
		// use-default attribute reads as false.
		strvalue = portNode.getAttribute("use-default");
		ss.setUseDefaultPort(StringUtil.isNullOrEmpty(strvalue) ? false : Boolean.valueOf(strvalue));
		// Unlike the port, the protocol type has no empty-text check, so blank text here throws
		// NumberFormatException.
		ss.setProtocolType(Integer.parseInt(serverNode.getElementsByTagName(DataNodeName.PROTOCOL_TYPE.label()).item(0).
				getTextContent()));
		return ss;
	}
	
	protected UserCredentials readUserCredentials(final Element credentialNode, final File keyFile) throws
			Exception {
		final UserCredentials uc = new UserCredentials();
		uc.setUserName(credentialNode.getElementsByTagName(DataNodeName.USERNAME.label()).item(0).getTextContent());
		final String strpass = credentialNode.getElementsByTagName(DataNodeName.PASSWORD.label()).item(0).getTextContent();
		// Empty password text gives a null password without calling the decoder. Otherwise the
		// text is decoded with the key file the caller passes in.
		uc.setPassword(StringUtil.isNullOrEmpty(strpass) ? null : CryptoValueProceeder.decodePassword(strpass, keyFile));
		return uc;
	}
	
}
