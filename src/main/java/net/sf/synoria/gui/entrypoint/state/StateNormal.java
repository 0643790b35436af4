package net.sf.synoria.gui.entrypoint.state;

import net.sf.synoria.app.state.State;
import net.sf.synoria.gui.entrypoint.AppEntryPoint;

/**
 * Indicates that the application is not currently checking for new mail, 
 * but is able to.
 */
public class StateNormal extends EntryPointStateBase {

    /**
     * @see net.sf.synoria.gui.entrypoint.state.EntryPointStateBase#getState()
     */
    @Override
    State getState() {
        return State.NORMAL;
    }

    @Override
    void updateState(AppEntryPoint entryPoint) {
        // Both menu items are enabled, the same as in the unread and error states.
        entryPoint.getPopupMenu().getCheckMail().setEnabled(true);
        entryPoint.getPopupMenu().getNotifyAgain().setEnabled(true);
    }
}
