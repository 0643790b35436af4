package net.sf.synoria.gui.component.accordion;

/**
 * Kinds of change an {@link AccordionBarModel} reports to its
 * {@link AccordionBarModelChangeListener}s.
 */
public enum EventType {
	BAR_ADDED,
	BAR_REMOVED,
	BAR_SELECTED
}
