package net.sf.synoria.command;

import net.sf.synoria.command.exception.CommandExecutionException;

/**
 * Handles the failure of a command run by a task.
 */
public interface CommandErrorHandler {

	/**
	 * Called once the command has failed.
	 * 
	 * @param exception the failure of the command
	 */
	public void handle(CommandExecutionException exception);
}
