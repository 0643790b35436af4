package net.sf.synoria.mail.model;

/**
 * An email address paired with an optional human-readable label.
 */
public interface PostalAddressee {

	/**
	 * @return the label
	 */
	public String getLabel();

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label);

	/**
	 * @return the address
	 */
	public String getAddress();

	/**
	 * 
	 * @return the best {@link String} to represent the object in a user
	 *         interface
	 */
	public String getDisplayName();
}
