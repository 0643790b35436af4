/*
 * Stores whether a proxy is used, whether it needs authentication, its server settings and its
 * credentials. The two nested objects are created lazily on first get, so their getters never
 * return null. The copy constructor relies on this and builds fresh ServerSettings and
 * UserCredentials from the source's values.
 */
package net.sf.synoria.app.model;

/**
 * Class for storing application proxy settings.
 */
public class ProxySettings {
	
	private boolean useProxy;
	private boolean useAuthentication;
	private ServerSettings serverSettings;
	private UserCredentials userCredentials;
	
	
	public ProxySettings() {}
	
	
	/**
	 * Copying through the getters means even a default-constructed source yields non-null nested
	 * objects. The source must be non-null.
	 */
	public ProxySettings( ProxySettings settings ) {
		this.useProxy = settings.isUseProxy();
		this.useAuthentication = settings.isUseAuthentication();
		this.serverSettings = new ServerSettings( settings.getServerSettings() );
		this.userCredentials = new UserCredentials( settings.getUserCredentials() );
	}
	
	
	
	public ServerSettings getServerSettings() {
		// Lazy creation means an unconfigured ProxySettings hands out an empty ServerSettings
		// rather than null.
		if ( serverSettings == null ) serverSettings = new ServerSettings();

		return serverSettings;
	}


	public void setServerSettings( ServerSettings serverSettings ) {
		this.serverSettings = serverSettings;
	}


	public UserCredentials getUserCredentials() {
		if ( userCredentials == null ) userCredentials = new UserCredentials();

		return userCredentials;
	}


	/**
	 * Setting null is allowed; the next getUserCredentials call replaces it with a new empty
	 * instance.
	 */
	public void setUserCredentials( UserCredentials userCredentials ) {
		this.userCredentials = userCredentials;
	}


	public boolean isUseProxy() {
		return useProxy;
	}


	public void setUseProxy( boolean useProxy ) {
		this.useProxy = useProxy;
	}


	public boolean isUseAuthentication() {
		return useAuthentication;
	}


	public void setUseAuthentication( boolean useAuthentication ) {
		this.useAuthentication = useAuthentication;
	}

}
