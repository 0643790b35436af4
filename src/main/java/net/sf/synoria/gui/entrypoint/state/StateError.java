/*
 * Supplies the entry point state for a failed check: the base class sets the error icon and
 * tooltip, then both popup menu items are enabled.
 */
package net.sf.synoria.gui.entrypoint.state;

import net.sf.synoria.app.state.State;
import net.sf.synoria.gui.entrypoint.AppEntryPoint;

/**
 * Indicates that the checking process has been failed.
 */
public class StateError extends EntryPointStateBase {
    
    /**
     * @see net.sf.synoria.gui.entrypoint.state.EntryPointStateBase#updateState(net.sf.synoria.gui.entrypoint.AppEntryPoint)
     */
    @Override
    void updateState(AppEntryPoint entryPoint) {
        // Unlike StateChecking, check-mail is enabled again, so a new check can be started after a
        // failure.
        entryPoint.getPopupMenu().getCheckMail().setEnabled(true);
        entryPoint.getPopupMenu().getNotifyAgain().setEnabled(true);   
    }

    /**
     * @see net.sf.synoria.gui.entrypoint.state.EntryPointStateBase#getState()
     */
    @Override
    State getState() {
        return State.ERROR;
    }
}
