package net.sf.synoria.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.sf.synoria.command.task.DefaultCommandExecutableTask;
import net.sf.synoria.command.task.ExecutableTask;
import net.sf.synoria.util.GenericObserver;

/**
 * Runs tasks on worker threads, never on the calling (event dispatch) thread.
 */
public enum CommandExecutionService {
	Service;

	private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "command-execution");
		thread.setDaemon(true);
		return thread;
	});

	private final List<GenericObserver<Integer>> observers = new CopyOnWriteArrayList<GenericObserver<Integer>>();

	/** Number of tasks run by executeNotify or executeRegister that have not ended yet. */
	private final AtomicInteger running = new AtomicInteger();

	/**
	 * Runs the task on a worker thread.
	 */
	public void execute(ExecutableTask task) {
		executor.execute(task);
	}

	/**
	 * Runs the task on a worker thread and tells the command execution observers when it starts
	 * and when it has ended.
	 */
	public void executeNotify(final ExecutableTask task) {
		executor.execute(() -> {
			fire(running.incrementAndGet());
			try {
				task.run();
			} finally {
				fire(running.decrementAndGet());
			}
		});
	}

	/**
	 * Runs a task of the notification windows as {@link #executeNotify(ExecutableTask)} does, so
	 * that open windows show its progress too.
	 */
	public void executeRegister(ExecutableTask task) {
		executeNotify(task);
	}

	/**
	 * Runs the command on a worker thread with no listeners or error handlers; the command
	 * reports its own failures.
	 */
	public void executeCommandSilent(ICommand command) {
		execute(new DefaultCommandExecutableTask(command));
	}

	/**
	 * Adds an observer told, on the worker thread, the number of notifying tasks still running
	 * each time one starts or ends (0 when all have ended).
	 */
	public void addCommandExecutionObserver(GenericObserver<Integer> observer) {
		observers.add(observer);
	}

	private void fire(int count) {
		for (GenericObserver<Integer> observer : observers) {
			observer.updatePerformed(count);
		}
	}
}
