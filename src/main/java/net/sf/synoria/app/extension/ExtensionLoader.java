package net.sf.synoria.app.extension;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceLoader;
import net.sf.synoria.app.Version;
import net.sf.synoria.util.StringUtil;

/**
 * Initial loading of extensions.
 */
public class ExtensionLoader {

    private static final Logger logger = Logger.getLogger(ExtensionLoader.class.getName());

    /**
     * Load all found extensions(jar files) in specified dir at path.
     *
     * @param path the path to extension dir
     * @return a list with loaded extensions
     */
    public List<ExtensionInfo> load(String path) {
        // A missing extension dir is created, so a first run yields an empty list rather than
        // failing.
        File extensionDir = new File(path);
        if (!extensionDir.exists()) {
            extensionDir.mkdirs();
        }

        /**
         * Just show log messages on several errors during an extension loading.
         * In that case it isn't fatal to further application start up.
         */
        // loading only jar libraries
        File[] jarFiles = extensionDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.getName().endsWith(".jar");
            }
        });
        List<ExtensionInfo> extensionInfos = new LinkedList<ExtensionInfo>();
        // listFiles returns null if the path cannot be listed as a directory, which would fail
        // this loop.
        for (File jarFile : jarFiles) {
            ExtensionInfo extensionInfo;
            try {
                // A broken jar is logged and skipped so one bad extension does not stop start-up.
                extensionInfo = load(jarFile);
                // Bundle data is loaded only for extensions that passed manifest and class checks.
                loadBundleData(extensionInfo);
            } catch (Exception e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                continue;
            }
            extensionInfos.add(extensionInfo);
        }
        return extensionInfos;
    }

    /**
     * At initial stage of an extension loading we load the needed info about an
     * extension to let the application load the extension with required UI params.
     * For instance loading the i18n and icon bundle to display the localized messages
     * within GUI windows.
     * @param jarFile the jar of extension
     * @return the created extension info instance
     * @throws Exception
     */
    ExtensionInfo load(File jarFile) throws Exception {
        JarFile jar = new JarFile(jarFile);
        // A jar without a manifest makes getManifest return null and this line throw, which the
        // caller logs.
        Attributes attrs = jar.getManifest().getMainAttributes();

        // let's check the mandatory attributes
        String mainClassName = attrs.getValue(ExtensionInfoProperty.CLASS.key());
        if (StringUtil.isNullOrEmpty(mainClassName)) {
            throw new InvalidExtensionManifestException(
                "Attribute [ " + ExtensionInfoProperty.CLASS.key() + " ] isn't found");
        }
        String name = attrs.getValue(ExtensionInfoProperty.NAME.key());
        if (StringUtil.isNullOrEmpty(name)) {
            throw new InvalidExtensionManifestException(
                "Attribute [ " + ExtensionInfoProperty.NAME.key() + " ] isn't found");
        }
        String minRequiredVersion = attrs.getValue(ExtensionInfoProperty.MIN_REQUIRED_APP_VERSION.key());
        // The version is read without an emptiness check, so a missing attribute reaches the
        // Version constructor as null.
        Version minRequiredAppVersion = new Version(minRequiredVersion);
        Version currentAppVersion = ApplicationContext.getInstance().getVersion();
        // Only a result of exactly -1 counts as too old; a compareTo that returns another negative
        // number would let the extension through.
        if (currentAppVersion.compareTo(minRequiredAppVersion) == -1) {
            throw new RuntimeException(
                "Extension [ " + name + " ] requires app version at least [" + minRequiredAppVersion
                    + "] when current version is [" + currentAppVersion + "]");
        }

        URL url = jarFile.toURI().toURL();
        // The parent is the loader of this class, so extension classes see the extension API.
        URLClassLoader classLoader = new URLClassLoader(
            new URL[]{url}, this.getClass().getClassLoader());
        Class<?> main = classLoader.loadClass(mainClassName);
        if (!Extension.class.isAssignableFrom(main)) {
            throw new RuntimeException(
                "Main class for extension [ " + name + " ] is not supported type");
        }
        // The main class needs an accessible no-arg constructor.
        Extension extensionImpl = (Extension) main.newInstance();
        ExtensionInfo info = new ExtensionInfo();
        info.setClassLoader(classLoader);
        info.setExtension(extensionImpl);
        info.setName(name);
        info.setAuthor(attrs.getValue(ExtensionInfoProperty.AUTHOR.key()));
        info.setVersion(attrs.getValue(ExtensionInfoProperty.VERSION.key()));
        info.setEmail(attrs.getValue(ExtensionInfoProperty.EMAIL.key()));
        info.setHomePage(attrs.getValue(ExtensionInfoProperty.HOME_PAGE.key()));
        info.setI18nBundlePath(attrs.getValue(ExtensionInfoProperty.I18N_BUNDLE.key()));
        info.setIconBundlePath(attrs.getValue(ExtensionInfoProperty.ICON_BUNDLE.key()));
        info.setDescriptionBundleKey(attrs.getValue(ExtensionInfoProperty.DESCRIPTION_KEY.key()));
        return info;
    }

    public void loadBundleData(List<ExtensionInfo> extensions) {
        for (ExtensionInfo extension : extensions) {
            loadBundleData(extension);
        }
    }

    /**
     * A failure reading the icon bundle is logged and ignored; a failure reading the i18n bundle
     * is not caught here and propagates.
     */
    public void loadBundleData(ExtensionInfo extensionInfo) {
        ResourceLoader resourceLoader = new ResourceLoader();
        String iconPath = extensionInfo.getIconBundlePath();
        String i18nPath = extensionInfo.getI18nBundlePath();
        if (!StringUtil.isNullOrEmpty(iconPath)) {
            String value;
            try {
                Properties properties = resourceLoader.loadProperties(iconPath, extensionInfo.getClassLoader());
                value = properties.getProperty("icon.data");
            } catch (Exception e) {
                logger.log(Level.SEVERE,
                    "Unable to load icon bundle for extension [ " + extensionInfo.getName() + " ]", e);
                value = null;
            }
            if (!StringUtil.isNullOrEmpty(value)) {
                // The icon.data value is parsed into key-value pairs and stored under the
                // extension name.
                Map<String, String> properties = resourceLoader.parseKeyValues(value);
                ApplicationContext.getInstance().setIconBundleExt(extensionInfo.getName(), properties);
            }
        }

        if (!StringUtil.isNullOrEmpty(i18nPath)) {
            // Messages load for the locale matching the user's preferred language code.
            Map<String, String> properties = resourceLoader.loadI18NResource(
                i18nPath, ApplicationContext.getInstance()
                .getSettings().findLocaleByLangId(ApplicationContext.getInstance()
                    .getUserData().getPreferences().getLanguageCode()), extensionInfo.getClassLoader());
            ApplicationContext.getInstance().setI18nBundleExt(extensionInfo.getName(), properties);
        }
    }
}
