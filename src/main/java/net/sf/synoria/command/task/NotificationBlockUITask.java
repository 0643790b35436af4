/*
 * Runs a command with a progress window shown over the parent, then reports the outcome in a
 * notification window. A listener added in the constructor opens the window before execution and
 * hides it afterward. For a cancelable command, the window's action cancels the future that
 * DefaultCommandExecutableTask waits on. Afterward, executeUpdate shows the command's status text,
 * or on error a localized message keyed by the exception code with the exception message as
 * extended info.
 */
package net.sf.synoria.command.task;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.command.CommandExecutionListener;
import net.sf.synoria.command.ICommand;
import net.sf.synoria.command.exception.CommandExecutionException;
import net.sf.synoria.gui.notification.NotificationType;
import net.sf.synoria.gui.notification.NotificationWindowFactory;
import net.sf.synoria.gui.notification.window.modal.IModalNotificationWindow;
import net.sf.synoria.gui.notification.window.modal.ProgressNotificationWindow;

/**
 * Represents the task as an inception of application specific action {@link ICommand}.
 * If application action is cancelable then notification window is act as progress bar dialog which 
 * offers to cancel its operation. 
 * Otherwise simply indicates time consuming operation without disabling UI.
 * 
 */
public class NotificationBlockUITask extends DefaultCommandExecutableTask {
	/**
	 * Set in beforeExecution and read in afterExecution, so both callbacks act on the same window.
	 */
	private IModalNotificationWindow window;
	private Window parent;

	public NotificationBlockUITask(ICommand cmd, final Window parent) {
		super(cmd);
		this.parent = parent;
		
		addCommandExecutionListener(new CommandExecutionListener() {
			public void beforeExecution(CommandExecutable executable) {
				if (executable.getCommand().isCancelableFacility()) {
					window = NotificationWindowFactory.getProgressNotificationWindow(parent, true);
					((ProgressNotificationWindow) window).addActionListener(new ActionListener() {
												
						public void actionPerformed(ActionEvent e) {
							// Cancelling with interruption makes future.get() in doTask throw
							// CancellationException, so the execution is marked as not performed.
							future.cancel(true);
						}
					});
				} else {
					window = NotificationWindowFactory.getProgressNotificationWindow(parent);
				}
				window.showNotificationOnGlass();
			}
			
			public void afterExecution(CommandExecutable executable) {
				window.hideNotification();
			}
		});
	}

	@Override
	void executeUpdate(Executable executable) {
		// Super passes errors to the error handlers only for performed executions. The status
		// notification below is still shown after a cancellation.
		super.executeUpdate(executable);

		// notifies process runner about completion with status message 
		String statusMessage = executable.getCommand().status();
		String statusMessageExtended = null;
		NotificationType type = NotificationType.INFO;

		CommandExecutionException exception = executable.getException();
		if (exception != null) {
			logError(exception, executable.getCommand());
			
			statusMessage = ApplicationContext.getInstance()
									.getExceptionCodesBundle()
									.get(exception.getExceptionCode().getIdString());
			statusMessageExtended = exception.getMessage();
			type = NotificationType.ERROR;
		}
		
		// status() and the bundle lookup must not return null, since equals is called on the
		// result; an empty message shows no window.
		if (!statusMessage.equals("")) {
			// The extended window is used only when the exception message is non-empty; otherwise
			// the plain system window shows the short message alone.
			if (statusMessageExtended != null && !statusMessageExtended.equals("")) {
				NotificationWindowFactory.getSystemNotificationExtendedInfoWindow(statusMessage, statusMessageExtended, parent).showNotification(type);
			} else {
				NotificationWindowFactory.getSystemNotificationWindow(statusMessage, parent).showNotification(type);
			}
		}
	}
}
