/*
 * Builds the whole settings window in the constructor: one ApplyStateListener shared by the tabs,
 * then the child mediators and panel models, each made on the current user data, then OK, Apply
 * and Cancel. The enabled state of Apply marks unapplied edits; OK reads it to decide whether to
 * apply. applyChanges has every model hand over its edits into the user data, stores the data, and
 * then compares the new preferences with the old ones, so only the settings that changed take
 * effect. At the end it resets the models and disables Apply. Cancel and closing the window call
 * declineChanges on the extensions model only.
 */
package net.sf.synoria.gui.settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.LookAndFeelManager;
import net.sf.synoria.app.model.UserData;
import net.sf.synoria.app.model.UserPreferences;
import net.sf.synoria.command.timer.TimerWrapper;
import net.sf.synoria.gui.BaseFrame;
import net.sf.synoria.gui.entrypoint.EntryPointMediator;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.gui.messageviewer.MessageViewerPreferences;
import net.sf.synoria.gui.notification.NotificationType;
import net.sf.synoria.gui.notification.NotificationWindowFactory;
import net.sf.synoria.gui.settings.preferences.MessageViewerPreferencesPanel;
import net.sf.synoria.gui.settings.preferences.MessageViewerPreferencesPanelModel;
import net.sf.synoria.gui.settings.preferences.NotificationPreferencesPanel;
import net.sf.synoria.gui.settings.preferences.UserPreferencesPanel;
import net.sf.synoria.gui.settings.preferences.UserPreferencesPanelModel;
import net.sf.synoria.mail.cache.PostalAddresseeCache;

/**
 * The settings window: the tabs Accounts, Personal data, Preferences, Notifications, Message
 * viewer and Extensions over the user data, with OK, Apply and Cancel. Any edit enables Apply;
 * applying stores the user data and puts the changed preferences into effect.
 */
public class SettingsMediator {
	/**
	 * Logs the two failures applyChanges tolerates: storing the user data and setting the look and
	 * feel.
	 */
	private static final Logger logger = Logger.getLogger(SettingsMediator.class.getName());

	/**
	 * A BaseFrame; getSettingsDialog hands it out as parent of the signature editor, and it owns
	 * the error notification.
	 */
	private JFrame settingsDialog;
	/**
	 * The enabled state is read back by OK, so it serves as the flag for edits not yet applied.
	 */
	private JButton apply;
	private AccountListMediator accountListMediator;
	private SignatureMediator signatureMediator;
	private PersonalDataPanelModel personalDataModel;
	private UserPreferencesPanelModel preferencesModel;
	private MessageViewerPreferencesPanelModel viewerPreferencesModel;
	private ExtensionsPanelModel extensionsModel;

