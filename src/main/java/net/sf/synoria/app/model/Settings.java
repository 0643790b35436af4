package net.sf.synoria.app.model;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Class for storing some app settings, accessed through the relevant
 * getter and setter methods contained in class.
 */
public class Settings {
	
	/**
	 * User data dir (contains all user's data and settings)
	 */
	private String userDataDir,
	/**
	 * User preferences file name
	 */			
				   userPreferencesFile,
	/**
	 * User data file name 
	 */			       
				   userDataFile,
	/**
	 * User keyfile name
	 */			   
				   userKeyFile,
	/**
	 * Default user preferences file name
	 */			   
				   userPreferencesFileDefault,
	/**
	 * Folder containing all extensions 
	 */   
				   extensionsDir,
	/**
	 * Folder for managing auxiliary data of all installed extensions
	 */		   
				   extensionsDataDir,
	/**
	 * Default downloads dir used by application 
	 */		   			   			   
				   userDownloadsDirDefault,
	/**
	 * Base for storing user data
	 */		   						   
				   userDataBaseFile;
	
	/**
	 * Available languages of application GUI 
	 */	
	private List<Language> languageData;
	

	/**
	 * Paths to xml files containing language data, icon images name, 
	 * account providers data and database connection data respectively
	 */
	private String langDataPath, 
				   iconDataPath, 
				   aboutDataPath,
				   dbConnectionDataPath;
	
	
	/**
	 * Returns a path to the current system temp dir. For example, C:\TMP\
	 * 
	 * @return The path to the current system temp dir
	 */	
	public String getTempDirPath() {
		// The separator is always appended, so callers can add a file name directly, even when the
		// property already ends with one.
		return System.getProperty( "java.io.tmpdir" ) + File.separator;
	}
	
	
	/**
	 * Returns path to xml file containing some database connection data 
	 * 
	 * @return The xml file path 
	 */
	public String getDbConnectionDataPath() {
		return dbConnectionDataPath;
	}


	public void setDbConnectionDataPath( String dbConnectionDataPath ) {
		this.dbConnectionDataPath = dbConnectionDataPath;
	}


	/**
	 * Returns path to xml file containing some info about email account providers 
	 * 
	 * @return The xml file path 
	 */
	public String getAboutDataPath() {
		return aboutDataPath;
	}


	public void setAboutDataPath( String aboutDataPath ) {
		this.aboutDataPath = aboutDataPath;
	}


	/**
	 * Returns path to xml file containing some GUI language resources 
	 * 
	 * @return The xml file path 
	 */
	public String getLangDataPath() {
		return langDataPath;
	}


	public void setLangDataPath( String langDataPath ) {
		this.langDataPath = langDataPath;
	}


	/**
	 * Returns path to xml file containing some image icons
	 * 
	 * @return The xml file path 
	 */
	public String getIconDataPath() {
		return iconDataPath;
	}


	public void setIconDataPath( String iconDataPath ) {
		this.iconDataPath = iconDataPath;
	}


	public String getUserPreferencesFileDefault() {
		return userPreferencesFileDefault;
	}


	public void setUserPreferencesFileDefault( String userPreferencesFileDefault ) {
		this.userPreferencesFileDefault = userPreferencesFileDefault;
	}


	public String getUserKeyFile() {	
		return userKeyFile;
	}


	public void setUserKeyFile( String userKeyFile ) {
		this.userKeyFile = userKeyFile;
	}


	public String getUserDataDir() {
		return userDataDir;
	}


	public void setUserDataDir( String userDataDir ) {
		this.userDataDir = userDataDir;
	}	
	

	public String getUserPreferencesFile() {
		return userPreferencesFile;
	}


	public void setUserPreferencesFile( String userPreferencesFile ) {
		this.userPreferencesFile = userPreferencesFile;
	}


	public String getUserDataFile() {
		return userDataFile;
	}


	public void setUserDataFile( String userDataFile ) {
		this.userDataFile = userDataFile;
	}

	
	/**
	 * Builds a path pointing to the current user home dir according to the user current system 
	 * 
	 * @return The current user home dir path
	 */
	public String getUserHomeDirPath() {
		return System.getProperty( "user.home" ) + File.separator;
	}
	

