/*
 * Presents the entry point as a splash window. addPoint attaches the popup menu and two listeners,
 * one for moving the window and opening the menu, one for tooltips, then centres the window and
 * shows it. The image goes straight to the window, while the tooltip text lives in a configuration
 * object that is shared with the tooltip listener. setToolTip and getToolTip therefore work only
 * after addPoint has created that object. removePoint only hides the window, so it can be shown
 * again.
 */
package net.sf.synoria.gui.entrypoint.window;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseListener;

import net.sf.synoria.gui.entrypoint.BaseEntryPoint;
import net.sf.synoria.gui.notification.splash.SimpleSplashWindow;
import net.sf.synoria.gui.notification.window.tooltip.ToolTipMouseListener;
import net.sf.synoria.gui.notification.window.tooltip.ToolTipNotificationWindow;

/**
 * A simple window entry point.
 */
public class EntryPointWindow extends BaseEntryPoint {
    
    private SimpleSplashWindow window;
    /**
     * Null until addPoint runs; the tooltip listener reads its message, so setToolTip changes what
     * that listener shows without re-registering it.
     */
    private ToolTipMouseListener.Configuration toolTipConfiguration;
    
    public EntryPointWindow(){
        window = new SimpleSplashWindow();
    }
    
    /**
     * @see net.sf.synoria.gui.entrypoint.BaseEntryPoint#addPoint()
     */
    @Override
    public void addPoint() {
        window.add(popupMenu);
        // One listener serves both press/release, for popup and moving, and dragging, so it is
        // added as both mouse and motion listener.
        EntryPointWindowMouseListener l = new EntryPointWindowMouseListener(window,popupMenu);
        window.addMouseListener(l);
        window.addMouseMotionListener(l);
        // The message starts empty; the entry point states fill it through setToolTip.
        toolTipConfiguration = new ToolTipMouseListener.Configuration(2, "", window); //$NON-NLS-1$
        ToolTipMouseListener listener = new ToolTipMouseListener(toolTipConfiguration);
        window.addMouseListener(listener);
        window.addMouseMotionListener(listener);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window using its current size: on a 1920x1080 screen a 200x100 window goes
        // to (860, 490).
        window.setLocation(dim.width / 2 - window.getWidth() / 2, dim.height / 2 - window.getHeight() / 2);
        window.setAlwaysOnTop(true);
        window.setVisible(true);
    }

    /**
     * @see net.sf.synoria.gui.entrypoint.BaseEntryPoint#getToolTip()
     */
    @Override
    public String getToolTip() {
        return toolTipConfiguration.getMessage();
    }

    /**
     * @see net.sf.synoria.gui.entrypoint.BaseEntryPoint#setImage(java.awt.Image)
     */
    @Override
    public void setImage(final Image image) {
        window.updateImage(image);
    }

    /**
     * @see net.sf.synoria.gui.entrypoint.BaseEntryPoint#setToolTip(java.lang.String)
     */
    @Override
    public void setToolTip(final String toolTip) {
        toolTipConfiguration.setMessage(toolTip);
    }

    /**
     * @see net.sf.synoria.gui.entrypoint.BaseEntryPoint#removePoint()
     */
    @Override
    public void removePoint() {
        window.setVisible(false);
    }

    /**
     * @see net.sf.synoria.gui.entrypoint.BaseEntryPoint#showNotificationMessage(java.lang.String)
     */
    @Override
    public void showNotificationMessage(final String message) {
        // Each call opens a new notification window tied to this window.
        new ToolTipNotificationWindow(message,window).showNotification();
    }

    /**
     * @see net.sf.synoria.gui.entrypoint.BaseEntryPoint#removeListeners()
     */
    @Override
    public void removeListeners() {
        // Removes each registered mouse listener, so presses and releases no longer reach either
        // listener added in addPoint.
        for(MouseListener mouseListener : window.getMouseListeners()){
            window.removeMouseListener(mouseListener);
        }
    }
}
