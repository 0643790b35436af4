/*
 * Supplies the entry point state shown while mail is being checked: the base class sets the icon
 * and tooltip for CHECKING, then this class adjusts the popup menu.
 */
package net.sf.synoria.gui.entrypoint.state;

import net.sf.synoria.app.state.State;
import net.sf.synoria.gui.entrypoint.AppEntryPoint;

/**
 * Indicates that the application is checking for new mail.
 */
public class StateChecking extends EntryPointStateBase {

    /**
     * @see net.sf.synoria.gui.entrypoint.state.EntryPointStateBase#updateState(net.sf.synoria.gui.entrypoint.AppEntryPoint)
     */
    @Override
    void updateState(final AppEntryPoint entryPoint) {
        // Check-mail stays off for as long as this state is shown; StateNormal, StateError and
        // StateUnread turn it back on.
        entryPoint.getPopupMenu().getCheckMail().setEnabled(false);
        entryPoint.getPopupMenu().getNotifyAgain().setEnabled(true);
    }

    /**
     * @see net.sf.synoria.gui.entrypoint.state.EntryPointStateBase#getState()
     */
    @Override
    State getState() {
        return State.CHECKING;
    }
}
