package net.sf.synoria.mail.model;

import net.sf.synoria.util.StringUtil;

/**
 * Representation of an email postal addressee
 * 
 */
public final class Addressee implements PostalAddressee, Comparable {
	private String label;
	private String address;

	/**
	 * Creates an addressee
	 */
	public Addressee() {
	}

	/**
	 * Copy, creation of new object with same field content
	 * 
	 * @param addressee
	 *            cloned object reference
	 */
	public Addressee(final Addressee addressee) {
		// Copies the two string references; a null argument throws NullPointerException.
		this(addressee.getLabel(), addressee.getAddress());
	}

	/**
	 * Creates an addressee
	 * 
	 * @param label
	 *            the label
	 * @param address
	 *            the postal address
	 */
	public Addressee(final String label, final String address) {
		this.label = label;
		this.address = address;
	}

	/**
	 * @return the label
	 */
	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the address
	 */
	@Override
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Falls back to the address when the label is null or empty.
	 */
	@Override
	public String getDisplayName() {
		return toString();
	}

	@Override
	public String toString() {
		return StringUtil.isNullOrEmpty(label) ? getAddress() : getLabel();
	}

	/**
	 * Orders by descending hashCode, not by label or address, so the order has no meaning to
	 * users. Distinct objects with equal hash codes compare as 0, which sorted sets treat as
	 * duplicates.
	 */
	@Override
	public int compareTo(Object other) {
		if (this.equals(other)) {
			return 0;
		}

		// other must be non-null, or hashCode throws NullPointerException.
		if (this.hashCode() > other.hashCode()) {
			return -1;
		}

		if (this.hashCode() < other.hashCode()) {
			return 1;
		}

		return 0;
	}

}
