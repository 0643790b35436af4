package net.sf.synoria.gui.entrypoint;

import java.awt.SystemTray;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.extension.EntryPointExtensionPoint;
import net.sf.synoria.app.extension.ExtensionInfo;
import net.sf.synoria.app.extension.ExtensionProvider;
import net.sf.synoria.app.notification.DetailedMailNotification;
import net.sf.synoria.app.notification.NotificationCache;
import net.sf.synoria.app.notification.NotificationCacheEvent;
import net.sf.synoria.app.notification.NotificationCacheEvent.NotificationCacheEventType;
import net.sf.synoria.app.notification.SimpleMailNotification;
import net.sf.synoria.app.state.State;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.impl.mail.CheckUnreadMultipleCommand;
import net.sf.synoria.gui.entrypoint.state.IEntryPointState;
import net.sf.synoria.gui.entrypoint.state.StateChecking;
import net.sf.synoria.gui.entrypoint.state.StateError;
import net.sf.synoria.gui.entrypoint.state.StateNormal;
import net.sf.synoria.gui.entrypoint.state.StateNormalInactive;
import net.sf.synoria.gui.entrypoint.state.StateUnread;
import net.sf.synoria.gui.entrypoint.state.StateUnreadInactive;
import net.sf.synoria.gui.entrypoint.tray.EntryPointTrayIcon;
import net.sf.synoria.gui.entrypoint.window.EntryPointWindow;
import net.sf.synoria.gui.notification.NotificationType;
import net.sf.synoria.gui.notification.mail.BaseMailNotificationWindow;
import net.sf.synoria.gui.notification.mail.DetailedMailNotificationWindow;
import net.sf.synoria.gui.notification.mail.SimpleMailNotificationWindow;
import net.sf.synoria.gui.settings.SettingsMediator;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.util.GenericObserver;

/**
 * Runs the entry point: creates the preferred one with its menu, shows each application state on
 * it, and shows the mail notification window when a check brought new letters and on Notify
 * again. It observes the state context and the notification cache, whose events come on worker
 * threads; the entry point and the windows are used on the event dispatch thread only. Stored in
 * the application context under its class name, for the settings.
 */
public class EntryPointMediator implements GenericObserver<State> {

	private static final Logger logger = Logger.getLogger(EntryPointMediator.class.getName());

	private final Map<State, IEntryPointState> states = new EnumMap<State, IEntryPointState>(State.class);

	/** Set when letters came into the notification cache; the next state after the check shows them. */
	private final AtomicBoolean newLetters = new AtomicBoolean();

	/** Entry point shown; null before {@link #initialize(int)}. */
	private BaseEntryPoint entryPoint;

	/** Last state told, shown again on a new entry point. */
	private State state;

	/** Mail notification window shown last. */
	private BaseMailNotificationWindow<?> notificationWindow;

	public EntryPointMediator() {
		states.put(State.NORMAL, new StateNormal());
		states.put(State.NORMAL_INACTIVE, new StateNormalInactive());
		states.put(State.CHECKING, new StateChecking());
		states.put(State.UNREAD, new StateUnread());
		states.put(State.UNREAD_INACTIVE, new StateUnreadInactive());
		states.put(State.ERROR, new StateError());
		NotificationCache.getInstance().addObserver(new GenericObserver<NotificationCacheEvent>() {
			@Override
			public void updatePerformed(NotificationCacheEvent event) {
				if (event.getType() == NotificationCacheEventType.NEW) {
					newLetters.set(true);
				}
			}
		});
		ApplicationContext.getInstance().setObject(this);
	}

	/**
	 * Creates the entry point of the given {@link EntryPointType} id and puts it on the desktop.
	 * States told before are shown once it is there.
	 */
	public void initialize(int entryPointId) {
		switchEntryPoint(entryPointId);
	}

