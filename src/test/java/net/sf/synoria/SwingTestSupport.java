package net.sf.synoria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Runs test code on the event dispatch thread, waits for windows to reach a state, and finds
 * components.
 */
public final class SwingTestSupport {

	private SwingTestSupport() {
	}

	/**
	 * Calls the task on the event dispatch thread and gives back its result or its exception.
	 */
	public static <T> T onEdt(Callable<T> task) throws Exception {
		// invokeAndWait throws an Error when called from the event dispatch thread itself, so a
		// task already on that thread runs directly.
		if (SwingUtilities.isEventDispatchThread()) {
			return task.call();
		}
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		// Any Exception from the task, checked or not, is caught here and rethrown on the calling
		// thread unwrapped.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/**
	 * Checks the condition on the event dispatch thread until it holds; fails after the timeout.
	 */
	public static void waitFor(Callable<Boolean> check, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		// The check runs at least once even with a zero timeout, and it fails only after a false
		// result past the deadline, polling every 50 ms.
		while (!onEdt(check)) {
			assertTrue(System.currentTimeMillis() < end, "condition not met within " + timeoutMillis + " ms");
			Thread.sleep(50);
		}
	}

	/**
	 * @return every component of the type inside the container, at any depth
	 */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Only the children are searched, not the container itself, depth first with each parent
		// listed before its descendants.
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}
}
