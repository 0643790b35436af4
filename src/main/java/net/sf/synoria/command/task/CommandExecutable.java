package net.sf.synoria.command.task;

import net.sf.synoria.command.ICommand;
import net.sf.synoria.command.exception.CommandExecutionException;

/**
 * An interface for classes which are able to run Command, provide and error handling and current state information.
 *
 * @param <T> - type of the execution result
 */
public interface CommandExecutable<T> {

	/** Gets exception occurred during action execution(if any). */
	public CommandExecutionException getException();
	
	/**
	 * Checks whether error happened during action execution.
	 * @return boolean value indicating that error has occurred. 
	 */
	public boolean isErrorOccured();
	
	/** Returns flag representing weather execution was successfully performed or all was cancelled. */
	public boolean isExecutionPerformed();
	
	/** Returns an object containing a result of method call. 
	 * @return value result of method call or {@code null} in case of method interruption. */
	public T getExecutionResult();
	
	/**
	 * Returns internal action encapsulated by this Executable class.
	 * @return ICommand instance. 
	 */
	public ICommand getCommand();
	
}
