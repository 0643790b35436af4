package net.sf.synoria.gui.component.accordion;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Default implementation of {@link AccordionBarInfo}; only the title can change.
 */
public class DefaultAccordionBarInfo implements AccordionBarInfo {
	private String name;
	private String title;
	private Icon icon;
	private JComponent component;

	public DefaultAccordionBarInfo(String name, String title, JComponent component) {
		this(name, title, null, component);
	}

	public DefaultAccordionBarInfo(String name, String title, Icon icon, JComponent component) {
		this.name = name;
		this.title = title;
		this.icon = icon;
		this.component = component;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Icon getIcon() {
		return icon;
	}

	public JComponent getComponent() {
		return component;
	}
}
