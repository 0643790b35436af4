package net.sf.synoria.command.task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.sf.synoria.command.ICommand;

/**
 * Default implementation of mechanism for representation of ordinary application command action as an actual runnable thread.
 * This provides a high level API for representation of operations like mail account save, cache clearance, mail loading etc..
 * as a background activity blocking all UI. 
 * 
 */
public class DefaultCommandExecutableTask extends CommandExecutableTask {
	protected Future future;

	public DefaultCommandExecutableTask(ICommand cmd) {
		super(cmd);
	}

	@Override
	Executable doTask() {
		// Each call submits to a new single-thread executor. get() then blocks the calling thread
		// until the command ends or is cancelled.
		future = Executors.newSingleThreadExecutor().submit(executable);
		try {
			future.get();
		} catch (InterruptedException e) {
			logError(e, executable.getCommand());
			// the interrupted wait ends the command too, and the interrupt stays set for the caller
			future.cancel(true);
			executable.getCommand().cancel();
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			logError(e, executable.getCommand());
		} catch (CancellationException e) {
			// Reached when another thread cancels the future, as the NotificationBlockUITask
			// cancel button does. The command is then told through cancel().
			logger.info("Current action - [" + executable.getCommand().getClass().getSimpleName() + "] - has been cancelled");
			
			// notifies command that it has been cancelled
			executable.getCommand().cancel();
		}
		
		// A cancelled run is marked as not performed, so executeUpdate skips error handling for
		// it.
		executable.setExecutionPerformed(!future.isCancelled());
		executable.notifyObservers();
		return executable;
	}

	@Override
	void executeUpdate(Executable executable) {
		if (!executable.isExecutionPerformed()) {
			return;
		}
		if (executable.isErrorOccured() && errorHandlers.size() > 0) {
			notifyErrorHandlers(executable);
		}
	}

}
