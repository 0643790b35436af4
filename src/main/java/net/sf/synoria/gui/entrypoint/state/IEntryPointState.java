package net.sf.synoria.gui.entrypoint.state;

import net.sf.synoria.gui.entrypoint.AppEntryPoint;

/**
 * Provides an entry point view state (an image and a tooltip).
 */
public interface IEntryPointState {
    
    /**
     * Updates entry point's image and tooltip.
     * @param entryPoint The entry point to update.
     */
    public void setState(AppEntryPoint entryPoint);
}
