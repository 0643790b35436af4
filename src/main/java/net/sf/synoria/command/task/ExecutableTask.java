package net.sf.synoria.command.task;

import net.sf.synoria.command.CommandErrorHandler;
import net.sf.synoria.command.CommandExecutionListener;
import net.sf.synoria.command.ICommand;
import net.sf.synoria.util.GenericObserver;

/**
 * Basic interface for internally executed non UI application actions.
 */
public interface ExecutableTask extends Runnable {
	/**
	 * Returns current encapsulated application specific action.
	 * @return - instance of {@link ICommand}
	 */
	public ICommand getCommand();
	
	/**
	 * Returns current encapsulated application specific action running as a separate task thread.
	 * @return - instance of {@link CommandExecutable}
	 */
	public CommandExecutable getExecutable();
	
	/**
	 * Adds observer to current complex task for execution completion notifications.
	 * @param observer - {@link GenericObserver} instance
	 */
	public void addExecutableObserver(GenericObserver observer);
	
	/**
	 * Adds observer to current complex task for execution error cases.
	 * @param observer - {@link CommandErrorHandler} instance
	 */
	public void addCommandErrorHandler(CommandErrorHandler handler);
	
	/**
	 * Adds observer to current complex task for cases when application action starts its execution process.
	 * @param listener - {@link CommandExecutionListener} instance
	 */
	public void addCommandExecutionListener(CommandExecutionListener listener);
}
