package net.sf.synoria.gui.entrypoint.state;

import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.app.state.State;
import net.sf.synoria.gui.entrypoint.AppEntryPoint;

/**
 * Indicates that the application is not currently checking for new mail 
 * and there are also new messages available.
 */
public class StateUnread extends EntryPointStateBase {

    /**
     * @see net.sf.synoria.gui.entrypoint.state.EntryPointStateBase#updateState(net.sf.synoria.gui.entrypoint.AppEntryPoint)
     */
    @Override
    void updateState(final AppEntryPoint entryPoint) {
        entryPoint.getPopupMenu().getCheckMail().setEnabled(true);
        entryPoint.getPopupMenu().getNotifyAgain().setEnabled(true);
        // Prefixes the unread count to the localized tooltip set just before, for example 3 and
        // "new mail" give "3 new mail".
        entryPoint.setToolTip(NotificationCache.getInstance().getPersistedCountTotal() + " " + entryPoint.getToolTip()); //$NON-NLS-1$
    }

    /**
     * @see net.sf.synoria.gui.entrypoint.state.EntryPointStateBase#getState()
     */
    @Override
    State getState() {
        return State.UNREAD;
    }
}