	/**
	 * Builds the window on the current user data; {@link #showSettings()} shows it.
	 */
	public SettingsMediator() {
		ApplicationContext context = ApplicationContext.getInstance();
		UserData userData = context.getUserData();
		// One instance goes to the accounts panel and to the three preference tabs, so an edit on
		// any of them reaches the same Apply button.
		ApplyStateListener listener = new ApplyStateListener(this);

		settingsDialog = new BaseFrame(context);
		settingsDialog.setTitle(context.getI18NBundleValue("dialog.settings.title"));
		// windowClosing runs before the frame is disposed, so extension edits are declined first.
		settingsDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		settingsDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				extensionsModel.declineChanges();
			}
		});

		// The child mediators get this before the constructor ends; SignatureMediator only stores
		// it and reads the frame when an editor opens, after construction.
		accountListMediator = new AccountListMediator(this);
		AccountsPanel accountsPanel = new AccountsPanel(accountListMediator);
		accountsPanel.init(listener);

		// Built before SignatureMediator and before the panel's init, since both take this model.
		personalDataModel = new PersonalDataPanelModel(userData.getPersonalData());
		signatureMediator = new SignatureMediator(this, personalDataModel);
		PersonalDataPanel personalDataPanel = new PersonalDataPanel(this);
		personalDataPanel.init(personalDataModel);

		// One model backs both the Preferences and the Notifications tabs, so a single
		// acceptChanges in applyChanges takes the edits of both.
		preferencesModel = new UserPreferencesPanelModel(userData.getPreferences());
		viewerPreferencesModel = new MessageViewerPreferencesPanelModel(userData.getMessageViewerPreferences());

		extensionsModel = new ExtensionsPanelModel();
		ExtensionsPanel extensionsPanel = new ExtensionsPanel(this, extensionsModel);
		extensionsPanel.init();

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(context.getI18NBundleValue("panel.settings.accounts"), accountsPanel);
		tabs.addTab(context.getI18NBundleValue("panel.settings.personal.data"), personalDataPanel);
		tabs.addTab(context.getI18NBundleValue("panel.settings.preferences"),
				new UserPreferencesPanel(preferencesModel, listener));
		tabs.addTab(context.getI18NBundleValue("panel.settings.notifications"),
				new NotificationPreferencesPanel(preferencesModel, listener));
		tabs.addTab(context.getI18NBundleValue("panel.settings.message.viewer"),
				new MessageViewerPreferencesPanel(viewerPreferencesModel, listener));
		tabs.addTab(context.getI18NBundleValue("panel.settings.extensions"), extensionsPanel);

		JButton ok = new JButton(context.getI18NBundleValue("action.accept.label"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// When Apply is disabled, nothing changed since the last apply, so OK closes
				// without storing.
				if (apply.isEnabled()) {
					applyChanges();
				}
				settingsDialog.dispose();
			}
		});
		// Created after the OK listener that reads it; that listener reads the field only on a
		// click, by which time it is set.
		apply = new JButton(context.getI18NBundleValue("action.apply.label"));
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyChanges();
			}
		});
		JButton cancel = new JButton(context.getI18NBundleValue("action.cancel.label"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel does not call applyChanges, so nothing is stored; of the models, only the
				// extensions' edits are declined.
				extensionsModel.declineChanges();
				settingsDialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(apply);
		buttons.add(cancel);

		settingsDialog.getContentPane().setLayout(new BorderLayout());
		settingsDialog.getContentPane().add(tabs, BorderLayout.CENTER);
		settingsDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// Fixed 640 by 480; a null reference centres the window on the screen.
		settingsDialog.setSize(640, 480);
		settingsDialog.setLocationRelativeTo(null);
		// Apply starts disabled, because nothing has been edited yet.
		changeApplyState(false);
	}

	public void showSettings() {
		settingsDialog.setVisible(true);
	}

	public JFrame getSettingsDialog() {
		return settingsDialog;
	}

	public AccountListMediator getAccountListMediator() {
		return accountListMediator;
	}

	public SignatureMediator getSignatureMediator() {
		return signatureMediator;
	}

	public void changeApplyState(boolean enabled) {
		apply.setEnabled(enabled);
	}

	/**
	 * Takes the edits of every tab into the user data and stores it, then puts into effect what
	 * changed: the check interval, the look and feel, the language, the entry point, and the
	 * message viewer preferences.
	 */
	void applyChanges() {
		ApplicationContext context = ApplicationContext.getInstance();
		UserData userData = context.getUserData();
		// Read before setPreferences replaces the preferences on the user data, so the comparisons
		// below have the values that were in effect before this apply.
		UserPreferences oldPreferences = userData.getPreferences();
		UserPreferences preferences = preferencesModel.acceptChanges();
		MessageViewerPreferences viewerPreferences = viewerPreferencesModel.acceptChanges();
		userData.setPreferences(preferences);
		userData.setMessageViewerPreferences(viewerPreferences);
		personalDataModel.acceptChanges();
		// Every tab hands over its edits before storeUserData runs. Accounts go before the
		// addressee cache update below, so that update sees the account list after this apply.
		accountListMediator.applyChanges();
		extensionsModel.applyChanges();
		PostalAddresseeCache.Instance.updatePersonal(userData.getPersonalData().getPersonIdentity().toString(),
				userData.getAccounts());
		try {
			// A failure is logged and shown as an error over the settings window, but the method
			// goes on, so the changes still take effect in the running program.
			context.storeUserData();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Unable to store the user data", e);
			NotificationWindowFactory.getSystemNotificationExtendedInfoWindow(
					context.getI18NBundleValue("message.unable.store.settings"), e.getMessage(), settingsDialog)
					.showNotification(NotificationType.ERROR);
		}

		// Each effect runs only if its preference differs from before. For example, changing only
		// the check interval restarts the timer with the new minimum and leaves the look, the
		// language and the entry point alone.
		if (preferences.getMinCheckInterval() != oldPreferences.getMinCheckInterval()) {
			((TimerWrapper) context.getObject(TimerWrapper.class.getName()))
					.restartTimer(preferences.getMinCheckInterval());
		}
		if (preferences.getLook() != oldPreferences.getLook()) {
			try {
				LookAndFeelManager.getInstance().setLookAndFeel(preferences.getLook());
				// Every open window is updated, this one included, so the new look shows at once,
				// not only in windows opened later.
				for (Window window : Window.getWindows()) {
					SwingUtilities.updateComponentTreeUI(window);
				}
			} catch (Exception e) {
				// A look that cannot be set only logs a warning; the language, entry point and
				// viewer steps still run.
				logger.log(Level.WARNING, "Unable to set the look and feel", e);
			}
		}
		if (preferences.getLanguageCode() != oldPreferences.getLanguageCode()) {
			context.loadI18NData(preferences.getLanguageCode());
		}
		if (preferences.getEntryPointUsed() != oldPreferences.getEntryPointUsed()) {
			((EntryPointMediator) context.getObject(EntryPointMediator.class.getName()))
					.switchEntryPoint(preferences.getEntryPointUsed());
		}
		// Runs on every apply, changed or not.
		MessageViewer.Viewer.preferencesChanged(viewerPreferences);

		// further edits start from working copies of what is now stored
		preferencesModel.fireModelUpdate(preferences);
		viewerPreferencesModel.fireModelUpdate(viewerPreferences);
		// Rebuilds the signature list from the personal data just accepted, so further edits work
		// on fresh copies, not on the stored signatures.
		personalDataModel.fill();
		// Disabled again, so a following OK closes without applying twice.
		changeApplyState(false);
	}
}
