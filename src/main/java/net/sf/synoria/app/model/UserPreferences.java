/*
 * Holds user preferences, most of them stored as int codes, plus one boolean flag and a downloads
 * folder path. A new instance has every int at 0, the flag false and the path null. The copy
 * constructor copies all eleven fields one by one, so any new field must be added there too, or
 * copies will silently drop it. Setters store values as given, with no range checks.
 */
package net.sf.synoria.app.model;

/**
 * Class for storing application user preferences
 */
public class UserPreferences {
	
	/**
	 * Every code defaults to 0 with the no-arg constructor; no setter checks that a value is in
	 * range.
	 */
	private int minCheckInterval, 
				notificationDisplayDelay,
				entryPointUsed, 
				notificationTypeUsed, 
				languageCode,
				notificationAnimatingType, 
				notificationAlignmentX, 
				notificationAlignmentY, 
				look;
	
	
	private boolean emptyCacheAccountInactive;
	
	/**
	 * Null until set; callers reading it must handle the unset case.
	 */
	private String downloadsDirPath;
	
	
	public UserPreferences() {}
	
	
	/**
	 * Copies each field through its getter. Because String is immutable, sharing downloadsDirPath
	 * between the two objects is harmless. The argument must be non-null.
	 */
	public UserPreferences( UserPreferences preferences ) {
		this.minCheckInterval = preferences.getMinCheckInterval();
		this.notificationDisplayDelay = preferences.getNotificationDisplayDelay();
		this.entryPointUsed = preferences.getEntryPointUsed();
		this.notificationTypeUsed = preferences.getNotificationTypeUsed();
		this.languageCode = preferences.getLanguageCode();
		this.notificationAnimatingType = preferences.getNotificationAnimatingType();
		this.notificationAlignmentX = preferences.getNotificationAlignmentX();
		this.notificationAlignmentY = preferences.getNotificationAlignmentY();
		this.emptyCacheAccountInactive = preferences.isEmptyCacheAccountInactive();
		this.look = preferences.getLook();
		this.downloadsDirPath = preferences.getDownloadsDirPath();
	}
	

	public int getEntryPointUsed() {
		return entryPointUsed;
	}


	public void setEntryPointUsed( int entryPointUsed ) {
		this.entryPointUsed = entryPointUsed;
	}


	public int getNotificationDisplayDelay() {
		return notificationDisplayDelay;
	}


	public void setNotificationDisplayDelay( int notificationDisplayDelay ) {
		this.notificationDisplayDelay = notificationDisplayDelay;
	}


	public int getMinCheckInterval() {
		return minCheckInterval;
	}


	public void setMinCheckInterval( int minCheckInterval ) {
		this.minCheckInterval = minCheckInterval;
	}


	public int getNotificationTypeUsed() {
		return notificationTypeUsed;
	}


	public void setNotificationTypeUsed( int notificationTypeUsed ) {
		this.notificationTypeUsed = notificationTypeUsed;
	}

	
	public int getLanguageCode() {
		return languageCode;
	}


	/**
	 * Stores the code unchecked, so a value with no matching language is kept as is.
	 */
	public void setLanguageCode( int languageCode ) {
		this.languageCode = languageCode;
	}


	public int getNotificationAnimatingType() {
		return notificationAnimatingType;
	}


	public void setNotificationAnimatingType( int notificationAnimatingType ) {
		this.notificationAnimatingType = notificationAnimatingType;
	}


	public int getNotificationAlignmentX() {
		return notificationAlignmentX;
	}


	public void setNotificationAlignmentX( int notificationAlignmentX ) {
		this.notificationAlignmentX = notificationAlignmentX;
	}


	public int getNotificationAlignmentY() {
		return notificationAlignmentY;
	}


	public void setNotificationAlignmentY( int notificationAlignmentY ) {
		this.notificationAlignmentY = notificationAlignmentY;
	}


	public boolean isEmptyCacheAccountInactive() {
		return emptyCacheAccountInactive;
	}


	/**
	 * The flag is only stored here; its effect depends on callers reading it.
	 */
	public void setEmptyCacheAccountInactive( boolean emptyCacheAccountInactive ) {
		this.emptyCacheAccountInactive = emptyCacheAccountInactive;
	}


	public int getLook() {
		return look;
	}


	public void setLook( int look ) {
		this.look = look;
	}


	public String getDownloadsDirPath() {
		return downloadsDirPath;
	}


	/**
	 * The path is stored as given, with no separator added or checked.
	 */
	public void setDownloadsDirPath( String downloadsDirPath ) {
		this.downloadsDirPath = downloadsDirPath;
	}


}
