/*
 * Builds the log viewer into a jar inside a temporary extensions directory, loads it with
 * ExtensionLoader and registers it with ExtensionProvider. It then drives the settings panel: a
 * spinner change fires modelStateChanged, and applyChanges writes updateInterval into
 * user-preferences.properties in the extension's data directory. A second instance, loaded from
 * the same jar and started with that directory, must show the stored value. Last, the extension
 * point's menu item is clicked to open the log window, and shutdown must close it. Frames are
 * shown, so a display is needed.
 */
package net.sf.synoria.ext.logviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.sf.synoria.TestContext;
import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.DefaultExtensionContext;
import net.sf.synoria.app.extension.ExtensionInfo;
import net.sf.synoria.app.extension.ExtensionInfoProperty;
import net.sf.synoria.app.extension.ExtensionLoader;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.extension.ExtensionSettings;
import net.sf.synoria.ext.logviewer.settings.LogViewerContextHelper;
import net.sf.synoria.ext.logviewer.settings.LogViewerPreferences;

/**
 * Loads the log viewer from a jar built at run time, as it is installed into extensions/, and
 * stores a changed update interval through its settings.
 */
class LogViewerExtensionTest {

	/**
	 * Written into the manifest as the extension's name, and also the key for its data directory,
	 * so the two must match.
	 */
	private static final String NAME = "Log Viewer";

	@TempDir
	Path temp;

	@Test
	void storesAChangedIntervalAndReadsItBack() throws Exception {
		ApplicationContext context = TestContext.load();
		Path dir = temp.resolve("extensions");
		Files.createDirectories(dir);
		// Only this one jar is in the directory, so the loader must find exactly one extension.
		jar(dir.resolve("log-viewer.jar"));

		List<ExtensionInfo> infos = new ExtensionLoader().load(dir.toString());
		assertEquals(1, infos.size());
		ExtensionInfo info = infos.get(0);
		assertEquals(NAME, info.getName());
		assertEquals(LogViewerExtension.class.getName(), info.getExtension().getClass().getName());

		// The count is taken before registering because other tests may already have added entry
		// points; registering this extension adds exactly one.
		int entryPoints = ExtensionProvider.Provider.getEntryPointExtensions().size();
		ExtensionProvider.Provider.registerExtension(info);
		assertTrue(ExtensionProvider.Provider.getExtensions().contains(info));
		assertEquals(entryPoints + 1, ExtensionProvider.Provider.getEntryPointExtensions().size());

		ExtensionSettings settings = info.getExtension().settings();
		JPanel ui = settings.getUI();
		assertEquals("Update interval (seconds)", find(ui, JLabel.class).getText());
		JSpinner spinner = find(ui, JSpinner.class);
		// 5 is the interval the panel shows before any change; it becomes 42 below.
		assertEquals(5, spinner.getValue());
		List<String> changes = new ArrayList<String>();
		// The panel reports edits as a modelStateChanged property change; the list only records
		// that one came.
		ui.addPropertyChangeListener("modelStateChanged", e -> changes.add(e.getPropertyName()));
		spinner.setValue(42);
		assertFalse(changes.isEmpty());
		// applyChanges is the step that stores the value; the file is read only after it.
		settings.applyChanges();

		// The file name is appended straight to this path, so the path is expected to end with a
		// separator.
		String dataDir = context.getSettings().getExtensionDataDirPath(NAME);
		Properties stored = new Properties();
		try (InputStream in = new FileInputStream(dataDir + "user-preferences.properties")) {
			stored.load(in);
		}
		assertEquals("42", stored.getProperty("updateInterval"));

		// the extension's classes are on the test class path too, so its helper is this one:
		// forget the interval before the fresh start reads it
		LogViewerContextHelper.Helper.setPreferences(new LogViewerPreferences());
		// A second load gives a new extension instance. Its context points at the data directory
		// where the file was stored, so startup must read 42 back from it.
		ExtensionInfo fresh = new ExtensionLoader().load(dir.toString()).get(0);
		DefaultExtensionContext extensionContext = new DefaultExtensionContext();
		extensionContext.setExtensionDataDir(dataDir);
		extensionContext.setResourceContext(context.newDelegate());
		fresh.getExtension().startup(extensionContext);
		assertEquals(42, find(fresh.getExtension().settings().getUI(), JSpinner.class).getValue());

		// the menu item opens the log window; shutdown closes it
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		((LogViewerEntryPointExtensionPoint) fresh.getExtension().extensionPoints()[0]).register((item, layout, separator) -> items.add(item));
		// The register callback receives the item, its layout and the separator flag; only the
		// item is kept, and exactly one must come.
		assertEquals(1, items.size());
		assertEquals("Application log", items.get(0).getText());
		// The window is expected to be showing right after doClick returns, with no wait in
		// between.
		items.get(0).doClick();
		assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing() && "Application log".equals(f.getTitle())));
		fresh.getExtension().shutdown();
		assertFalse(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing() && "Application log".equals(f.getTitle())));
	}

	/**
	 * Looks only at the direct children of the panel, not inside nested panels. When none matches,
	 * the test fails; fail is generic, so its result can serve as the return value.
	 */
	private static <T extends Component> T find(JPanel panel, Class<T> type) {
		for (Component component : panel.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
		}
		return fail("no " + type.getSimpleName());
	}

	/**
	 * Writes the extension jar: the compiled net/sf/synoria/ext classes and resources, with the
	 * manifest attributes the build gives it.
	 */
	private static void jar(Path jar) throws Exception {
		// The code source must be a directory of compiled classes, because Files.walk below reads
		// it as one.
		Path classes = new File(LogViewerExtension.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
		Manifest manifest = new Manifest();
		Attributes attrs = manifest.getMainAttributes();
		attrs.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// The keys come from ExtensionInfoProperty, so the loader reads them under the same names;
		// CLASS names the class the loader creates.
		attrs.putValue(ExtensionInfoProperty.CLASS.key(), LogViewerExtension.class.getName());
		attrs.putValue(ExtensionInfoProperty.NAME.key(), NAME);
		attrs.putValue(ExtensionInfoProperty.VERSION.key(), "1.0.0");
		attrs.putValue(ExtensionInfoProperty.AUTHOR.key(), "Mail Checker");
		attrs.putValue(ExtensionInfoProperty.I18N_BUNDLE.key(), "net/sf/synoria/ext/logviewer/resources/i18n/logviewer");
		attrs.putValue(ExtensionInfoProperty.DESCRIPTION_KEY.key(), "extension.description");
		attrs.putValue(ExtensionInfoProperty.MIN_REQUIRED_APP_VERSION.key(), "1.0.0");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()), manifest)) {
			// Every regular file under net/sf/synoria/ext goes in, classes and resources alike,
			// including any other extension packages in that tree.
			for (Path file : Files.walk(classes.resolve("net/sf/synoria/ext")).filter(Files::isRegularFile).toArray(Path[]::new)) {
				// Entry names are made relative to the classes root and use forward slashes, as
				// jar entries need; for example net\sf\synoria\... on Windows becomes
				// net/sf/synoria/....
				out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(file));
				out.closeEntry();
			}
		}
	}
}
