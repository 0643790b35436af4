/*
 * Reads the person identity and the signature list from a parsed settings document into one
 * PersonalData. Each section is read only when exactly one element with that tag exists anywhere
 * in the document. Otherwise a blank PersonIdentity or an empty signature map is kept. Signatures
 * are keyed by their id attribute, and the one whose id equals the default-id attribute becomes
 * the default.
 */
package net.sf.synoria.app.model.io;

import java.util.HashMap;
import java.util.Map;

import net.sf.synoria.app.model.PersonIdentity;
import net.sf.synoria.app.model.PersonSignature;
import net.sf.synoria.app.model.PersonalData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PersonalDataReader extends AppBaseSettingsReader {

	public PersonalData read(final Document document) throws Exception {
		final PersonalData pd = new PersonalData();
		PersonIdentity pi = new PersonIdentity();
		Map<String, PersonSignature> signatureMap = new HashMap<String, PersonSignature>();
		// A document-wide search, so zero matches or more than one match both leave the blank
		// identity in place.
		NodeList nodes = document.getElementsByTagName("person-identity");
		if(nodes.getLength() == 1) {
			pi = readPersonIdentity((Element)nodes.item(0));
		}
		nodes = document.getElementsByTagName("signatures");
		if(nodes.getLength() == 1) {
			final Element signaturesNode = (Element)nodes.item(0);
			final String defaultId = signaturesNode.getAttribute("default-id");
			// The variable nodes is reused, but this search is limited to descendants of the
			// signatures element.
			nodes = signaturesNode.getElementsByTagName("signature");
			if(nodes.getLength() > 0) {
				PersonSignature ps = null;
				Element signatureNode = null;
				for(int i = 0; i < nodes.getLength(); ++i) {
					signatureNode = (Element)nodes.item(i);
					ps = new PersonSignature();
					ps.setUuid(signatureNode.getAttribute("id"));
					ps.setName(signatureNode.getElementsByTagName("name").item(0).getTextContent());
					ps.setBody(signatureNode.getElementsByTagName("body").item(0).getTextContent());
					// If two signatures share an id, the later one replaces the earlier one in the
					// map.
					signatureMap.put(ps.getUuid(), ps);
					// The writer stores "-1" when there is no default. Unless some signature has
					// id "-1", nothing matches and the default stays unset.
					if(ps.getUuid().equals(defaultId))
						pd.setDefaultSignature(ps);
				} //<- for ->//
			} //<- if nodes.length() ->//
		} //<- if nodes.length() ->//
		pd.setPersonIdentity(pi);
		pd.setSignatures(signatureMap);
		return pd;
	}
	
}
