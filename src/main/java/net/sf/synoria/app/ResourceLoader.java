package net.sf.synoria.app;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.app.model.Language;
import net.sf.synoria.app.model.Settings;

/**
 * Loads application resources from the class path.
 */
public class ResourceLoader {

    /**
     * Class-path prefix. Bundle base names built from it use slashes, so i18n/application with a
     * German locale resolves application_de.properties.
     */
    public final static String RESOURCE_PATH = "net/sf/synoria/resources/";

    public final static String RESOURCE_BUNDLE_BASE_NAME = "SynoRia";

    public final static String I18N_RESOURCE_PATH = RESOURCE_PATH + "i18n/application";

    public final static String I18N_RESOURCE_EXCEPTION_PATH = RESOURCE_PATH + "i18n/exception-codes";

    private static Logger logger = Logger.getLogger(ResourceLoader.class.getName());

    public ResourceLoader() {
    }

    /**
     * Load application specific resource.
     *
     * @return application properties
     */
    public Settings loadApplicationResource() {
        Properties properties = new Properties();
        try {
            // A read failure ends the process, so settings are only built from the loaded file.
            properties = loadProperties(RESOURCE_PATH + RESOURCE_BUNDLE_BASE_NAME + ".properties");
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Cannot load application resources!", e);
            System.exit(0);
        }

        Settings settings = new Settings();

        // A missing key leaves the matching setting null.
        settings.setUserDataDir(properties.getProperty("userDataDir"));
        settings.setUserDataFile(properties.getProperty("userDataFile"));
        settings.setUserPreferencesFile(properties.getProperty("userPreferencesFile"));
        settings.setUserKeyFile(properties.getProperty("userKeyFile"));
        settings.setUserPreferencesFileDefault(properties.getProperty("userPreferencesFileDefault"));
        settings.setExtensionsDir(properties.getProperty("extensionsDir"));
        settings.setExtensionsDataDir(properties.getProperty("extensionsDataDir"));
        settings.setUserDownloadsDirDefault(properties.getProperty("userDownloadsDirDefault"));
        settings.setUserDataBaseFile(properties.getProperty("userDataBaseFile"));
        settings.setIconDataPath(properties.getProperty("icon.data"));
        settings.setLangDataPath(properties.getProperty("lang.data"));
        settings.setAboutDataPath(properties.getProperty("about.data"));
        settings.setDbConnectionDataPath(properties.getProperty("db.connection.data"));

        return settings;
    }

    /**
     * Loads language data from certain resources.
     *
     * @throws Exception if loading of lang data failed
     */
    public void loadLangData(Settings settings) throws Exception {
        Map<String, String> langData = loadPropertiesMap(settings.getLangDataPath());
        List<Language> languages = new ArrayList<Language>();
        for (String langKey : langData.keySet()) {
            Language language = new Language();
            language.setLabel(langData.get(langKey));
            // Keys have the form "<code>.<localeCode>", so "1.en" gives code 1 and locale "en";
            // the value is the label. A key without a dot, or with a non-numeric code, throws.
            String[] keyParts = langKey.split("[.]");
            language.setCode(Integer.parseInt(keyParts[0]));
            language.setLocaleCode(keyParts[1]);
            // The list order follows HashMap iteration, not the order in the file.
            languages.add(language);
        }
        settings.setLanguageData(languages);
    }

    /**
     * Load i18n bundle.
     *
     * @param locale for what load bundle
     * @return i18n bundle
     */
    public Map<String, String> loadI18NBundle(Locale locale) {
        return loadI18NResource(I18N_RESOURCE_PATH, locale, this.getClass().getClassLoader());
    }

    /**
     * Load exception codes bundle.
     *
     * @param locale for what load bundle
     * @return exception codes bundle
     */
    public Map<String, String> loadExceptionCodesBundle(Locale locale) {
        return loadI18NResource(I18N_RESOURCE_EXCEPTION_PATH, locale, this.getClass().getClassLoader());
    }