	/**
	 * Replaces the entry point by one of the given {@link EntryPointType} id, if it is of another
	 * type, and shows the current state on it. The tray icon needs a system tray; without one the
	 * docklet is used.
	 */
	public void switchEntryPoint(final int entryPointId) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				EntryPointType type = EntryPointType.getById(entryPointId);
				if (type == EntryPointType.TRAY_ICON && !SystemTray.isSupported()) {
					logger.warning("No system tray on this desktop, the docklet is used");
					type = EntryPointType.DOCKLET;
				}
				if (entryPoint != null) {
					if (entryPoint.getType() == type) {
						return;
					}
					entryPoint.removeListeners();
					entryPoint.removePoint();
				}
				entryPoint = type == EntryPointType.TRAY_ICON ? new EntryPointTrayIcon() : new EntryPointWindow();
				EntryPointPopupMenu popupMenu = new EntryPointPopupMenu(EntryPointMediator.this);
				for (EntryPointExtensionPoint point : ExtensionProvider.Provider.getEntryPointExtensions()) {
					point.register(popupMenu);
				}
				entryPoint.init(type, popupMenu);
				entryPoint.addPoint();
				if (state != null) {
					states.get(state).setState(entryPoint);
				}
			}
		});
	}

	/**
	 * Shows the state on the entry point, and the mail notification window when the check that
	 * ends brought new letters.
	 * 
	 * @see net.sf.synoria.util.GenericObserver#updatePerformed(java.lang.Object)
	 */
	@Override
	public void updatePerformed(final State newState) {
		final boolean notify = newState != State.CHECKING && newLetters.getAndSet(false);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				state = newState;
				if (entryPoint == null) {
					return;
				}
				states.get(newState).setState(entryPoint);
				if (notify) {
					showMailNotification();
				}
			}
		});
	}

	/**
	 * Runs a mail check on a worker thread.
	 */
	void checkMail() {
		CommandExecutionService.Service.executeCommandSilent(new CheckUnreadMultipleCommand());
	}

	/**
	 * Shows the mail notification window again.
	 */
	void notifyAgain() {
		showMailNotification();
	}

	/**
	 * Opens the settings window.
	 */
	void showSettings() {
		new SettingsMediator().showSettings();
	}

	/**
	 * Shuts the extensions down and ends the program.
	 */
	void exit() {
		for (ExtensionInfo extensionInfo : ExtensionProvider.Provider.getExtensions()) {
			try {
				extensionInfo.getExtension().shutdown();
			} catch (RuntimeException e) {
				logger.log(Level.SEVERE, "Unable to shut down extension [ " + extensionInfo.getName() + " ]", e);
			}
		}
		System.exit(0);
	}

	/** @return the entry point shown, null before it is created */
	BaseEntryPoint getEntryPoint() {
		return entryPoint;
	}

	/**
	 * Shows the mail notification window of the preferred type, in place of the one shown before,
	 * with the unread letters of the cache for each active account and each account with cached
	 * letters.
	 */
	private void showMailNotification() {
		ApplicationContext context = ApplicationContext.getInstance();
		NotificationCache cache = NotificationCache.getInstance();
		boolean detailed = context.getUserData().getPreferences().getNotificationTypeUsed() == NotificationType.DETAILED
				.getId();
		List<SimpleMailNotification> simple = new ArrayList<SimpleMailNotification>();
		List<DetailedMailNotification> details = new ArrayList<DetailedMailNotification>();
		for (Account account : context.getAccountsCache().getAccounts()) {
			Map<Folder, List<Letter>> letters = cache.get(account.getUuid());
			if (!account.isActive() && letters.isEmpty()) {
				continue;
			}
			if (detailed) {
				details.add(new DetailedMailNotification(account, letters, cache.getError(account.getUuid())));
			} else {
				int count = 0;
				for (List<Letter> list : letters.values()) {
					count += list.size();
				}
				simple.add(new SimpleMailNotification(account, count, cache.getError(account.getUuid())));
			}
		}
		if (simple.isEmpty() && details.isEmpty()) {
			return;
		}
		if (notificationWindow != null) {
			notificationWindow.hideNotification();
		}
		notificationWindow = detailed ? new DetailedMailNotificationWindow(details) : new SimpleMailNotificationWindow(
				simple);
		notificationWindow.showNotification();
	}
}
