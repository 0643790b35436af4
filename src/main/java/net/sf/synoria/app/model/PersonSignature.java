package net.sf.synoria.app.model;

/**
 * A signature of the user: an id, a name and the text appended to letters.
 */
public class PersonSignature {

	/**
	 * The uuid is a String id set by the caller; nothing here creates or checks it.
	 */
	private String uuid;
	private String name;
	private String body;


	public PersonSignature() {}


	public String getUuid() {
		return uuid;
	}


	public void setUuid( String uuid ) {
		this.uuid = uuid;
	}


	public String getName() {
		return name;
	}


	public void setName( String name ) {
		this.name = name;
	}


	public String getBody() {
		return body;
	}


	public void setBody( String body ) {
		this.body = body;
	}


	/**
	 * The name, which is what signature lists show.
	 */
	@Override
	public String toString() {
		// Returns null until setName is called.
		return name;
	}

}
