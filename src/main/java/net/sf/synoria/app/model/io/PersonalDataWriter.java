/*
 * Serialises PersonalData into a personal-data element holding the person identity and a
 * signatures list, then appends it to the document root. The root element must therefore exist
 * before write is called. Signature names and bodies go into CDATA children through
 * appendChildCData.
 */
package net.sf.synoria.app.model.io;

import java.util.Iterator;
import java.util.Map;

import net.sf.synoria.app.model.PersonSignature;
import net.sf.synoria.app.model.PersonalData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PersonalDataWriter extends AppBaseSettingsWriter {
	
	public void write(final Document document, final PersonalData pd) throws Exception {
		final Element personalDataNode = document.createElement("personal-data");
		final Element personIdentityNode = createPersonIdentityElement(pd.getPersonIdentity(), document);
		final Map<String, PersonSignature> signatureMap = pd.getSignatures();
		final Element signaturesNode = document.createElement("signatures");
		Element signatureNode = null;
		PersonSignature ps = null;
		// Signatures are written in the map's own iteration order.
		for(Iterator<PersonSignature> ir = signatureMap.values().iterator(); ir.hasNext(); ) {
			ps = ir.next();
			signatureNode = document.createElement("signature");
			appendChildCData("name", ps.getName(), signatureNode, document);
			appendChildCData("body", ps.getBody(), signatureNode, document);
			// This id is the key PersonalDataReader uses both for the map and for matching
			// default-id.
			signatureNode.setAttribute("id", ps.getUuid());
			signaturesNode.appendChild(signatureNode);
		}
		PersonSignature defaultSignature = pd.getDefaultSignature();
		// "-1" marks that there is no default signature.
		signaturesNode.setAttribute("default-id", defaultSignature == null ? "-1" : defaultSignature.getUuid());
		personalDataNode.appendChild(personIdentityNode);
		personalDataNode.appendChild(signaturesNode);
		document.getDocumentElement().appendChild(personalDataNode);
	}
	
}
