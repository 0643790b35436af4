package net.sf.synoria.gui.entrypoint.state;

import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.app.state.State;
import net.sf.synoria.gui.entrypoint.AppEntryPoint;

/**
 * Indicates that the application is not currently checking for new mail 
 * and there are also new messages available, but is not able to check.
 */
public class StateUnreadInactive extends EntryPointStateBase{

    /**
     * @see net.sf.synoria.gui.entrypoint.state.EntryPointStateBase#updateState(net.sf.synoria.gui.entrypoint.AppEntryPoint)
     */
    @Override
    void updateState(final AppEntryPoint entryPoint) {
        // The notify again item is left unchanged here, unlike in the active unread state.
        entryPoint.getPopupMenu().getCheckMail().setEnabled(false);
        // Relies on updateView having already set the localized tooltip, which is then prefixed
        // with the unread count.
        entryPoint.setToolTip(NotificationCache.getInstance().getPersistedCountTotal() + " " + entryPoint.getToolTip()); //$NON-NLS-1$
    }
    
    /**
     * @see net.sf.synoria.gui.entrypoint.state.EntryPointStateBase#getState()
     */
    @Override
    State getState() {
        return State.UNREAD_INACTIVE;
    }
}
