package net.sf.synoria.app.extension;

import net.sf.synoria.app.ResourceContext;

/**
 * What the application hands to an extension on startup.
 */
public interface ExtensionContext {

	/**
	 * @return the path of the extension's own data dir, ending with a separator; null for
	 *         smooth extensions
	 */
	String getExtensionDataDir();

	/**
	 * @return the labels and icons of the application and of the extensions' bundles
	 */
	ResourceContext getResourceContext();

}
