package net.sf.synoria.app.account;

import net.sf.synoria.app.model.ServerSettings;
import net.sf.synoria.mail.Protocol;

public class AccountServerBean {

	/**
	 * Connection security holds a Protocol id and starts as NONE until set or read from settings.
	 */
	private int connectionSecurity = Protocol.NONE.getId();
	private ServerSettings serverSettings;

	public AccountServerBean() {
		super();
	}

	/**
	 * @param other
	 */
	public AccountServerBean(final AccountServerBean other) {
		super();
		this.connectionSecurity = other.getConnectionSecurity();
		// Settings are copied so the two beans never share one ServerSettings.
		this.serverSettings = new ServerSettings(other.getServerSettings());
	}

	/**
	 * @return the connectionSecurity
	 */
	public int getConnectionSecurity() {
		return this.connectionSecurity;
	}

	/**
	 * @param theConnectionSecurity the connectionSecurity to set
	 */
	public void setConnectionSecurity(int theConnectionSecurity) {
		this.connectionSecurity = theConnectionSecurity;
	}

	/**
	 * @return true if server uses SSL
	 */
	public boolean isUseSSL() {
		return Protocol.getById(connectionSecurity).equals(Protocol.SSL);
	}

	/**
	 * @return true if server uses TLS
	 */
	public boolean isUseStartTls() {
		return Protocol.getById(connectionSecurity).equals(Protocol.TLS);
	}

	/**
	 * With the default port, the port comes from the protocol and the security mode together;
	 * otherwise the stored port is used.
	 */
	public int getPort() {

		// Uses the field directly, so this fails if settings were never set or fetched.
		if (serverSettings.isUseDefaultPort()) {

			return Protocol.getById(serverSettings.getProtocolType())
					.getPortDefault(Protocol.getById(connectionSecurity));
		} else {
			return serverSettings.getPort();
		}
	}

	/**
	 * @return the serverSettings
	 */
	public ServerSettings getServerSettings() {
		if (serverSettings == null) {
			serverSettings = new ServerSettings();
		}
		return this.serverSettings;
	}

	/**
	 * @param theServerSettings the serverSettings to set
	 */
	public void setServerSettings(ServerSettings theServerSettings) {
		this.serverSettings = theServerSettings;
	}
}
