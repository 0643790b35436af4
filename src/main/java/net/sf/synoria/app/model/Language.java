package net.sf.synoria.app.model;

/**
 * A language of the application GUI, as listed in the language data: a numeric code, the locale
 * code ("default" or language_COUNTRY) and the label shown to the user.
 */
public class Language {

	private int code;
	private String localeCode;
	private String label;


	/**
	 * All fields start as 0 or null; an instance is filled through the setters after this
	 * constructor.
	 */
	public Language() {}


	public int getCode() {
		return code;
	}


	public void setCode( int code ) {
		this.code = code;
	}


	public String getLocaleCode() {
		return localeCode;
	}


	public void setLocaleCode( String localeCode ) {
		this.localeCode = localeCode;
	}


	public String getLabel() {
		return label;
	}


	public void setLabel( String label ) {
		this.label = label;
	}

}