    /**
     * Loads a resource bundle into a map.
     *
     * @param bundleBasePath
     *              base name of the bundle
     * @param locale
     *              locale of the bundle
     * @param classLoader
     *              class loader to look the bundle up with
     * @return
     *          map of resources
     */
    public Map<String, String> loadI18NResource(String bundleBasePath, Locale locale, ClassLoader classLoader) {
        return loadInMap(loadBundle(bundleBasePath, locale, classLoader));
    }

    /*
     * Utility method.
     */
    private Map<String, String> loadInMap(ResourceBundle bundle) {
        Map<String, String> result = new HashMap<String, String>();
        // keySet includes keys inherited from parent bundles, so the map also holds
        // fallback-locale values.
        for (String key : bundle.keySet()) {
            result.put(key, bundle.getString(key));
        }
        return result;
    }

    /*
     * Utility method. Falls back to the root locale if no bundle is found.
     */
    private ResourceBundle loadBundle(String baseName, Locale locale, ClassLoader classLoader) {
        ResourceBundle result;
        try {
             result = ResourceBundle.getBundle(baseName, locale, classLoader);
        } catch (MissingResourceException e) {
            // The retry uses the caller's class loader, not the given one. If it also fails,
            // MissingResourceException propagates.
            result = ResourceBundle.getBundle(baseName, Locale.ROOT);
        }
        return result;
    }

    /**
     * Parses string with contains a set of key-value pairs.
     *
     * @param parameters set of key-value pairs to parse
     * @return map with key-value pairs obtained from the string
     */
    public HashMap<String, String> parseKeyValues(String parameters) {
        // The format "k1=v1~k2=v2" gives {k1=v1, k2=v2}, with both sides trimmed. A pair without
        // "=" throws, and so does an empty input. "a=b=c" keeps only "b", and a repeated key keeps
        // its last value.
        String[] keyValues = parameters.split("[~]");
        HashMap<String, String> parsedValues = new HashMap<String, String>();
        for (String keyValue : keyValues) {
            String[] values = keyValue.split("[=]");
            parsedValues.put(values[0].trim(), values[1].trim());
        }
        return parsedValues;
    }

    /**
     * Loads a class path resource.
     *
     * @param path
     *              class path of the resource
     * @return
     *          resource as byte array
     */
    public byte[] loadResource(String path) {
        InputStream is = this.getClass().getClassLoader().getResourceAsStream(path);
        try {
            return is.readAllBytes();
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Cannot load application resource by path" + path, e);
        }
        // Reached only when reading throws; callers then get an empty array.
        return new byte[0];
    }

    /**
     * Loads properties from a class path resource.
     *
     * @param resource
     *              class path of the resource
     * @return
     *          properties of resource
     * @throws IOException
     *              if the resource can't be read
     */
    public Properties loadProperties(String resource) throws IOException {
        return loadProperties(resource, this.getClass().getClassLoader());
    }

    /**
     * Loads properties from a resource of the given class loader.
     *
     * @param resource
     *              class path of the resource
     * @param classLoader
     *              class loader to read the resource with
     * @return
     *          properties of resource
     * @throws IOException
     *              if the resource can't be read
     */
    public Properties loadProperties(String resource, ClassLoader classLoader) throws IOException {
        Properties props = new Properties();
        // Properties.load(InputStream) reads the resource as ISO 8859-1.
        props.load(classLoader.getResourceAsStream(resource));
        return props;
    }

    public Map<String, String> loadPropertiesMap(String resource) throws IOException {
        Properties props = loadProperties(resource);
        Map<String, String> converted = new HashMap<String, String>();
        // Only entries whose key and value are both strings are copied, and defaults are included.
        for (String key : props.stringPropertyNames()) {
            converted.put(key, props.getProperty(key));
        }
        return converted;
    }

}
