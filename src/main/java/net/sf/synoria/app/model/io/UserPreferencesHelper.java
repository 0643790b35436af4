package net.sf.synoria.app.model.io;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import net.sf.synoria.app.model.Settings;
import net.sf.synoria.app.model.UserData;
import net.sf.synoria.app.model.UserPreferences;
import net.sf.synoria.gui.messageviewer.MessageViewerPreferences;
import net.sf.synoria.util.StringUtil;

/**
 * Reads and writes the user preferences and the message viewer preferences as a properties file.
 */
public class UserPreferencesHelper {

	/**
	 * Loads the preferences from the user's file, or from the default on the class path when the
	 * user has none yet, into the user data.
	 *
	 * @param settings application settings naming both files
	 * @param userData user data to fill
	 * @throws IOException if the preferences can't be read
	 */
	public void loadUserPreferences(Settings settings, UserData userData) throws IOException {
		Properties p = new Properties();
		InputStream in;
		// Only a missing user file switches to the default; any other read error is passed to the
		// caller.
		try {
			in = new FileInputStream(settings.getUserPreferencesFilePath());
		} catch (FileNotFoundException e) {
			in = this.getClass().getClassLoader().getResourceAsStream(settings.getUserPreferencesFileDefault());
		}
		// finally closes the stream even when load fails.
		try {
			p.load(in);
		} finally {
			in.close();
		}

		UserPreferences up = new UserPreferences();
		// Every numeric key must be present: a missing or non-numeric value makes parseInt throw
		// NumberFormatException, which ends the load before userData is touched.
		up.setMinCheckInterval(Integer.parseInt(p.getProperty("minCheckInterval")));
		up.setNotificationDisplayDelay(Integer.parseInt(p.getProperty("notificationDisplayDelay")));
		up.setEntryPointUsed(Integer.parseInt(p.getProperty("entryPointUsed")));
		up.setNotificationTypeUsed(Integer.parseInt(p.getProperty("notificationTypeUsed")));
		up.setLanguageCode(Integer.parseInt(p.getProperty("languageCode")));
		up.setNotificationAnimatingType(Integer.parseInt(p.getProperty("notificationAnimatingType")));
		up.setNotificationAlignmentX(Integer.parseInt(p.getProperty("notificationAlignmentX")));
		up.setNotificationAlignmentY(Integer.parseInt(p.getProperty("notificationAlignmentY")));
		up.setLook(Integer.parseInt(p.getProperty("look")));
		// parseBoolean gives false for a missing key or any text but "true", ignoring case.
		up.setEmptyCacheAccountInactive(Boolean.parseBoolean(p.getProperty("emptyCacheAccountInactive")));
		// The default file leaves the path empty, since the default downloads dir depends on the
		// user's home.
		String downloadsDirPath = p.getProperty("downloadsDirPath");
		up.setDownloadsDirPath(StringUtil.isNullOrEmpty(downloadsDirPath) ? settings.getUserDownloadsDirDefaultPath()
				: downloadsDirPath);

		MessageViewerPreferences mvp = new MessageViewerPreferences();
		mvp.setCloseMessageViewerToEntryPoint(Boolean.parseBoolean(p.getProperty("closeMessageViewerToEntryPoint")));
		mvp.setRemoveDisabledFromAccountsView(Boolean.parseBoolean(p.getProperty("removeDisabledFromAccountsView")));
		mvp.setRemoveDisabledFromFoldersView(Boolean.parseBoolean(p.getProperty("removeDisabledFromFoldersView")));

		// Both preference objects are set only after every key has been read, so a failed load
		// leaves userData as it was.
		userData.setPreferences(up);
		userData.setMessageViewerPreferences(mvp);
	}

	/**
	 * Writes the preferences of the user data to a file.
	 *
	 * @param path path of the user preferences file
	 * @param userData user data holding the preferences
	 * @throws Exception if the file can't be written
	 */
	public void writeUserPreferences(String path, UserData userData) throws Exception {
		UserPreferences up = userData.getPreferences();
		MessageViewerPreferences mvp = userData.getMessageViewerPreferences();
		Properties p = new Properties();
		// These keys must match the ones loadUserPreferences reads; a renamed or dropped numeric
		// key makes the next load throw.
		p.setProperty("minCheckInterval", Integer.toString(up.getMinCheckInterval()));
		p.setProperty("notificationDisplayDelay", Integer.toString(up.getNotificationDisplayDelay()));
		p.setProperty("entryPointUsed", Integer.toString(up.getEntryPointUsed()));
		p.setProperty("notificationTypeUsed", Integer.toString(up.getNotificationTypeUsed()));
		p.setProperty("languageCode", Integer.toString(up.getLanguageCode()));
		p.setProperty("notificationAnimatingType", Integer.toString(up.getNotificationAnimatingType()));
		p.setProperty("notificationAlignmentX", Integer.toString(up.getNotificationAlignmentX()));
		p.setProperty("notificationAlignmentY", Integer.toString(up.getNotificationAlignmentY()));
		p.setProperty("look", Integer.toString(up.getLook()));
		p.setProperty("emptyCacheAccountInactive", Boolean.toString(up.isEmptyCacheAccountInactive()));
		// Properties rejects null values, so an empty string is stored; the next load turns it
		// back into the default downloads dir.
		p.setProperty("downloadsDirPath", up.getDownloadsDirPath() == null ? "" : up.getDownloadsDirPath());
		p.setProperty("closeMessageViewerToEntryPoint", Boolean.toString(mvp.isCloseMessageViewerToEntryPoint()));
		p.setProperty("removeDisabledFromAccountsView", Boolean.toString(mvp.isRemoveDisabledFromAccountsView()));
		p.setProperty("removeDisabledFromFoldersView", Boolean.toString(mvp.isRemoveDisabledFromFoldersView()));
		// Written as a byte stream, which escapes non-Latin-1 characters, so load reads them back.
		OutputStream out = new FileOutputStream(path);
		try {
			p.store(out, "user preferences");
		} finally {
			// Closed in finally so the file is released even when store fails.
			out.close();
		}
	}

}
