/*
 * Loads the shared application context at most once per JVM, under the class lock, after wiping
 * the user.home directory so stored data starts empty.
 */
package net.sf.synoria;

import java.io.File;

import net.sf.synoria.app.ApplicationContext;

/**
 * Loads the application context once per test JVM, on a fresh user home, in the order
 * ApplicationLoader uses.
 */
public final class TestContext {

	private static boolean loaded;

	private TestContext() {
	}

	public static synchronized ApplicationContext load() throws Exception {
		ApplicationContext context = ApplicationContext.getInstance();
		if (!loaded) {
			delete(new File(System.getProperty("user.home")));
			context.loadApplicationData();
			context.loadAboutData();
			context.loadLangData();
			context.loadUserPreferences();
			context.loadDataBaseData();
			// Runs after loadUserPreferences because the language code it passes comes from the
			// loaded preferences.
			context.loadI18NData(context.getUserData().getPreferences().getLanguageCode());
			context.loadIconData();
			context.loadUserData();
			loaded = true;
		}
		return context;
	}

	/**
	 * Deletes depth first; failed deletes are ignored.
	 */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
