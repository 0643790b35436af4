/*
 * Holds three message viewer display flags, with a copy constructor and value equality over all
 * three flags.
 */
package net.sf.synoria.gui.messageviewer;

public class MessageViewerPreferences {
    private boolean closeMessageViewerToEntryPoint;
    /**
     * When true, the viewer mediator gives only active accounts a bar and removes accounts that
     * become inactive.
     */
    private boolean removeDisabledFromAccountsView;
    private boolean removeDisabledFromFoldersView;

    public MessageViewerPreferences() {
    }

    /**
     * Copies all three flags from source; the copy equals source until either object is changed.
     */
    public MessageViewerPreferences(MessageViewerPreferences source) {
        this.closeMessageViewerToEntryPoint = source.isCloseMessageViewerToEntryPoint();
        this.removeDisabledFromAccountsView = source.isRemoveDisabledFromAccountsView();
        this.removeDisabledFromFoldersView = source.isRemoveDisabledFromFoldersView();
    }

    public boolean isRemoveDisabledFromFoldersView() {
        return removeDisabledFromFoldersView;
    }

    public void setRemoveDisabledFromFoldersView(boolean removeDisabledFromFoldersView) {
        this.removeDisabledFromFoldersView = removeDisabledFromFoldersView;
    }

    public boolean isCloseMessageViewerToEntryPoint() {
        return closeMessageViewerToEntryPoint;
    }

    public void setCloseMessageViewerToEntryPoint(boolean closeMessageViewerToEntryPoint) {
        this.closeMessageViewerToEntryPoint = closeMessageViewerToEntryPoint;
    }

    public boolean isRemoveDisabledFromAccountsView() {
        return removeDisabledFromAccountsView;
    }

    public void setRemoveDisabledFromAccountsView(boolean removeDisabledFromAccountsView) {
        this.removeDisabledFromAccountsView = removeDisabledFromAccountsView;
    }

    /**
     * Two objects are equal exactly when all three flags match and both are of the same class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageViewerPreferences that = (MessageViewerPreferences) o;

        if (closeMessageViewerToEntryPoint != that.closeMessageViewerToEntryPoint) return false;
        if (removeDisabledFromAccountsView != that.removeDisabledFromAccountsView) return false;
        if (removeDisabledFromFoldersView != that.removeDisabledFromFoldersView) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash is built from the flags in the same fields as equals, so equal objects get the
        // same hash; for example, with only removeDisabledFromAccountsView set, result goes 0,
        // then 1, then 31.
        int result = (closeMessageViewerToEntryPoint ? 1 : 0);
        result = 31 * result + (removeDisabledFromAccountsView ? 1 : 0);
        result = 31 * result + (removeDisabledFromFoldersView ? 1 : 0);
        return result;
    }
}
