/*
 * When the preference to remove disabled accounts from the accounts view is on, these view-opening
 * actions are enabled only for an active account, and the inherited check must also pass.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.notification.NotificationAction;

public abstract class OpenViewAction extends NotificationAction {
    
    protected OpenViewAction(String title) {
        super(title);
    }
    
    public boolean isEnabled() {
        return (!ApplicationContext.getInstance().getUserData().getMessageViewerPreferences().isRemoveDisabledFromAccountsView() || 
                        context.getAccount().isActive()) && super.isEnabled();
    }
    
}
