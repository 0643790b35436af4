/*
 * Holds a person's name and surname and a flag that picks the order toString uses to join them for
 * display. Either part may be null, and the copy constructor duplicates all three fields.
 */
package net.sf.synoria.app.model;

import net.sf.synoria.util.StringUtil;

/**
 * Class for storing an user identity
 */
public class PersonIdentity {

	private String name;
	private String surname;
	private boolean surnameFirst;
	
	
	public PersonIdentity() {}
	
	
	public PersonIdentity( String name, String surname ) {
		this.name = name;
		this.surname = surname;
	}
	
	
	/**
	 * The id argument must be non-null, since its getters are called directly.
	 */
	public PersonIdentity( PersonIdentity id ) {
		this.name = id.getName();
		this.surname = id.getSurname();
		this.surnameFirst = id.isSurnameFirst();
	}


	public String getName() {
		return name;
	}


	public void setName( String name ) {
		this.name = name;
	}


	public String getSurname() {
		return surname;
	}


	public void setSurname( String surname ) {
		this.surname = surname;
	}


	public boolean isSurnameFirst() {
		return surnameFirst;
	}


	public void setSurnameFirst( boolean surnameFirst ) {
		this.surnameFirst = surnameFirst;
	}
	
	
	/**
	 * Transforms the person identity to string according to the 
	 * {@code surnameFirst} field value
	 */
	@Override
	public String toString() {
		// With neither part set there is nothing to show, so null is returned instead of an empty
		// string.
		if ( surname == null && name == null ) return null;
		
		String str = null;
		
		if ( surnameFirst ) {

			// With surnameFirst, a surname S and a name N give "S, N"; when one part is missing,
			// the other is used alone.
			if ( surname == null ) str = name; 
			else if ( name == null ) str = surname; 
			else str =  surname + ", " + name;
			
		} else {

			// If only a name exists, the surname part goes through StringUtil.wrapIfNull before
			// being appended after a space.
			if ( name == null ) str = surname;  
			else str = name + " " + StringUtil.wrapIfNull( surname );
		}
		
		// Trimming removes stray spaces, such as the trailing space left when the surname part is
		// empty.
		return str.trim();
	}
	
}
