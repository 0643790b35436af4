/*
 * Reads the first proxy-settings element into a ProxySettings: use-proxy flag, server block,
 * use-auth flag and credentials. Any missing element throws, and UserDataReader then replaces the
 * result with a default ProxySettings.
 */
package net.sf.synoria.app.model.io;

import java.io.File;

import net.sf.synoria.app.model.ProxySettings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProxySettingsReader extends AppBaseSettingsReader {

	public ProxySettings read(final Document document, final File keyFile) throws Exception {
		final ProxySettings ps = new ProxySettings();
		final Element proxyNode = (Element)document.getElementsByTagName("proxy-settings").item(0);
		ps.setUseProxy(Boolean.valueOf(proxyNode.getElementsByTagName("use-proxy").item(0).getTextContent()));
		ps.setServerSettings(readServerSettings((Element)proxyNode.getElementsByTagName("server").item(0)));
		ps.setUseAuthentication(Boolean.valueOf(proxyNode.getElementsByTagName("use-auth").item(0).getTextContent()));
		// Credentials are read straight under proxy-settings, matching ProxySettingsWriter, which
		// places the username and password there.
		ps.setUserCredentials(readUserCredentials(proxyNode, keyFile));
		return ps;
	}
	
}
