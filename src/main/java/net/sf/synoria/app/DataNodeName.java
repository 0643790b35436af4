/*
 * Maps each node of the XML data document to the element name it uses; callers read it through
 * label(), so SURNAME_FIRST gives "surname-first".
 */
package net.sf.synoria.app;

/**
 * Defines nodes names in xml-data document.
 *
 */
public enum DataNodeName {

    HOST("host"),
    PORT("port"),
    PROTOCOL_TYPE("protocol-type"),
    USERNAME("username"),
    PASSWORD("password"),
    NAME("name"),
    SURNAME("surname"),
    SURNAME_FIRST("surname-first"),
    PERSON_IDENTITY("person-identity"),
    DOWNLOAD_LETTER_BODY("download-letter-body"),
    SYNC_FOLDERS_AT_STARTUP("sync-folders-at-startup");

    private String label;

    DataNodeName(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
