/*
 * Writes a ProxySettings as a proxy-settings element appended to the document root, in the layout
 * ProxySettingsReader expects. The password is encoded with the given key file.
 */
package net.sf.synoria.app.model.io;

import java.io.File;

import net.sf.synoria.app.model.ProxySettings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProxySettingsWriter extends AppBaseSettingsWriter {

	public void write(final Document document, final File keyFile, final ProxySettings ps) throws Exception {
		final Element proxySettingsNode = document.createElement("proxy-settings");
		appendChild("use-proxy", Boolean.toString(ps.isUseProxy()), proxySettingsNode, document);
		proxySettingsNode.appendChild(createServerElement("server", ps.getServerSettings(), document));
		appendChild("use-auth", Boolean.toString(ps.isUseAuthentication()), proxySettingsNode, document);
		// The username and password become direct children of proxy-settings, not of a wrapper
		// element.
		createUserCredentials(ps.getUserCredentials(), proxySettingsNode, document, keyFile);
		document.getDocumentElement().appendChild(proxySettingsNode);
	}
	
}
