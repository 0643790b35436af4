/*
 * Holds the mail implementation configuration read by JAXB from a "configuration" root element: a
 * description attribute and a list of protocol entries wrapped in a "protocols" element, each
 * naming a client class and a protocol class. Entries are looked up by their numeric id.
 */
package net.sf.synoria.mail.factory;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Mail implementation configuration: the protocols with their client and protocol classes.
 */
@XmlRootElement(name = "configuration")
@XmlSeeAlso(ImplConfigProtocol.class)
public class ImplConfig {
    @XmlElementWrapper(name = "protocols")
    @XmlSchemaType(name = "protocol", type = ImplConfigProtocol.class)
    private List<ImplConfigProtocol> protocol;
    private String description;

    /**
     * Marked transient so JAXB binds the field rather than this getter.
     */
    @XmlTransient
    public List<ImplConfigProtocol> getProtocolList() {
        return protocol;
    }

    /**
     * Linear search by id; returns the first entry whose id matches, or null when none does.
     */
    public ImplConfigProtocol getProtocol(int protocolId) {
        for (ImplConfigProtocol protocol : this.protocol) {
            if (protocol.getId() == protocolId) {
                return protocol;
            }
        }

        return null;
    }

    @XmlAttribute
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
