/*
 * Compiles a small extension from source at run time and packs it into jars with chosen manifest
 * attributes and an optional message bundle. It then checks what ExtensionLoader returns from a
 * directory of such jars. The first test registers the result with ExtensionProvider and checks
 * its entry points and its startup side effect. The second checks that a jar whose named bundle is
 * absent is passed over while a good jar beside it still loads.
 */
package net.sf.synoria.app.extension;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.sf.synoria.TestContext;
import net.sf.synoria.app.ApplicationContext;

/**
 * Loads extension jars built at run time and registers them with the provider.
 */
class ExtensionLoaderTest {

	/**
	 * The extension's startup creates a file named started in its data directory, which the first
	 * test looks for after registration, and it offers one entry point extension point.
	 */
	private static final String SOURCE = "package sample;\n"
			+ "import java.io.File;\n"
			+ "import net.sf.synoria.app.extension.*;\n"
			+ "import net.sf.synoria.gui.entrypoint.EntryPointMenu;\n"
			+ "public class SampleExtension implements Extension {\n"
			+ "  public void startup(ExtensionContext context) throws Exception {\n"
			+ "    new File(context.getExtensionDataDir(), \"started\").createNewFile();\n"
			+ "  }\n"
			+ "  public void shutdown() {}\n"
			+ "  public ExtensionPoint[] extensionPoints() {\n"
			+ "    return new ExtensionPoint[] { new EntryPointExtensionPoint() {\n"
			+ "      public void register(EntryPointMenu menu) {}\n"
			+ "    } };\n"
			+ "  }\n"
			+ "  public ExtensionSettings settings() { return null; }\n"
			+ "}\n";

	/**
	 * JUnit gives each test a fresh directory, so sources, classes and jars never mix between
	 * tests.
	 */
	@TempDir
	Path temp;

	@Test
	void loadsAndRegistersAnExtensionJar() throws Exception {
		ApplicationContext context = TestContext.load();
		Path classes = compile();
		Path dir = temp.resolve("extensions");
		Files.createDirectories(dir);
		jar(dir.resolve("sample.jar"), classes, manifest("sample.SampleExtension", "Sample Extension"), true);
		// Of these three jars, the one without a class attribute and the one without a name are
		// expected to yield nothing.
		jar(dir.resolve("no-class.jar"), classes, manifest(null, "No Class"), true);
		jar(dir.resolve("no-name.jar"), classes, manifest("sample.SampleExtension", null), true);

		List<ExtensionInfo> infos = new ExtensionLoader().load(dir.toString());

		assertEquals(1, infos.size());
		ExtensionInfo info = infos.get(0);
		assertEquals("Sample Extension", info.getName());
		assertEquals("2.1", info.getVersion());
		assertEquals("Someone", info.getAuthor());
		assertFalse(info.isSmooth());
		assertEquals("sample.SampleExtension", info.getExtension().getClass().getName());
		// The extension's class comes from the class loader kept in its info, since the compiled
		// class exists only in the temp directory.
		assertSame(info.getClassLoader(), info.getExtension().getClass().getClassLoader());
		// The bundle is looked up by the extension name and holds the label written into the jar.
		assertEquals("Hello", context.getI18NBundleValue("Sample Extension", "label.hello"));

		// Counts existing entry points first, since the provider is shared and may already hold
		// some.
		int entryPoints = ExtensionProvider.Provider.getEntryPointExtensions().size();
		ExtensionProvider.Provider.registerExtension(info);

		assertTrue(ExtensionProvider.Provider.getExtensions().contains(info));
		List<EntryPointExtensionPoint> points = ExtensionProvider.Provider.getEntryPointExtensions();
		assertEquals(entryPoints + 1, points.size());
		// The newest entry point is the anonymous class from the jar, so it shares the extension's
		// class loader.
		assertSame(info.getClassLoader(), points.get(points.size() - 1).getClass().getClassLoader());
		File dataDir = new File(context.getSettings().getExtensionDataDirPath("Sample Extension"));
		assertTrue(dataDir.getPath().startsWith(System.getProperty("user.home")));
		// The file exists only if registration ran the extension's startup with this data
		// directory.
		assertTrue(new File(dataDir, "started").isFile());
	}

	@Test
	void passesOverAJarWhoseBundleIsMissing() throws Exception {
		TestContext.load();
		Path classes = compile();
		Path dir = temp.resolve("extensions");
		Files.createDirectories(dir);
		jar(dir.resolve("a-no-bundle.jar"), classes, manifest("sample.SampleExtension", "No Bundle"), false);
		jar(dir.resolve("b-sample.jar"), classes, manifest("sample.SampleExtension", "Bundled"), true);

		List<ExtensionInfo> infos = new ExtensionLoader().load(dir.toString());

		assertEquals(1, infos.size());
		assertEquals("Bundled", infos.get(0).getName());
	}

	private Path compile() throws Exception {
		Path src = temp.resolve("src/sample/SampleExtension.java");
		Files.createDirectories(src.getParent());
		Files.write(src, SOURCE.getBytes(StandardCharsets.UTF_8));
		Path out = temp.resolve("classes");
		Files.createDirectories(out);
		// Compiles against the jar or directory that holds the Extension class, so the sample sees
		// the extension API; ToolProvider returns null on a runtime without a compiler, so a JDK
		// is needed.
		String api = new File(Extension.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		int rc = javac.run(null, null, null, "-classpath", api, "-d", out.toString(), src.toString());
		// javac returns 0 on success.
		assertEquals(0, rc);
		return out;
	}

	/**
	 * A null class or name leaves that attribute out; every manifest names the bundle
	 * sample/messages, which matches the entry jar writes when bundle is true.
	 */
	private static Manifest manifest(String mainClass, String name) {
		Manifest manifest = new Manifest();
		Attributes attrs = manifest.getMainAttributes();
		attrs.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		if (mainClass != null) {
			attrs.putValue(ExtensionInfoProperty.CLASS.key(), mainClass);
		}
		if (name != null) {
			attrs.putValue(ExtensionInfoProperty.NAME.key(), name);
		}
		attrs.putValue(ExtensionInfoProperty.MIN_REQUIRED_APP_VERSION.key(), "1.0");
		attrs.putValue(ExtensionInfoProperty.VERSION.key(), "2.1");
		attrs.putValue(ExtensionInfoProperty.AUTHOR.key(), "Someone");
		attrs.putValue(ExtensionInfoProperty.I18N_BUNDLE.key(), "sample/messages");
		return manifest;
	}

	/**
	 * Writes a jar holding the compiled classes and, if asked, the i18n bundle the manifest names.
	 */
	private static void jar(Path jar, Path classes, Manifest manifest, boolean bundle) throws Exception {
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()), manifest)) {
			for (Path file : Files.walk(classes).filter(Files::isRegularFile).toArray(Path[]::new)) {
				// Jar entry names use forward slashes, so the platform separator is replaced.
				out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(file));
				out.closeEntry();
			}
			if (bundle) {
				out.putNextEntry(new JarEntry("sample/messages.properties"));
				out.write("label.hello=Hello\n".getBytes(StandardCharsets.ISO_8859_1));
				out.closeEntry();
			}
		}
	}
}
