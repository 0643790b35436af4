package net.sf.synoria.command;

import java.util.EventListener;

import net.sf.synoria.command.task.CommandExecutable;

/**
 * Is told when a task starts running its command and when the command has ended.
 * 
 * @param <T> - type of the command result
 */
public interface CommandExecutionListener<T> extends EventListener {

	/**
	 * Called before the command runs.
	 */
	public void beforeExecution(CommandExecutable<T> executable);

	/**
	 * Called after the command has ended, also when it failed or was cancelled.
	 */
	public void afterExecution(CommandExecutable<T> executable);
}
