package net.sf.synoria.app.extension.letter;

import net.sf.synoria.app.extension.ExtensionPoint;
import net.sf.synoria.mail.cache.PostalAddresseeCacheAdapter;

/**
 * Adds address books to the postal addressee cache.
 */
public interface PostalAddresseeCacheExtensionPoint extends ExtensionPoint {

	/**
	 * @return the adapters to add to the cache at start-up
	 */
	PostalAddresseeCacheAdapter[] adapters();

}
