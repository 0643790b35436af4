package net.sf.synoria.command;

import net.sf.synoria.command.exception.CommandExecutionException;

/**
 * An application action, run by a task of the execution service or directly.
 */
public interface ICommand {

	/**
	 * Performs the action.
	 * 
	 * @return the result of the action, or null if it has none
	 * @throws CommandExecutionException if the action failed
	 */
	public Object execute() throws CommandExecutionException;

	/**
	 * Tells the action that it has been cancelled, so that it stops what it is waiting for.
	 */
	public void cancel();

	/**
	 * @return true if the user may cancel the action while it runs
	 */
	public boolean isCancelableFacility();

	/**
	 * @return a message on the completed action to show the user, empty if there is none; never
	 *         null
	 */
	public String status();
}
