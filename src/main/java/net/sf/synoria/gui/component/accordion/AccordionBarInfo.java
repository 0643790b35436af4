package net.sf.synoria.gui.component.accordion;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * One bar of an {@link AccordionBar}: a unique name, the title and icon of its header, and the
 * component shown while the bar is the visible one.
 */
public interface AccordionBarInfo {

	public String getName();

	public String getTitle();

	/**
	 * May be null.
	 */
	public Icon getIcon();

	public JComponent getComponent();
}
