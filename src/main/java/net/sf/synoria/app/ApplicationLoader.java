/*
 * Starts the application step by step, each step reading what earlier steps stored in the
 * ApplicationContext singleton. It loads settings and about data, languages, user preferences and
 * the look and feel, then shows a splash screen and loads the database, translations, icons and
 * user data. After that come the proxy, a timer, the GUI state with its observers, extensions, the
 * postal addressee cache and a folder sync. The constructor's path prefixes the log and extensions
 * directories, and any failure is logged and ends the process.
 */
package net.sf.synoria.app;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import net.sf.synoria.app.extension.ExtensionInfo;
import net.sf.synoria.app.extension.ExtensionLoader;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.extension.letter.PostalAddresseeCacheExtensionPoint;
import net.sf.synoria.app.logger.SimpleInfoFormatter;
import net.sf.synoria.app.model.PersonIdentity;
import net.sf.synoria.app.model.UserData;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.app.state.StateContext;
import net.sf.synoria.command.impl.app.SynchronizeFolderListCommand;
import net.sf.synoria.command.timer.TimerWrapper;
import net.sf.synoria.db.DataBaseObserver;
import net.sf.synoria.gui.entrypoint.EntryPointMediator;
import net.sf.synoria.gui.messageviewer.extension.MessageViewerExtension;
import net.sf.synoria.gui.notification.mail.MessageOperationsNotificationExtensionPoint;
import net.sf.synoria.gui.notification.splash.SimpleSplashWindow;
import net.sf.synoria.mail.cache.PostalAddresseeCache;
import net.sf.synoria.mail.cache.PostalAddresseeCacheAdapter;
import net.sf.synoria.proxy.ProxyDispatcher;

/**
 * Loads application.
 *
 */
public class ApplicationLoader {

    private static final Logger logger = Logger.getLogger(ApplicationLoader.class.getName());

    /**
     * Base directory prefix, joined to "log" and to the extensions directory by plain
     * concatenation, so it needs a trailing separator: "/opt/app/" gives "/opt/app/log".
     */
    private String path;

    public ApplicationLoader(String path) {
        this.path = path;
    }

    public void load() {
        // Every exception from the steps below reaches the catch at the end, which logs it and
        // calls System.exit with status 0.
        try {
            initLogging();

            ApplicationContext applicationContext = ApplicationContext.getInstance();

            // load basic data
            applicationContext.loadApplicationData();
            // Settings must be loaded first, since this and every later loader reads resource
            // paths from them; the Mac OS step right after needs the about data loaded here.
            applicationContext.loadAboutData();
            initMacOsSpecific();
            applicationContext.loadLangData();

            applicationContext.loadUserPreferences();

            // initialize look & feel
            UserData userData = applicationContext.getUserData();
            // The look and feel is set before any window is built, so the splash screen below
            // already uses it; the preference comes from loadUserPreferences just above.
            LookAndFeelManager.getInstance().setLookAndFeel(userData.getPreferences().getLook());

            // show splash screen
            SimpleSplashWindow splashWindow = new SimpleSplashWindow(
                    ImageIO.read(getClass().getClassLoader().getResourceAsStream("net/sf/synoria/resources/iconset/icon_splash.png")), true
            );
            splashWindow.setLocation();
            splashWindow.setVisible(true);

            // load remaining application data
            applicationContext.loadDataBaseData();
            // Uses the language code from the preferences loaded above.
            applicationContext.loadI18NData(userData.getPreferences().getLanguageCode());
            applicationContext.loadIconData();
            applicationContext.loadUserData();

            // initialize proxy settings
            ProxyDispatcher.getDispatcher().setProxySettings(userData.getProxySettings());

            // set the timer
            TimerWrapper timerWrapper = new TimerWrapper();
            // Stored under its class name, the key getObject expects.
            applicationContext.setObject(timerWrapper);

            // build GUI
            EntryPointMediator entryPoint = new EntryPointMediator();
            StateContext stateContext = new StateContext();
            stateContext.addObserver(entryPoint);
            applicationContext.setStateContext(stateContext);

            // setup observers for accounts and notification cache
            applicationContext.getAccountsCache().addObserver(stateContext.getAccountCacheObserver());
            applicationContext.getAccountsCache().addObserver(new DataBaseObserver());

            NotificationCache.getInstance().addObserver(stateContext.getNotificationCacheObserver());

            // process extensions
            loadExtensions(applicationContext.getSettings().getExtensionsDir());

            // update postal addressee cache
            for (PostalAddresseeCacheExtensionPoint extensionPoint : ExtensionProvider.Provider.getPostalAddresseeCacheExtensions()) {
                // Adapters are gathered only after loadExtensions has registered the built-in and
                // external extensions, and each one is added to the shared cache.
                for (PostalAddresseeCacheAdapter adapter : extensionPoint.adapters()) {
                    PostalAddresseeCache.Instance.addAdapter(adapter);
                }
            }

            PersonIdentity personIdentity = userData.getPersonalData().getPersonIdentity();
            PostalAddresseeCache.Instance.updatePersonal(personIdentity.toString(), userData.getAccounts());

            // synchronize folder list
            new SynchronizeFolderListCommand().execute();

            // finally
            entryPoint.initialize(userData.getPreferences().getEntryPointUsed());

            // After the entry point is built, one state change notifies its observers, then the
            // check timer starts with the preferred minimum interval, and the splash is hidden
            // last.
            stateContext.stateChanged();
            timerWrapper.startTimer(userData.getPreferences().getMinCheckInterval(), true);
            splashWindow.setVisible(false);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            System.err.println(ex);
            System.exit(0);
        }
    }

