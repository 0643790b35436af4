package net.sf.synoria.app;

/**
 * Marker for the state a notification window may hand to its actions.
 */
public interface NotificationContext {

}
