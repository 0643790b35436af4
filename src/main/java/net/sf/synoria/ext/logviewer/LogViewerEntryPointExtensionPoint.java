package net.sf.synoria.ext.logviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import net.sf.synoria.app.extension.EntryPointExtensionPoint;
import net.sf.synoria.ext.logviewer.settings.LogViewerContextHelper;
import net.sf.synoria.ext.logviewer.ui.LogViewerWindow;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.entrypoint.EntryPointMenu;

/**
 * Adds the entry point menu item that opens the log window. The window is made on first use and
 * kept for later ones.
 */
public class LogViewerEntryPointExtensionPoint implements EntryPointExtensionPoint {

    /**
     * Null until the item is first chosen and again after close; the next choice then builds a new
     * window.
     */
    private LogViewerWindow window;

    @Override
    public void register(EntryPointMenu menu) {
        // The label is read when register runs, so the resource context must be set by then.
        JMenuItem logItem = ActionControlFactory.Factory.getJMenuItem(
            LogViewerContextHelper.Helper.getResourceContext().getI18NBundleValueLocal("action.log.viewer.label"), new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (window == null) {
                        window = new LogViewerWindow();
                    }
                    // On a window already made this reloads the log and brings it to the front.
                    window.open();
                }
            });
        menu.insert(logItem, EntryPointMenu.MenuLayout.MIDDLE, true);
    }

    /**
     * Disposes the window, if it was made.
     */
    public void close() {
        if (window != null) {
            window.close();
            window = null;
        }
    }
}
