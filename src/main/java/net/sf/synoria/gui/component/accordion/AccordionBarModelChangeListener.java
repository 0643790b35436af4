package net.sf.synoria.gui.component.accordion;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

/**
 * Told when a bar is added to, removed from or selected in an {@link AccordionBarModel}. The
 * event's source is the model.
 */
public interface AccordionBarModelChangeListener extends EventListener {

	public void barAdded(ChangeEvent e);

	public void barRemoved(ChangeEvent e);

	public void barSelected(ChangeEvent e);
}
