package net.sf.synoria.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed counterpart of {@link java.util.Observable}: notifies {@link GenericObserver}s
 * with the changed value once the changed flag has been set.
 */
public class GenericObservable<E> {

	private final List<GenericObserver<E>> observers = new ArrayList<GenericObserver<E>>();

	private boolean changed;

	public synchronized void addObserver(GenericObserver<E> observer) {
		// Null and an observer already present (by equals) are ignored.
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void deleteObserver(GenericObserver<E> observer) {
		observers.remove(observer);
	}

	public void notifyObservers() {
		// Observers receive null as the argument.
		notifyObservers(null);
	}

	/**
	 * Calls every observer on the current thread, but only when {@link #setChanged()}
	 * was called since the last notification.
	 */
	public void notifyObservers(E argument) {
		List<GenericObserver<E>> copy;
		synchronized (this) {
			if (!changed) {
				return;
			}
			// Cleared under the lock, so concurrent calls notify only once per setChanged.
			changed = false;
			// A snapshot, so observers can add or remove observers during the callback. The
			// callbacks run without holding the lock.
			copy = new ArrayList<GenericObserver<E>>(observers);
		}
		for (GenericObserver<E> observer : copy) {
			observer.updatePerformed(argument);
		}
	}

	protected synchronized void setChanged() {
		changed = true;
	}

	public synchronized boolean hasChanged() {
		return changed;
	}

	public synchronized int countObservers() {
		return observers.size();
	}
}