    /**
     * Initializes logging of the application.
     *
     * @throws IOException if logging initialization failed
     */
    private void initLogging() throws IOException {
        // keep HSQLDB from reconfiguring the application logging
        System.setProperty("hsqldb.reconfig_logging", "false");
        // mkdirs also creates missing parent folders; its boolean result is ignored.
        File logDir = new File(path + "log");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        final LogManager logManager = LogManager.getLogManager();
        // readConfiguration replaces the whole logging setup with the bundled properties; the loop
        // then gives every handler of each logger known at this point the application's formatter,
        // and loggers registered later are not visited.
        logManager.readConfiguration(getClass().getClassLoader().getResourceAsStream("net/sf/synoria/resources/logging.properties"));
        Enumeration<String> it = logManager.getLoggerNames();
        while (it.hasMoreElements()) {
            Logger l = logManager.getLogger(it.nextElement());
            for (Handler h : l.getHandlers()) {
                h.setFormatter(new SimpleInfoFormatter());
            }
        }
    }

    /**
     * Loads extensions from specified directory.
     *
     * @param extensionsDir extensions directory to load extensions from
     */
    private void loadExtensions(String extensionsDir) {

        logger.info("Loading of extensions started");

        // built-in message viewer extension
        ExtensionInfo messageViewerExtensionInfo = new ExtensionInfo();

        // The built-in viewer is registered before the external extensions and uses this class's
        // own class loader, since it is constructed directly here.
        messageViewerExtensionInfo.setExtension(new MessageViewerExtension());
        messageViewerExtensionInfo.setName("Message Viewer");
        messageViewerExtensionInfo.setSmooth(true);
        messageViewerExtensionInfo.setClassLoader(this.getClass().getClassLoader());
        ExtensionProvider.Provider.registerExtension(messageViewerExtensionInfo);
        ExtensionProvider.Provider.getNotificationExtensions().add(new MessageOperationsNotificationExtensionPoint());

        // load external extensions
        ExtensionLoader extensionLoader = new ExtensionLoader();
        // External extensions are looked up under path plus the configured extensions directory
        // and registered in the order the loader returns them.
        List<ExtensionInfo> extensions = extensionLoader.load(path + extensionsDir);
        for (ExtensionInfo extension : extensions) {
            ExtensionProvider.Provider.registerExtension(extension);
        }

        logger.info("Loading of extensions finished");
    }

    /**
     * Initializes application specific for Mac OS
     */
    private void initMacOsSpecific() {
        // Must run after loadAboutData; if the name key is missing, System.setProperty throws on
        // the null value and startup ends in the catch in load.
        System.setProperty("com.apple.mrj.application.apple.menu.about.name",
                ApplicationContext.getInstance().getAboutData().get("about.program.name")
        );
    }
}
