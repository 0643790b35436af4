package net.sf.synoria.command.task;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

import net.sf.synoria.app.exception.ExceptionCode;
import net.sf.synoria.command.CommandErrorHandler;
import net.sf.synoria.command.CommandExecutionListener;
import net.sf.synoria.command.ICommand;
import net.sf.synoria.command.exception.CommandExecutionException;
import net.sf.synoria.util.GenericObservable;
import net.sf.synoria.util.GenericObserver;

/**
 * Base implementation of mechanism for representation of ordinary application command action as an actual runnable thread.
 * This provides a high level API for representation of operations like mail account save, cache clearance, mail loading etc..
 * as a background activity blocking all UI.
 * 
 */
public abstract class CommandExecutableTask implements ExecutableTask {
	
	/** Encapsulated application action. */
	Executable executable;
	List<CommandErrorHandler> errorHandlers = new ArrayList<CommandErrorHandler>();
	private EventListenerList commandListeners;
	
	protected static final Logger logger = Logger.getLogger(CommandExecutableTask.class.getName());
		
	protected CommandExecutableTask(ICommand command) {
		this.executable = new Executable(command);
		commandListeners = new EventListenerList();
	}
	
	public void addCommandExecutionListener(CommandExecutionListener listener) {
		commandListeners.add(CommandExecutionListener.class, listener);
	}
	
	public CommandExecutionListener[] getCommandExecutionListeners() {
		return commandListeners.getListeners(CommandExecutionListener.class);
	}
	
	/**
	 * Notifies listeners before and after running the task, then performs the completion update.
	 */
	public void run() {
		// Listeners see the Executable built in the constructor before the command runs.
		CommandExecutionListener[] commandExecutionListeners = getCommandExecutionListeners();
		for (CommandExecutionListener listener : commandExecutionListeners) {
			listener.beforeExecution(executable);
		}
		
		// In DefaultCommandExecutableTask this blocks until the command ends or is cancelled, so
		// afterExecution always comes after it.
		this.executable = doTask();
		
		// Listeners are fetched again, so any added during execution also receive afterExecution.
		commandExecutionListeners = getCommandExecutionListeners();
		for (CommandExecutionListener listener : commandExecutionListeners) {
			listener.afterExecution(executable);
		}
		
		// Runs on the same thread as run(), after every afterExecution call.
		executeUpdate(executable);
	}
	
	/**
	 * Implementation of this method checks is current concrete action needs to be blocked UI wise and runs new thread for its execution.
	 * Performed command actions are done its implementations.
	 * 
	 * @return {@link Executable} instance wrapping {@link ICommand} command. 
	 */
	abstract Executable doTask();
	
	/**
	 * The method is called on the thread where the run() method of a Task executes, after the doTask method has completed.
	 * Can be used to update GUI elements upon task completion.
	 * The produced by implementation abstract method result is wrapped into {@link Executable} class instance.
	 */
	abstract void executeUpdate(Executable executable);
	
	/** 
	 * @inheridDoc 
	 */
	public CommandExecutable getExecutable() {
		return executable;
	}
	
	/** 
	 * @inheridDoc 
	 */
	public ICommand getCommand() {
		return executable.getCommand();
	}
	
	/** 
	 * @inheridDoc 
	 */
	public void addExecutableObserver(GenericObserver observer) {
		executable.addObserver(observer);
	}
	
	public void addCommandErrorHandler(CommandErrorHandler handler) {
		errorHandlers.add(handler);
	}

	/**
	 * Callers check isErrorOccured first. Every handler receives the same exception, in
	 * registration order, after it is logged.
	 */
	protected void notifyErrorHandlers(Executable executable) {
		CommandExecutionException exception = executable.getException();
		logError(exception, executable.getCommand());
		for (CommandErrorHandler handler : errorHandlers) {
			handler.handle(exception);
		}
	}
	
	protected void logError(Throwable ex, ICommand command) {
		logger.log(Level.INFO, "Error while action execution: " + command.getClass().getSimpleName(), ex);
	}
	
	/**
	 * Encapsulates internal application action. Implements thread Runnable interface.
	 * Ofers a means to access to action's execution state after its completion. 
	 */
	public class Executable extends GenericObservable implements Runnable, CommandExecutable {
		private ICommand command;
		private CommandExecutionException exception;
		private boolean isExecutionPerformed;
		private Object executionResult;
		
		/**
		 * Wraps the given application action.
		 */
		Executable(ICommand command) {
			this.command = command;
		}
		
		/**
		 * Executes action.
		 */
		public void run() {
			try {
				// A runtime failure of the command is captured as an internal error, so it reaches
				// the error handlers like a CommandExecutionException.
				executionResult = command.execute();
			} catch (CommandExecutionException e) {
				this.exception = e;
			} catch (RuntimeException e) {
				this.exception = new CommandExecutionException(ExceptionCode.INTERNAL_ERROR, e.getMessage(), e);
			}
		}
		
		/**
		 * Notifies observers about action execution completion.
		 */
		public void notifyObservers() {
			// The changed flag is set before notifying, and the Executable itself is passed to
			// observers.
			setChanged();
			super.notifyObservers(this);
		}
		
		public CommandExecutionException getException() {
			return exception;
		}
		
		public boolean isErrorOccured() {
			// True for a captured CommandExecutionException or runtime failure. Cancellation
			// leaves this false.
			return exception != null;
		}
		
		public ICommand getCommand() {
			return command;
		}

		public boolean isExecutionPerformed() {
			// False until doTask sets it, and false after cancellation.
			return isExecutionPerformed;
		}

		public void setExecutionPerformed(boolean isExecutionPerformed) {
			this.isExecutionPerformed = isExecutionPerformed;
		}
		
		public Object getExecutionResult() {
			// Null until the command returns. It stays null after an error or cancellation.
			return executionResult;
		}

	}
	
}
