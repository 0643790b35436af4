package net.sf.synoria.app.extension;

/**
 * Marker of the places where an extension joins the application; {@link ExtensionProvider}
 * sorts the points by their sub-interface.
 */
public interface ExtensionPoint {

}
