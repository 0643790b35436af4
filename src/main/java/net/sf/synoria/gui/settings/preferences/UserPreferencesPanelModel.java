/*
 * Owns the Swing models that the user and notification preference panels bind to (spinners,
 * ID-keyed combo models, a toggle, an alignment model and a text document) and moves values
 * between them and a UserPreferences object. The constructor builds the models and fills the
 * choice lists, then calls fireModelUpdate. That method builds a working UserPreferences from the
 * given one, keeps the given one as the original, and runs fill to push each value into its model.
 * Widgets edit the models directly. acceptChanges reads the models back into the working object,
 * and declineChanges returns the original.
 */
package net.sf.synoria.gui.settings.preferences;

import javax.swing.JToggleButton.ToggleButtonModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.LookAndFeelManager.Look;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.model.Language;
import net.sf.synoria.app.model.UIPanelModel;
import net.sf.synoria.app.model.UserPreferences;
import net.sf.synoria.app.model.ValueIDComboModel;
import net.sf.synoria.gui.component.chooser.AlignmentChooserModel;
import net.sf.synoria.gui.component.chooser.DefaultAlignmentChooserModel;
import net.sf.synoria.gui.entrypoint.EntryPointType;
import net.sf.synoria.gui.notification.NotificationType;
import net.sf.synoria.gui.notification.window.desktop.slidein.AnimatingType;

/**
 * Model for {@link UserPreferencesPanel}.
 */
public class UserPreferencesPanelModel implements UIPanelModel<UserPreferences> {
    private SpinnerNumberModel checkIntervalModel;

    private SpinnerNumberModel notificationDelayModel;

    private ValueIDComboModel<Integer> entrySelectionModel;

    private ValueIDComboModel<Integer> notificationTypeSelectionModel;

    private ValueIDComboModel<Integer> languageModel;

    private ValueIDComboModel<Integer> notificationAnimatingTypeModel;

    private ToggleButtonModel emptyCacheAccountInactiveModel;

    private AlignmentChooserModel notificationAlignmentModel;

    private ValueIDComboModel<Integer> lookSelectionModel;

    private PlainDocument downloadsDirPathModel;

    /**
     * acceptChanges writes only into userPreferences; userPreferencesOrig is the object passed to
     * fireModelUpdate and is returned by declineChanges.
     */
    private UserPreferences userPreferences;
    private UserPreferences userPreferencesOrig;

    /**
     * Constructor.
     * 
     * @param userPreferences
     *            Original properties from the UserPreferences data object.
     */
    public UserPreferencesPanelModel(UserPreferences userPreferences) {
        ResourceContext resCtx = ApplicationContext.getInstance();

        // The display delay runs from 0 to 60 in steps of 1 and starts at 0. The check interval
        // runs from 5 to 60 and starts at 5, so the spinner arrows cannot take it below 5.
        notificationDelayModel = new SpinnerNumberModel(0, 0, 60, 1);

        checkIntervalModel = new SpinnerNumberModel(5, 5, 60, 1);

        // Each entry is keyed by the enum's numeric id and shown with its translated title. fill
        // selects by that id and acceptChanges reads the id back, never the label.
        entrySelectionModel = new ValueIDComboModel<Integer>();
        entrySelectionModel.addElement(EntryPointType.TRAY_ICON.getId(), resCtx.getI18NBundleValue(EntryPointType.TRAY_ICON
                .getTitleKey()));
        entrySelectionModel.addElement(EntryPointType.DOCKLET.getId(), resCtx.getI18NBundleValue(EntryPointType.DOCKLET
                .getTitleKey()));

        notificationTypeSelectionModel = new ValueIDComboModel<Integer>();
        notificationTypeSelectionModel.addElement(NotificationType.SIMPLE.getId(), resCtx
                .getI18NBundleValue("label.notify.simple"));
        notificationTypeSelectionModel.addElement(NotificationType.DETAILED.getId(), resCtx
                .getI18NBundleValue("label.notify.detailed"));

        languageModel = new ValueIDComboModel<Integer>();
        // Language entries follow the order of the settings list and are keyed by language code.
        // An empty list leaves the combo with no choices.
        for (Language language : ApplicationContext.getInstance().getSettings().getLanguageData()) {
            languageModel.addElement(language.getCode(), language.getLabel());
        }

        notificationAnimatingTypeModel = new ValueIDComboModel<Integer>();
        notificationAnimatingTypeModel.addElement(AnimatingType.SLIDE_BOTTOM.getId(), resCtx
                .getI18NBundleValue("label.slide.bottom"));
        notificationAnimatingTypeModel.addElement(AnimatingType.SLIDE_TOP.getId(), resCtx
                .getI18NBundleValue("label.slide.top"));
        notificationAnimatingTypeModel.addElement(AnimatingType.SLIDE_LEFT.getId(), resCtx
                .getI18NBundleValue("label.slide.left"));
        notificationAnimatingTypeModel.addElement(AnimatingType.SLIDE_RIGHT.getId(), resCtx
                .getI18NBundleValue("label.slide.right"));

        notificationAlignmentModel = new DefaultAlignmentChooserModel();

        emptyCacheAccountInactiveModel = new ToggleButtonModel();

        lookSelectionModel = new ValueIDComboModel<Integer>();
        lookSelectionModel.addElement(Look.DEFAULT.getId(), resCtx.getI18NBundleValue(Look.DEFAULT.getTitleKey()));
        lookSelectionModel.addElement(Look.CROSS_PLATFORM.getId(), resCtx.getI18NBundleValue(Look.CROSS_PLATFORM
                .getTitleKey()));
        lookSelectionModel.addElement(Look.NATIVE.getId(), resCtx.getI18NBundleValue(Look.NATIVE.getTitleKey()));

        downloadsDirPathModel = new PlainDocument();

        // Must come last, because fill touches every model built above.
        this.fireModelUpdate(userPreferences);
    }

