/*
 * Lists mail, proxy and security protocols, each with a numeric id. Only POP3, IMAP and SMTP carry
 * default plain and secure ports. Callers pass a security value to pick the port, and `getById`
 * maps stored ids back to constants.
 */
package net.sf.synoria.mail;

public enum Protocol {
	POP3(0, 110, 995),
	IMAP(1, 143, 993),
	SMTP(2, 25, 465),
	SOCKS(3),
	HTTP(4),
	SSL(5),
	TLS(6),
	NONE(-1);

	private int id;
	private int portDefault;
	private int portSecureDefault;

	Protocol(int id, int portDefault, int portSecureDefault) {
		this.id = id;
		this.portDefault = portDefault;
		this.portSecureDefault = portSecureDefault;
	}

	/**
	 * Ports stay 0 for protocols built through this constructor.
	 */
	Protocol(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * `security` must be non-null; `IMAP.getPortDefault(NONE)` gives 143, while SSL or TLS gives
	 * 993.
	 */
	public int getPortDefault(Protocol security) {
		if (security.equals(Protocol.NONE)) {
			return portDefault;
		} else {
			return portSecureDefault;
		}
	}

	/**
	 * Returns null when no constant has the given id.
	 */
	public static Protocol getById(int id) {
		for (Protocol protocol : values()) {
			if (protocol.getId() == id) {
				return protocol;
			}
		}
		return null;
	}
}
