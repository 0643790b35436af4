package net.sf.synoria.gui.component.accordion;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Ordered bars of an {@link AccordionBar}, each found by its name or its position, of which one
 * is the visible bar. Change listeners hear of every change; model change listeners hear of
 * added, removed and selected bars.
 */
public interface AccordionBarModel {

	public void addBar(String name, String title, JComponent component);

	public void addBar(String name, String title, Icon icon, JComponent component);

	public boolean containsBar(String name);

	/**
	 * Sets the title of the named bar; an unknown name is ignored.
	 */
	public void updateBar(String forName, String newTitle);

	public void updateBar(int index, String newTitle);

	/**
	 * Removes the named bar; an unknown name is ignored. When the visible bar is removed, a
	 * remaining one becomes visible.
	 */
	public void removeBar(String name);

	public void removeBar(int index);

	/**
	 * Returns the position of the named bar, or -1.
	 */
	public int indexOf(String barName);

	public AccordionBarInfo getVisibleBarInfo();

	public int getVisibleBarIndex();

	public boolean isVisibleBar(String name);

	public boolean isVisibleBar(int index);

	public void setVisibleBar(String name);

	public void setVisibleBar(int index);

	public AccordionBarInfo getBarInfo(String name);

	public int count();

	public boolean empty();

	/**
	 * Returns the bars in display order, read-only.
	 */
	public List<AccordionBarInfo> values();

	public void addChangeListener(ChangeListener l);

	public void removeChangeListener(ChangeListener l);

	public void addModelChangeListener(AccordionBarModelChangeListener l);

	public void removeModelChangeListener(AccordionBarModelChangeListener l);
}