    /**
     * Fill model with data from {@link UserPreferences}.
     */
    public void fill() {
        notificationDelayModel.setValue(userPreferences.getNotificationDisplayDelay());

        checkIntervalModel.setValue(userPreferences.getMinCheckInterval());

        entrySelectionModel.setSelected(userPreferences.getEntryPointUsed());

        notificationTypeSelectionModel.setSelected(userPreferences.getNotificationTypeUsed());

        languageModel.setSelected(userPreferences.getLanguageCode());

        notificationAnimatingTypeModel.setSelected(userPreferences.getNotificationAnimatingType());

        notificationAlignmentModel.setAlignmentX(userPreferences.getNotificationAlignmentX());

        notificationAlignmentModel.setAlignmentY(userPreferences.getNotificationAlignmentY());

        emptyCacheAccountInactiveModel.setSelected(userPreferences.isEmptyCacheAccountInactive());

        lookSelectionModel.setSelected(userPreferences.getLook());

        // The whole document is cleared before the insert, so the new path replaces the old one
        // instead of being added to it. Offsets 0 and the current length are always valid here.
        // After the panel has registered its document listener, both the removal and the insertion
        // notify that listener.
        try {
            downloadsDirPathModel.remove(0, downloadsDirPathModel.getLength());
            downloadsDirPathModel.insertString(0, userPreferences.getDownloadsDirPath(), null);
        } catch (BadLocationException ble) {
            /* should never get here */
        }
    }

    @Override
    public UserPreferences acceptChanges() {
        // The casts to Integer need every value held by the two spinners to be an Integer.
        userPreferences.setMinCheckInterval((Integer) checkIntervalModel.getValue());
        userPreferences.setNotificationDisplayDelay((Integer) notificationDelayModel.getValue());
        userPreferences.setEntryPointUsed(entrySelectionModel.getSelected());
        userPreferences.setNotificationTypeUsed(notificationTypeSelectionModel.getSelected());
        userPreferences.setLanguageCode(languageModel.getSelected());
        userPreferences.setNotificationAnimatingType(notificationAnimatingTypeModel.getSelected());
        userPreferences.setNotificationAlignmentX(notificationAlignmentModel.getAlignmentX());
        userPreferences.setNotificationAlignmentY(notificationAlignmentModel.getAlignmentY());
        userPreferences.setEmptyCacheAccountInactive(emptyCacheAccountInactiveModel.isSelected());
        userPreferences.setLook(lookSelectionModel.getSelected());
        try {
            // Reads the full document text, which holds whatever the panel's directory chooser
            // last put into the bound text field.
            userPreferences.setDownloadsDirPath(downloadsDirPathModel.getText(0, downloadsDirPathModel.getLength()));
        } catch (BadLocationException ble) {
            /* should never get here */
        }

        // Each call returns the same working instance, so repeated accepts update it in place
        // until fireModelUpdate replaces it.
        return userPreferences;
    }

    @Override
    public UserPreferences declineChanges() {
        // acceptChanges writes only to the separately built working object, so this returns the
        // object exactly as it was given to the last fireModelUpdate.
        return userPreferencesOrig;
    }

    @Override
    public void fireModelUpdate(UserPreferences newDataObject) {
        // Calling this again also resets every model through fill, which drops widget edits that
        // were not accepted.
        userPreferences = new UserPreferences(newDataObject);
        userPreferencesOrig = newDataObject;
        this.fill();
    }

    /**
     * These package-private getters hand the panels the live model objects, so widgets and this
     * model share state and no extra syncing step is needed before acceptChanges.
     */
    SpinnerNumberModel getCheckIntervalModel() {
        return checkIntervalModel;
    }

    SpinnerNumberModel getNotificationDelayModel() {
        return notificationDelayModel;
    }

    ValueIDComboModel getEntrySelectionModel() {
        return entrySelectionModel;
    }

    ValueIDComboModel getNotificationTypeSelectionModel() {
        return notificationTypeSelectionModel;
    }

    ValueIDComboModel getLanguageModel() {
        return languageModel;
    }

    ValueIDComboModel getNotificationAnimatingTypeModel() {
        return notificationAnimatingTypeModel;
    }

    AlignmentChooserModel getNotificationAlignmentModel() {
        return notificationAlignmentModel;
    }

    ToggleButtonModel getEmptyCacheAccountInactiveModel() {
        return emptyCacheAccountInactiveModel;
    }

    ValueIDComboModel<Integer> getLookSelectionModel() {
        return lookSelectionModel;
    }

    PlainDocument getDownloadsDirPathModel() {
        return downloadsDirPathModel;
    }
}
