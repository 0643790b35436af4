package net.sf.synoria.app.state;

import java.util.Locale;

/**
 * States of the application as the entry point shows them.
 */
public enum State {
	CHECKING, UNREAD, UNREAD_INACTIVE, NORMAL, NORMAL_INACTIVE, ERROR;

	/**
	 * @return the constant name in lower case, as used in icon and tooltip keys (e.g.
	 *         "normal_inactive")
	 */
	public String nameLowerCase() {
		return name().toLowerCase(Locale.ENGLISH);
	}
}
