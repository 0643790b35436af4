package net.sf.synoria.app.model;

/**
 * A user name and password used to log in to a server.
 */
public class UserCredentials {

	private String userName;
	private char[] password;


	public UserCredentials() {}


	/**
	 * Copy constructor; the password array is copied, so the two objects never share it.
	 */
	public UserCredentials( UserCredentials credentials ) {
		this.userName = credentials.getUserName();
		// A null password stays null instead of failing on clone.
		this.password = credentials.getPassword() == null ? null : credentials.getPassword().clone();
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName( String userName ) {
		this.userName = userName;
	}


	/**
	 * @return the password, or null if none is set
	 */
	public char[] getPassword() {
		return password;
	}


	public void setPassword( char[] password ) {
		// Unlike the copy constructor, the setter keeps the given array itself, so later changes
		// by the caller show here.
		this.password = password;
	}

}
