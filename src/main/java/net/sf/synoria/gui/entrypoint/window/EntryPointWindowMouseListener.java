/*
 * Extends the window-moving mouse handling so a popup trigger also opens the context menu at the
 * pointer. Both press and release are checked because platforms differ in which of the two events
 * reports isPopupTrigger; the superclass handler always runs first.
 */
package net.sf.synoria.gui.entrypoint.window;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import net.sf.synoria.gui.notification.MovableMouseListener;

/**
 * Provides necessary logic for <tt>EntryPointWindow</tt> to be able to popup 
 * the context menu on right click.
 * @see EntryPointWindow
 */
public class EntryPointWindowMouseListener extends MovableMouseListener {

    private JPopupMenu popupMenu;
    
    public EntryPointWindowMouseListener(final Component component, final JPopupMenu popupMenu){
        super(component);
        this.popupMenu = popupMenu;
    }
    
    /**
     * @see net.sf.synoria.gui.notification.MovableMouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(final MouseEvent e){
        super.mouseReleased(e);
        evaluatePopup(e);
    }
    
    /**
     * @see net.sf.synoria.gui.notification.MovableMouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(final MouseEvent e){
        super.mousePressed(e);
        evaluatePopup(e);
    }
    
    private void evaluatePopup(final MouseEvent e){
        if(e.isPopupTrigger()){
            // Coordinates are relative to the event's source component, so the menu opens where
            // the click happened.
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
