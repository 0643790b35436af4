package net.sf.synoria.app;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.sf.synoria.app.account.AccountsCache;
import net.sf.synoria.app.model.Settings;
import net.sf.synoria.app.model.UserData;
import net.sf.synoria.app.model.io.UserDataReader;
import net.sf.synoria.app.model.io.UserDataWriter;
import net.sf.synoria.app.model.io.UserPreferencesHelper;
import net.sf.synoria.app.state.StateContext;
import net.sf.synoria.db.common.DBDataSourceFactory;

/**
 * Process-wide holder of settings, resource bundles, user data and shared objects. The other load
 * methods read paths from settings, so loadApplicationData must run before any of them.
 */
public final class ApplicationContext implements ResourceContext {

    private static ApplicationContext instance;

    private Map<String, Object> objectMap;

    private StateContext stateContext;

    private ResourceLoader resourceLoader;

    private Version version;

    private Map<String, Map<String, String>> i18nBundleExt;

    private Map<String, Map<String, String>> iconBundleExt;

    private Settings settings;

    private Map<String, String> i18nBundle;

    private Map<String, String> exceptionCodesBundle;

    private Map<String, String> iconBundle;

    private Map<String, String> aboutData;

    private UserData userData;

    public static ApplicationContext getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new ApplicationContext();
        }
        return instance;
    }

    private ApplicationContext() {
        // Keys are class names (see setObject). A TreeMap rejects null keys, so getObject(null)
        // throws.
        objectMap = new TreeMap<String, Object>();
        resourceLoader = new ResourceLoader();
        i18nBundleExt = new HashMap<String, Map<String, String>>();
        iconBundleExt = new HashMap<String, Map<String, String>>();
        // Created here so userData is never null. The load methods fill this instance rather than
        // replacing it.
        userData = new UserData();
    }

    /**
     * The delegate holds no state and resolves the singleton on every call.
     */
    public ResourceContextDelegate newDelegate() {
        return new ResourceContextDelegate();
    }

    /**
     * Load basic application data.
     *
     * @throws Exception
     *          if data loading failed
     */
    public void loadApplicationData() throws Exception {
        settings = resourceLoader.loadApplicationResource();
    }

    /**
     * Load data base connection properties.
     *
     * @throws Exception
     *          if data base connection properties loading is failed
     */
    public void loadDataBaseData() throws Exception {
        Properties props = resourceLoader.loadProperties(settings.getDbConnectionDataPath());
        // ifexists=true makes the first connect fail when the database file is absent. The catch
        // block below treats that failure as a first run.
        props.setProperty("jdbc.connection.url", props.getProperty("jdbc.connection.url") + settings.getUserDataBaseFilePath() + ";ifexists=true");
        DBDataSourceFactory dbDataSourceFactory = DBDataSourceFactory.getInstance();
        dbDataSourceFactory.setConnectionProperties(props);
        Connection connection;
        try {
            connection = dbDataSourceFactory.getConnection();
        } catch (SQLException e) {
            // first run of application
            props.setProperty("jdbc.connection.url", props.getProperty("jdbc.connection.url").replace(";ifexists=true", ""));
            dbDataSourceFactory.setConnectionProperties(props);
            connection = dbDataSourceFactory.getConnection();
            Statement stmt = connection.createStatement();
            // The whole creation script is sent as one statement string.
            stmt.execute(new String(loadResourceFromStream("net/sf/synoria/resources/app/create-db.sql")));
            stmt.close();
        }
        // The connection only proves that the database exists or was created, so it is handed back
        // right away.
        dbDataSourceFactory.releaseConnection(connection);
    }

    /**
     * Load icons bundles.
     *
     * @throws Exception
     *          if icons bundles loading is failed
     */
    public void loadIconData() throws Exception {
        iconBundle = resourceLoader.loadPropertiesMap(settings.getIconDataPath());
    }

    /**
     * Load languages data.
     *
     * @throws Exception
     *          if languages data loading is failed
     */
    public void loadLangData() throws Exception {
        resourceLoader.loadLangData(settings);
    }

    /**
     * Load data about application.
     *
     * @throws Exception
     *          if data about application loading is failed
     */
    public void loadAboutData() throws Exception {
        aboutData = resourceLoader.loadPropertiesMap(settings.getAboutDataPath());
        // The version is parsed from the about.program.version entry, so the about data must
        // contain it.
        version = new Version(aboutData.get("about.program.version"));
    }

    /**
     * Load user data.
     *
     * @throws Exception
     *          if load user data is failed
     */
    public void loadUserData() throws Exception {
        UserDataReader reader = new UserDataReader();
        // Reads into the existing userData object; see the constructor.
        reader.read(settings.getUserDataFilePath(), settings.getUserKeyFilePath(), userData);
    }

    /**
     * Load user preferences.
     *
     * @throws IOException
     *            if user preferences loading is failed
     */
    public void loadUserPreferences() throws IOException {
        UserPreferencesHelper helper = new UserPreferencesHelper();
        helper.loadUserPreferences(settings, userData);
    }

    /**
     * Store user data.
     *
     * @throws Exception
     *          if storing user data is failed
     */
    public void storeUserData() throws Exception {
        UserPreferencesHelper helper = new UserPreferencesHelper();
        // Preferences are written first. If that throws, the user data file is not written.
        helper.writeUserPreferences(settings.getUserPreferencesFilePath(), userData);
        UserDataWriter writer = new UserDataWriter();
        writer.write(settings.getUserDataFilePath(), settings.getUserKeyFilePath(), userData);
    }

    /**
     * Load internalization bundles by specific language code.
     *
     * @param langCode
     *          language code to find locale
     */
    public void loadI18NData(int langCode) {
        // Can be called again to switch language; both bundles are replaced together.
        Locale locale = settings.findLocaleByLangId(langCode);
        i18nBundle = resourceLoader.loadI18NBundle(locale);
        exceptionCodesBundle = resourceLoader.loadExceptionCodesBundle(locale);
    }

    public Map<String, String> getAboutData() {
        // Read-only view. It throws if loadAboutData has not run, because aboutData is still null.
        return Collections.unmodifiableMap(aboutData);
    }

    /**
     * <p/>
     * Returns i18n property of common application language bundle for localized label by <code>key</code>
     * parameter. Returned string could be applied to any label.
     * </p>
     *
     * @param key key for requesting i18n label
     * @return i18n label
     * @see ResourceContext#getI18NBundleValue(String)
     */
    @Override
    public String getI18NBundleValue(String key) {
        // Lookup order is the language bundle, then the about data, then the key itself. A missing
        // entry therefore shows its key instead of null.
        String value = i18nBundle.get(key);
        if (value == null) {
            value = aboutData.get(key);
        }
        return null != value ? value : key;
    }

    /**
     * <p/>
     * Get image icon name for specific key. Where <code>key</code> is an key in the map with format
     * [<aplicationResourcesPathPrefix>*.<extensionName>.label.<id>]
     * Returned string could be applied to any button.
     * </p>
     *
     * @param key for requesting icon
     * @return icon name
     */
    @Override
    public String getImageIcon(String key) {
        // Unlike the label lookup, this returns null when neither the icon bundle nor the about
        // data has the key.
        String value = iconBundle.get(key);
        if (value == null) {
            value = aboutData.get(key);
        }
        return value;
    }

    /**
     * <p/>
     * Returns i18n property of the application language bundle for localized label by <code>key</code>
     * parameter obtaining bundle name from <code>name</code> parameter.
     * Returned string could be applied to any label.
     * </p>
     *
     * @param name for requesting particular language bundle
     * @param key  for requesting i18n label
     * @return i18n label
     */
    public String getI18NBundleValue(String name, String key) {
        Map<String, String> bundle = i18nBundleExt.get(name);
        if (bundle != null) {
            // A registered bundle without the key yields null. Only an unknown bundle name yields
            // the key.
            return bundle.get(key);
        } else {
            return key;
        }
    }

    /**
     * <p/>
     * Get image icon names for specific key with concrete bundle. Where <code>key</code> is an key in the map with format
     * [<aplicationResourcesPathPrefix>.<extensionName>.icon.<id>].
     * Returned string could be applied to any button.
     * </p>
     *
     * @param name for requesting particular icon bundle
     * @param key  for requesting concrete icon
     * @return icon name
     */
    public String getImageIcon(String name, String key) {
        Map<String, String> bundle = iconBundleExt.get(name);
        if (bundle != null) {
            // Same rule as the label variant: null for a missing key, the key itself for an
            // unknown bundle name.
            return bundle.get(key);
        } else {
            return key;
        }
    }

    @Override
    public ImageIcon loadImageIcon(String key) {
        // The icon value is used as a class-path resource path.
        String iconURL = getImageIcon(key);
        if (iconURL == null)
            return null;
        try {
            return new ImageIcon(ImageIO.read(this.getClass().getClassLoader().getResourceAsStream(iconURL)));
        } catch (IOException e) {
            // Read failures are printed and null is returned, so callers must handle a null icon.
            System.out.println(e);
        }
        return null;
    }

    public Map<String, Map<String, String>> getI18nBundleExt() {
        // Returns the live map, so changes made through it are seen by the lookups.
        return i18nBundleExt;
    }

    public Map<String, Map<String, String>> getIconBundleExt() {
        return iconBundleExt;
    }

    public void setI18nBundleExt(String extensionName, Map<String, String> bundle) {
        i18nBundleExt.put(extensionName, bundle);
    }

    public void setIconBundleExt(String extensionName, Map<String, String> bundle) {
        iconBundleExt.put(extensionName, bundle);
    }

    public Map<String, String> getExceptionCodesBundle() {
        // Null until loadI18NData has run.
        return exceptionCodesBundle;
    }

    public AccountsCache getAccountsCache() {
        return userData.getAccountsCache();
    }

    public Object getObject(String key) {
        return objectMap.get(key);
    }

    public void setObject(Object object) {
        // Keyed by the runtime class name. Only one object per class is kept, and a later one
        // replaces the earlier. Look it up with getClass().getName().
        objectMap.put(object.getClass().getName(), object);
    }

    public void removeObject(String key) {
        objectMap.remove(key);
    }

    public boolean containsObject(String key) {
        return objectMap.containsKey(key);
    }

    public StateContext getStateContext() {
        return stateContext;
    }

    public void setStateContext(StateContext stateContext) {
        this.stateContext = stateContext;
    }

    public Settings getSettings() {
        return settings;
    }

    public Version getVersion() {
        return version;
    }

    public UserData getUserData() {
        return userData;
    }

    /**
     * Utility method.
     *
     * @param path
     *          class path of the resource
     * @return
     *          bytes array
     */
    public byte[] loadResourceFromStream(String path) {
        return resourceLoader.loadResource(path);
    }

    /**
     * Utility method.
     *
     * @param data
     *          data for merging
     * @param template
     *          template for merging
     */
    public String mergeAgainstTemplate(Map<String, String> data, String template) {
        // Keys are regular expressions and values are replacement strings, so "$" and "\" in a
        // value are special. Replacements run in the map's iteration order, and later keys also
        // match text inserted by earlier ones.
        for (String key : data.keySet()) {
            template = template.replaceAll(key, data.get(key));
        }
        return template;
    }

    private class ResourceContextDelegate implements ResourceContext {

        @Override
        public String getI18NBundleValue(String key) {
            return ApplicationContext.getInstance().getI18NBundleValue(key);
        }

        public String getI18NBundleValue(String name, String key) {
            return ApplicationContext.getInstance().getI18NBundleValue(name, key);
        }

        @Override
        public String getImageIcon(String key) {
            return ApplicationContext.getInstance().getImageIcon(key);
        }

        public String getImageIcon(String name, String key) {
            return ApplicationContext.getInstance().getImageIcon(name, key);
        }

        @Override
        public ImageIcon loadImageIcon(String key) {
            return ApplicationContext.getInstance().loadImageIcon(key);
        }
    }
}
