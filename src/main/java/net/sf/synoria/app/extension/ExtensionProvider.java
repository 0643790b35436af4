/*
 * Holds the registered extensions in a single enum instance and files each extension's points into
 * per-type lists. registerExtension builds a DefaultExtensionContext, calls the extension's
 * startup, then sortPoints routes every point by instanceof into one list. An extension is kept
 * only if startup succeeds and at least one point is recognised; otherwise its i18n and icon
 * bundles, keyed by its name in ApplicationContext, are removed. The getters hand out the live
 * lists themselves, and no synchronisation is present.
 */
package net.sf.synoria.app.extension;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.letter.LetterDetailsActionExtensionPoint;
import net.sf.synoria.app.extension.letter.PostalAddresseeCacheExtensionPoint;
import net.sf.synoria.app.extension.letter.RecipientDocumentExtensionPoint;
import net.sf.synoria.app.extension.notification.NotificationExtensionPoint;
import net.sf.synoria.app.extension.viewer.ViewerExtensionPoint;

/**
 * Provides access to extensions through {@link ExtensionPoint}.
 *
 * Warning if starting extension failed then the it (ExtensionInfo) won't
 * be registered in the provider.
 *
 */
public enum ExtensionProvider {
    /**
     * The only instance; Java enum rules make it a process-wide singleton.
     */
    Provider;

    private static final Logger logger = Logger.getLogger(ExtensionProvider.class.getName());

    /**
     * Only extensions that passed both startup and sortPoints; findPoint searches just these.
     */
    private List<ExtensionInfo> extensions = new ArrayList<ExtensionInfo>();

    /**
     * Per-type lists fed only by sortPoints; one extension may add points to several lists.
     */
    private List<NotificationExtensionPoint> notificationExtensions;
    private List<EntryPointExtensionPoint> entryPointExtensions;
    private List<LetterDetailsActionExtensionPoint> letterDetailsActionExtensions;
    private List<PostalAddresseeCacheExtensionPoint> postalAddresseeCacheExtensions;
    private List<ViewerExtensionPoint> viewerExtensionPoints;
    private List<RecipientDocumentExtensionPoint> recipientDocumentPoints;

    private ExtensionProvider() {
        notificationExtensions = new LinkedList<NotificationExtensionPoint>();
        entryPointExtensions = new LinkedList<EntryPointExtensionPoint>();
        letterDetailsActionExtensions = new LinkedList<LetterDetailsActionExtensionPoint>();
        postalAddresseeCacheExtensions = new LinkedList<PostalAddresseeCacheExtensionPoint>();
        viewerExtensionPoints = new LinkedList<ViewerExtensionPoint>();
        // Each list keeps points in the order extensions were registered and their points
        // declared.
        recipientDocumentPoints = new ArrayList<RecipientDocumentExtensionPoint>();
    }

    /**
     * Starts one extension and registers its points; failures are logged rather than thrown, so a
     * caller can loop over all loaded extensions without one bad jar stopping the rest.
     */
    public void registerExtension(ExtensionInfo extensionInfo) {
        ApplicationContext appContext = ApplicationContext.getInstance();
        DefaultExtensionContext extensionContext = new DefaultExtensionContext();
        // Smooth extensions get no data directory and no directory is created, so their context's
        // extensionDataDir stays null.
        if (!extensionInfo.isSmooth()) {
            String extensionDataDirPath = appContext.getSettings().getExtensionDataDirPath(extensionInfo.getName());
            // The mkdirs result is not checked, so an already existing directory passes silently.
            new File(extensionDataDirPath).mkdirs();
            extensionContext.setExtensionDataDir(extensionDataDirPath);
        }
        // newDelegate is called once per registration, before startup sees the context.
        extensionContext.setResourceContext(ApplicationContext.getInstance().newDelegate());
        Extension extension = extensionInfo.getExtension();
        // Any Exception from startup aborts registration; Errors are not caught and propagate to
        // the caller.
        try {
            extension.startup(extensionContext);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Unable to load extension with name [ "
                + extensionInfo.getName() + " ]", e);
            // Drops the bundles loaded earlier under this extension's name, so a failed extension
            // leaves no localised strings or icons behind.
            appContext.getI18nBundleExt().remove(extensionInfo.getName());
            appContext.getIconBundleExt().remove(extensionInfo.getName());
            return;
        }
        // Points are sorted only after a successful startup, so a failed extension's points never
        // reach the lists.
        boolean isRegistered = sortPoints(extensionInfo);
        if (isRegistered) {
            extensions.add(extensionInfo);
            // Smooth extensions register without the info log line.
            if (!extensionInfo.isSmooth()) {
                logger.info("Extension [ " + extensionInfo.getName() + " ] successfully registered");
            }
        } else {
            // Reached when points is null or none was recognised, so no list gained an entry and
            // only the bundles need removing.
            logger.log(Level.SEVERE,
                "All of extension points for extension [ " + extensionInfo.getName() + " ]" +
                    "are failed to load. The extension will not be registered.");
            appContext.getI18nBundleExt().remove(extensionInfo.getName());
            appContext.getIconBundleExt().remove(extensionInfo.getName());
        }
    }

