package net.sf.synoria.mail.cache;

import java.util.List;

import net.sf.synoria.mail.model.PostalAddressee;

/**
 * Registry for {@link PostalAddressee}
 * 
 */
public interface PostalAddresseeCacheAdapter {

	/**
	 * Registry lookups are keyed by the addressee's address.
	 */
	public boolean isRegistered(PostalAddressee postalAddressee);

	public boolean isPersonal(PostalAddressee postalAddressee);

	public void updatePersonal(String username, List<String> addresses);

	/**
	 * Looks for PostalAddress in cache.
	 * 
	 * @param address
	 *            a postal address (email).
	 * @return {@link PostalAddressee} with the same address or null if not
	 *         found.
	 */
	public PostalAddressee findByAddress(String address);

	/**
	 * Looks for {@link PostalAddressee} object with the same address and
	 * updates label with the same value.
	 * 
	 * @param addressee
	 *            target object to look for.
	 */
	public void fill(PostalAddressee addressee);

	/**
	 * Looks for {@link PostalAddressee} object with the same address and
	 * updates label with the same value for each objects in target collection.
	 * 
	 * @param addressees
	 *            collection of target objects to look for.
	 */
	public void fill(List<PostalAddressee> addressees);
}
