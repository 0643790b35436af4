package net.sf.synoria.gui.entrypoint.state;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.state.State;
import net.sf.synoria.gui.entrypoint.AppEntryPoint;

/**
 * Provides an entry point view state (an image and a tooltip).
 */
abstract class EntryPointStateBase implements IEntryPointState {
    
    private static final Logger logger = Logger.getLogger(EntryPointStateBase.class.getName());
    
    /**
     * Should update the gui state additionally.
     * @param entryPoint The entry point to update.
     */
    abstract void updateState(AppEntryPoint entryPoint);
    
    /**
     * Must return the current state type.
     * @return The state type.
     */
    abstract State getState();
    
    /**
     * @see net.sf.synoria.gui.entrypoint.state.IEntryPointState#setState(net.sf.synoria.gui.entrypoint.AppEntryPoint)
     */
    @Override
    public void setState(final AppEntryPoint entryPoint){
        // The view is set first so that updateState can read back the tooltip just set and extend
        // it, as the unread states do.
        updateView(entryPoint);
        updateState(entryPoint);

    }
    
    private void updateView(final AppEntryPoint entryPoint){
        ResourceContext context = ApplicationContext.getInstance();
        try {
            // The resource key is built as "icon.<state>.<entry point type package>", so every
            // state and type pair needs its own image entry; a missing resource makes the read
            // fail and leaves the previous image.
            entryPoint.setImage(ImageIO.read(getClass().getClassLoader().getResource(ApplicationContext.getInstance().
                    getImageIcon("icon." + getState().nameLowerCase() + "." + entryPoint.getType().
                    getPackageName()))));
        } catch(IOException | IllegalArgumentException e){
            logger.log(Level.SEVERE,e.getMessage(),e);
        }
        // The tooltip key is "tooltip.<state>" and is set even if the image could not be loaded.
        entryPoint.setToolTip(context.getI18NBundleValue("tooltip." + getState().nameLowerCase()));
    }
}
