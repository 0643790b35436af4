package net.sf.synoria.app.model;

/**
 * Connection data of a server: host, port, whether the protocol's default port is used, and the
 * protocol id (see {@link net.sf.synoria.mail.Protocol}).
 */
public class ServerSettings {

	private String host;
	/**
	 * The port is kept even when useDefaultPort is true; this class does not decide which port
	 * applies.
	 */
	private int port;
	private boolean useDefaultPort;
	/**
	 * An int id, see Protocol, rather than an enum, so any int is accepted.
	 */
	private int protocolType;


	public ServerSettings() {}


	/**
	 * Copy constructor; all fields are strings or primitives, so the copy shares nothing.
	 */
	public ServerSettings( ServerSettings settings ) {
		this.host = settings.getHost();
		this.port = settings.getPort();
		this.useDefaultPort = settings.isUseDefaultPort();
		this.protocolType = settings.getProtocolType();
	}


	public String getHost() {
		return host;
	}


	public void setHost( String host ) {
		this.host = host;
	}


	public int getPort() {
		return port;
	}


	public void setPort( int port ) {
		this.port = port;
	}


	public boolean isUseDefaultPort() {
		return useDefaultPort;
	}


	public void setUseDefaultPort( boolean useDefaultPort ) {
		this.useDefaultPort = useDefaultPort;
	}


	public int getProtocolType() {
		return protocolType;
	}


	public void setProtocolType( int protocolType ) {
		this.protocolType = protocolType;
	}

}