    /**
     * Populates several lists from one by extension point filtering.
     * @param extensionInfo to sort points
     * @return true if extension information registered successfully, otherwise false
     */
    private boolean sortPoints(ExtensionInfo extensionInfo) {
        ExtensionPoint[] points = extensionInfo.getExtension().extensionPoints();
        // A null array fails here; an empty array fails at the final check, since 0 != 0 is false.
        if (points == null) {
            logger.log(Level.SEVERE, "Extension [ " + extensionInfo.getName() + " ] does not contain any points");
            return false;
        }
        // Counts only unsupported points; recognised ones go straight into their lists.
        int count = 0;
        for (ExtensionPoint point : points) {
            // Test order matters: a point implementing several of these interfaces lands only in
            // the first matching list.
            if (point instanceof NotificationExtensionPoint) {
                notificationExtensions.add((NotificationExtensionPoint) point);
            } else if (point instanceof EntryPointExtensionPoint) {
                entryPointExtensions.add((EntryPointExtensionPoint) point);
            } else if (point instanceof LetterDetailsActionExtensionPoint) {
                letterDetailsActionExtensions.add((LetterDetailsActionExtensionPoint) point);
            } else if (point instanceof PostalAddresseeCacheExtensionPoint) {
                postalAddresseeCacheExtensions.add((PostalAddresseeCacheExtensionPoint) point);
            } else if (point instanceof ViewerExtensionPoint) {
                viewerExtensionPoints.add((ViewerExtensionPoint) point);
            } else if (point instanceof RecipientDocumentExtensionPoint) {
                recipientDocumentPoints.add((RecipientDocumentExtensionPoint) point);
            } else {
                logger.log(Level.SEVERE, "Extension point for extension [ " + extensionInfo.getName() + " ]" +
                    "with class [" + point.getClass().getName() + "] is not supported type"
                );
                count++;
            }
        }
        // Example: 3 points with 1 unsupported gives 1 != 3, true; 2 points both unsupported gives
        // 2 != 2, false.
        return count != points.length;
    }

    /**
     * Searches an extension point for specified {@code pointClass}.
     *
     * @param pointClass the class to search for
     * @return an instance of found point by class, otherwise null if no point found
     */
    public ExtensionPoint findPoint(Class pointClass) {
        // Scans in registration order and returns the first point whose runtime class equals
        // pointClass exactly; a superclass or interface passed as pointClass never matches.
        for (ExtensionInfo extensionInfo : extensions) {
            // Re-queries extensionPoints instead of the sorted lists, so unsupported-type points
            // of a registered extension can still be found.
            ExtensionPoint[] points = extensionInfo.getExtension().extensionPoints();
            if (points == null) {
                continue;
            }
            for (ExtensionPoint point : points) {
                if (point.getClass().equals(pointClass)) {
                    return point;
                }
            }
        }
        // Null when no registered extension has a point of exactly that class.
        return null;
    }

    /**
     * Returns the internal list itself; changes made by callers alter the provider's state.
     */
    public List<EntryPointExtensionPoint> getEntryPointExtensions() {
        return entryPointExtensions;
    }

    public List<NotificationExtensionPoint> getNotificationExtensions() {
        return notificationExtensions;
    }

    public List<LetterDetailsActionExtensionPoint> getLetterDetailsActionExtensions() {
        return letterDetailsActionExtensions;
    }

    public List<PostalAddresseeCacheExtensionPoint> getPostalAddresseeCacheExtensions() {
        return postalAddresseeCacheExtensions;
    }

    public List<ViewerExtensionPoint> getViewerExtensionPoints() {
        return viewerExtensionPoints;
    }

    public List<RecipientDocumentExtensionPoint> getRecipientDocumentPoints() {
        return recipientDocumentPoints;
    }

    /**
     * Only successfully registered extensions; those that failed startup or sorting are absent.
     */
    public List<ExtensionInfo> getExtensions() {
        return extensions;
    }
}