	/**
	 * Builds a path pointing to the current user data dir 
	 * according to the user current system 
	 * 
	 * @return The current user data dir path
	 */
	public String getUserDataDirPath() {
		// Every user path below is built from this dir; if userDataDir is null the path contains
		// the text "null".
		return getUserHomeDirPath() + userDataDir + File.separator;
	}
	
	
	/**
	 * Builds a path pointing to the current user preferences file 
	 * according to the user current system 
	 * 
	 * @return The current user preferences file path
	 */
	public String getUserPreferencesFilePath() {
		return getUserDataDirPath() + userPreferencesFile;
	}
	
	
	/**
	 * Builds a path pointing to the current user data file 
	 * according to the user current system 
	 * 
	 * @return The current user data  file path
	 */	
	public String getUserDataFilePath() {
		return getUserDataDirPath() + userDataFile;
	}
	
	
	/**
	 * Builds a path pointing to the current user extension data dir according to the user current system 
	 * 
	 * @param extensionName - The current user extension name
	 * 
	 * @return The user extension data dir path
	 */		
	public String getExtensionDataDirPath( String extensionName ) {
		// Whitespace is removed from the extension name, so "My Ext" maps to the folder "MyExt".
		return getUserDataDirPath() + 
			   extensionsDataDir + 
			   File.separator + 
			   extensionName.replaceAll( "\\s", "" ) + 
			   File.separator;
	}
	
	
	/**
	 * Builds a path pointing to the current user keyfile
	 * 
	 * @return The user keyfile
	 */		
	public String getUserKeyFilePath() {
		return getUserDataDirPath() + userKeyFile;
	}


	public String getUserDownloadsDirDefaultPath() {
		// Unlike the other builders this path has no trailing separator.
		return getUserHomeDirPath() + userDownloadsDirDefault;
	}
	
	
	public String getUserDownloadsDirDefault() {
		return userDownloadsDirDefault;
	}


	public void setUserDownloadsDirDefault( String userDownloadsDirDefault ) {
		this.userDownloadsDirDefault = userDownloadsDirDefault;
	}
	

	/**
	 * Returns data about currently available languages of application GUI
	 * 
	 * @return The available languages data
	 */		
	public List<Language> getLanguageData() {
		return languageData;
	}


	/**
	 * Sets data about currently available languages of application GUI
	 * 
	 * @param languageData - The available languages data
	 */	
	public void setLanguageData( List<Language> languageData ) {
		this.languageData = languageData;
	}


	public String getExtensionsDir() {
		return extensionsDir;
	}


	public void setExtensionsDir( String extensionsDir ) {
		this.extensionsDir = extensionsDir;
	}


	public String getExtensionsDataDir() {
		return extensionsDataDir;
	}


	public void setExtensionsDataDir( String extensionsDataDir ) {
		this.extensionsDataDir = extensionsDataDir;
	}
	
	
	/**
	 * Builds a path pointing to the current user data base file 
	 * according to the user current system 
	 * 
	 * @return The current user data base file path
	 */	
	public String getUserDataBaseFilePath() {
		// The base file sits in a folder of its own name, e.g. "db" gives home/dataDir/db/db.
		return getUserDataDirPath() + 
			   userDataBaseFile + 
			   File.separator + 
			   userDataBaseFile;
	}


	public String getUserDataBaseFile() {
		return userDataBaseFile;
	}


	public void setUserDataBaseFile( String userDataBaseFile ) {
		this.userDataBaseFile = userDataBaseFile;
	}
	
	
	/**
	 * Gets the language code matching with a passed Locale instance 
	 * among currently available languages of application GUI 
	 * 
	 * @param locale - The Locale instance to check
	 * 
	 * @return The matching language code, or -1 if not found
	 */
	public int findLanguageIdByLocale( Locale locale ) {
		// Any English locale maps to 0 whatever its country, before the list is searched.
		if ( locale.getLanguage().equals( Locale.ENGLISH.getLanguage() ) ) return 0;

		// Codes are matched as language_country, e.g. "de_DE"; a locale with no country gives
		// "de_".
		String localeCode = locale.getLanguage() + "_" + locale.getCountry();
		
		// The first matching entry wins; languageData must be set before this call.
		for ( Language l : languageData )
		    if ( l.getLocaleCode().equals( localeCode ) ) return l.getCode();

		return -1;
	}
	
	
	/**
	 * Gets the Locale instance matching with a passed language code  
	 * among currently available languages of application GUI 
	 * 
	 * @param langId - The language code to check
	 * 
	 * @return The matching Locale instance, or Locale.ROOT otherwise if not found
	 */
	public Locale findLocaleByLangId( int langId ) {
		// If no entry has langId the code stays empty, no available locale matches it, and
		// Locale.ROOT is returned.
		String localeCode = "";
		
		for ( Language l : languageData ) {
			if ( l.getCode() == langId ) {
				localeCode = l.getLocaleCode();
				break;
			}
		}
		
		// An entry with the code "default" maps straight to Locale.ROOT.
		if ( localeCode.equals( "default" ) ) return Locale.ROOT;
		
		// Only locales installed in the running JVM can be returned.
		for ( Locale loc : Locale.getAvailableLocales() ) {
		    if ( (loc.getLanguage() + "_" + loc.getCountry()).equals( localeCode ) ) return loc;
		}
		
		return Locale.ROOT;
	}
	
}
