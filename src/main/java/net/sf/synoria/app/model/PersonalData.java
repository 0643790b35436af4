/*
 * Groups a person's identity with named signatures and a chosen default signature. Both
 * constructors start with an empty signature map, so getSignatures returns a map unless
 * setSignatures replaces it.
 */
package net.sf.synoria.app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for storing some personal data, like identity and signatures
 */
public class PersonalData {
	
	private PersonIdentity personIdentity;
	/**
	 * Keyed by a string name; it is a HashMap, so iteration order is not defined.
	 */
	private Map<String, PersonSignature> signatures;
	private PersonSignature defaultSignature;
	
	
	public PersonalData() {
		signatures = new HashMap<String, PersonSignature>();
	}
	
	
	public PersonalData( PersonIdentity personIdentity ) {
		// Chaining to the no-arg constructor makes sure the signature map is created here too.
		this();
		
		this.personIdentity = personIdentity;
	}


	public PersonIdentity getPersonIdentity() {
		return personIdentity;
	}


	public void setPersonIdentity( PersonIdentity personIdentity ) {
		this.personIdentity = personIdentity;
	}
	
	
	public Map<String, PersonSignature> getSignatures() {
		// Returns the live map, so changes made by callers alter this object directly.
		return signatures;
	}


	public void setSignatures( Map<String, PersonSignature> signatures ) {
		this.signatures = signatures;
	}


	public PersonSignature getDefaultSignature() {
		return defaultSignature;
	}
	

	public void setDefaultSignature( PersonSignature defaultSignature ) {
		this.defaultSignature = defaultSignature;
	}

}
