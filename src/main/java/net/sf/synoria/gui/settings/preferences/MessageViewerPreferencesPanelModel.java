/*
 * Keeps three toggle-button models for the viewer preference checkboxes and moves boolean values
 * between them and a MessageViewerPreferences object. fireModelUpdate builds a working object from
 * the given preferences, keeps the given object as the original, and pushes its values into the
 * toggles through fill. acceptChanges writes the toggle states into the working object and returns
 * it. declineChanges returns the original object as it was passed in.
 */
package net.sf.synoria.gui.settings.preferences;

import javax.swing.JToggleButton.ToggleButtonModel;

import net.sf.synoria.app.model.UIPanelModel;
import net.sf.synoria.gui.messageviewer.MessageViewerPreferences;

/**
 * Model for {@link MessageViewerPreferencesPanel}.
 */
public class MessageViewerPreferencesPanelModel implements UIPanelModel<MessageViewerPreferences> {
    private ToggleButtonModel closeMessageViewerToEntryPointModel;

    private ToggleButtonModel removeDisabledFromAccountsViewModel;

    private ToggleButtonModel removeDisabledFromFoldersViewModel;

    /**
     * The working object that acceptChanges writes into and returns; preferencesOrig holds the
     * object given to fireModelUpdate and is what declineChanges hands back.
     */
    private MessageViewerPreferences preferences;
    private MessageViewerPreferences preferencesOrig;

    /**
     * Constructor.
     * 
     * @param preferences
     *            Original properties from {@link MessageViewerPreferences}
     */
    public MessageViewerPreferencesPanelModel(MessageViewerPreferences preferences) {
        // The toggle models must exist before fireModelUpdate runs, because fill sets their
        // selected state and would hit null fields otherwise.
        closeMessageViewerToEntryPointModel = new ToggleButtonModel();
        removeDisabledFromAccountsViewModel = new ToggleButtonModel();
        removeDisabledFromFoldersViewModel = new ToggleButtonModel();
        fireModelUpdate(preferences);
    }

    /**
     * Fill model with data from {@link MessageViewerPreferences}.
     */
    public void fill() {
        closeMessageViewerToEntryPointModel.setSelected(preferences.isCloseMessageViewerToEntryPoint());
        removeDisabledFromAccountsViewModel.setSelected(preferences.isRemoveDisabledFromAccountsView());
        removeDisabledFromFoldersViewModel.setSelected(preferences.isRemoveDisabledFromFoldersView());
    }

    @Override
    public MessageViewerPreferences acceptChanges() {
        preferences.setCloseMessageViewerToEntryPoint(closeMessageViewerToEntryPointModel.isSelected());
        preferences.setRemoveDisabledFromAccountsView(removeDisabledFromAccountsViewModel.isSelected());
        preferences.setRemoveDisabledFromFoldersView(removeDisabledFromFoldersViewModel.isSelected());
        // Each call returns the same working instance, so repeated accepts overwrite it in place
        // until the next fireModelUpdate replaces it.
        return preferences;
    }

    @Override
    public MessageViewerPreferences declineChanges() {
        return preferencesOrig;
    }

    @Override
    public void fireModelUpdate(MessageViewerPreferences newDataObject) {
        preferences = new MessageViewerPreferences(newDataObject);
        // Calling this again resets the working object and all three toggles, which discards any
        // checkbox changes that were not accepted.
        preferencesOrig = newDataObject;
        this.fill();
    }

    /**
     * Package-private so the panel binds its checkbox to this same model object, and a click
     * changes the state that acceptChanges reads.
     */
    ToggleButtonModel getCloseMessageViewerToEntryPointModel() {
        return closeMessageViewerToEntryPointModel;
    }

    ToggleButtonModel getRemoveDisabledFromAccountsViewModel() {
        return removeDisabledFromAccountsViewModel;
    }

    ToggleButtonModel getRemoveDisabledFromFoldersViewModel() {
        return removeDisabledFromFoldersViewModel;
    }
}
