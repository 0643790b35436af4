/*
 * Base for writers that build a DOM document through the helper methods and then save it with
 * `transform`. The helpers attach new elements to a given parent, and `transform` serialises the
 * whole document to the named file with indented, standalone output.
 */
package net.sf.synoria.util;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class XmlWriter {

	/**
	 * Returns the new element so callers can nest further children under it.
	 */
	protected Element appendChild(String tagName, String tagValue,
			Element parent, Document doc) {
		Element item = doc.createElement(tagName);
		item.setTextContent(tagValue);
		parent.appendChild(item);
		return item;
	}

	protected void appendChildCData(String tagName, String tagValue,
			Element parent, Document doc) {
		Element element = doc.createElement(tagName);
		parent.appendChild(element);
		// The tag name is only initial CDATA content; the next line replaces it with `tagValue`.
		CDATASection cdata = doc.createCDATASection(tagName);
		cdata.setTextContent(tagValue);
		element.appendChild(cdata);
	}

	protected void transform(Document doc, String filename) throws Exception {
		TransformerFactory transformerFactory = TransformerFactory
				.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(new File(filename));

		// Indentation only affects layout, not the parsed content.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
		transformer.transform(source, result);
	}
}
