package net.sf.synoria.util;

/**
 * Defines an object that is notified of updates
 * 
 */
public interface GenericObserver<E> {
	/**
	 * Called with the changed value each time an update happens.
	 */
	public void updatePerformed(E argument);
}
