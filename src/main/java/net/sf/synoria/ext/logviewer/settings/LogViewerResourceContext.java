/*
 * Wraps a parent ResourceContext and forwards every lookup to it unchanged. The Local variants
 * pass the extension name from the settings as the package prefix, so the parent resolves keys and
 * icons in this extension's namespace. loadImageIcon tries the parent first and only falls back to
 * a local classpath read when the parent returns null.
 */
package net.sf.synoria.ext.logviewer.settings;

import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.sf.synoria.app.ResourceContext;

public class LogViewerResourceContext implements ResourceContext {

    private ResourceContext parent;
    private LogViewerSettings settings;

    public LogViewerResourceContext(ResourceContext parent, LogViewerSettings settings) {
        this.parent = parent;
        this.settings = settings;
    }

    @Override
    public String getI18NBundleValue(String id) {
        return parent.getI18NBundleValue(id);
    }

    /**
     * Same parent call as the two-argument getI18NBundleValue, with the extension name supplied as
     * the prefix.
     */
    public String getI18NBundleValueLocal(String id) {
        return parent.getI18NBundleValue(settings.getExtensionName(), id);
    }

    @Override
    public String getImageIcon(String iconName) {
        return parent.getImageIcon(iconName);
    }

    public String getImageIconLocal(String iconName) {
        return parent.getImageIcon(settings.getExtensionName(), iconName);
    }

    @Override
    public String getI18NBundleValue(String packagePrefix, String id) {
        return parent.getI18NBundleValue(packagePrefix, id);
    }

    @Override
    public String getImageIcon(String packagePrefix, String iconName) {
        return parent.getImageIcon(packagePrefix, iconName);
    }

    @Override
    public ImageIcon loadImageIcon(String resourceName) {
        ImageIcon icon = parent.loadImageIcon(resourceName);
        if (icon == null) {
            try {
                // The fallback treats resourceName as an icon name, turns it into a local path
                // through getImageIconLocal, and decodes it with ImageIO; a read failure is
                // printed and the method returns null.
                icon = new ImageIcon(ImageIO.read(getClass().getClassLoader().getResourceAsStream(getImageIconLocal(resourceName))));
            } catch (IOException ex) {
                System.out.println(ex);
            }
        }
        return icon;
    }

    public LogViewerSettings getSettings() {
        return settings;
    }
}
