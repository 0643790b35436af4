package net.sf.synoria.gui.entrypoint.state;

import net.sf.synoria.app.state.State;
import net.sf.synoria.gui.entrypoint.AppEntryPoint;

/**
 * Indicates that the application is not currently checking for new mail 
 * and is not able to.
 */
public class StateNormalInactive extends EntryPointStateBase {

    /**
     * @see net.sf.synoria.gui.entrypoint.state.EntryPointStateBase#getState()
     */
    @Override
    State getState() {
        return State.NORMAL_INACTIVE;
    }

    @Override
    void updateState(AppEntryPoint entryPoint) {
        // Only check mail is disabled; the notify again item keeps whatever enabled state it had
        // before.
        entryPoint.getPopupMenu().getCheckMail().setEnabled(false);
    }
}
