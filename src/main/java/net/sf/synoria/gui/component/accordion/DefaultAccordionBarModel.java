package net.sf.synoria.gui.component.accordion;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Default implemetation for AccordionBarModel. 
 *
 * @see net.sf.synoria.gui.component.accordion.AccordionBarModel
 */
public class DefaultAccordionBarModel implements AccordionBarModel {
    /**
     * Order here is display order, and every index in this model is a position in this list.
     * Because it is a LinkedList, get(index) walks the list.
     */
    private List<AccordionBarInfo> bars = new LinkedList<AccordionBarInfo>();
    /**
     * Starts at 0 even while the list is empty, so getVisibleBarInfo() throws
     * IndexOutOfBoundsException until a bar is added.
     */
    private int visibleBarIndex;

    protected EventListenerList listenerList = new EventListenerList();

    /**
     * {@inheritDoc}
     */
    @Override
    public void addBar(String name, String title, JComponent component) {
        addBar(new DefaultAccordionBarInfo(name, title, component));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addBar(String name, String title, Icon icon, JComponent component) {
        addBar(new DefaultAccordionBarInfo(name, title, icon, component));
    }

    /** Synchronously adds given {@code AccordionBarInfo} to collection */
    private synchronized void addBar(AccordionBarInfo barInfo) {
        bars.add(barInfo);

        // Select & make visible if it is first one
        if (bars.size() == 1) {
            // The first bar becomes visible on its own. Its BAR_SELECTED event reaches listeners
            // before BAR_ADDED, and both fire while this model's lock is held.
            setVisibleBar(0);
        }

        fireStateChanged();
        fireStateChanged(EventType.BAR_ADDED);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsBar(String name) {
        return indexOf(name) != -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateBar(String forName, String newTitle) {
        updateBar(indexOf(forName), newTitle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateBar(int index, String newTitle) {
        // -1 is what indexOf gives for an unknown name, so that case is ignored. Any other index
        // outside the list throws from get. The cast only holds for bars created by the public
        // addBar methods.
        if (index == -1) {
            return;
        }

        ((DefaultAccordionBarInfo) bars.get(index)).setTitle(newTitle);
        fireStateChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void removeBar(String name) {
        removeBar(indexOf(name));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void removeBar(int index) {
        if (index == -1) {
            return;
        }

        // Listeners below are notified while this model's lock is held.
        bars.remove(index);

        // If we remove current bar 
        if (index == visibleBarIndex && count() > 0) {
            // default value
            int curIndex = 0;

            if (visibleBarIndex > 0) {
                // Removing the visible bar selects the one before it. For example, removing
                // visible bar 2 makes bar 1 visible. Removing visible bar 0 keeps index 0, which
                // now holds the former bar 1. Once no bars are left, the index is not touched.
                curIndex = --visibleBarIndex;
            }

            setVisibleBar(curIndex);
        } else if (index < visibleBarIndex) {
            // The visible bar moved up by one; it stays the visible bar.
            visibleBarIndex--;
        }

        fireStateChanged();
        fireStateChanged(EventType.BAR_REMOVED);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized int indexOf(String barName) {
        // Linear scan. With duplicate names the first match wins. A null barName matches nothing
        // and gives -1, but a bar whose name is null throws NullPointerException.
        int i = 0;
        boolean found = false;
        for (AccordionBarInfo info : bars) {
            if (info.getName().equals(barName)) {
                found = true;
                break;
            }

            i++;
        }

        return found ? i : -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AccordionBarInfo getVisibleBarInfo() {
        return bars.get(visibleBarIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getVisibleBarIndex() {
        return visibleBarIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isVisibleBar(String name) {
        // An unknown name gives -1, which only matches if -1 was passed to setVisibleBar(int).
        return indexOf(name) == visibleBarIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isVisibleBar(int index) {
        return index == visibleBarIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisibleBar(String name) {
        int index = indexOf(name); 

        if (index == -1) {
            throw new IllegalArgumentException("No Bar with passed name [ " + name + " ]");
        }

        setVisibleBar(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisibleBar(int index) {
        // There is no range check, and events fire even when the index does not change.
        visibleBarIndex = index;

        fireStateChanged();
        fireStateChanged(EventType.BAR_SELECTED);
    }

    // -------------------- Getters -----------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public AccordionBarInfo getBarInfo(String name) {
        // An unknown name leads to get(-1), which throws IndexOutOfBoundsException.
        return bars.get(indexOf(name));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int count() {
        return bars.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean empty() {
        return count() <= 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<AccordionBarInfo> values() {
        // Unmodifiable version as we do not want someone 
        // to mess with our collection
        return Collections.unmodifiableList(bars);
    }

    // API for state changing

    /**
     * {@inheritDoc}
     */
    @Override
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    /** Fires state changes. */
    protected void fireStateChanged() {
        // One event object is shared by all listeners. Iterating from the end notifies the most
        // recently added listener first.
        ChangeEvent event = new ChangeEvent(this);

        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        // By contract listenerList looks like:
        //     { listener_class, listener_instance .... }
        for (int i = listeners.length-2; i >= 0; i-=2) {
            // Both listener kinds share one EventListenerList, so entries are filtered by their
            // class slot.
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(event);
            }
        }
    }

    public ChangeListener[] getChangeListeners() {
        return listenerList.getListeners(ChangeListener.class);
    }

    // API for model changing.

    /**
     * {@inheritDoc}
     */
    @Override
    public void addModelChangeListener(AccordionBarModelChangeListener l) {
        listenerList.add(AccordionBarModelChangeListener.class, l);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeModelChangeListener(AccordionBarModelChangeListener l) {
        listenerList.remove(AccordionBarModelChangeListener.class, l);
    }

    /** Fires model changes, which types are described by {@code EventType} enumeration */
    protected void fireStateChanged(EventType type) {
        ChangeEvent event = new ChangeEvent(this);

        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        // By contract listenerList looks like:
        //     { listener_class, listener_instance .... }
        for (int i = listeners.length-2; i >= 0; i-=2) {
            if (listeners[i] == AccordionBarModelChangeListener.class) {
                AccordionBarModelChangeListener l =
                        (AccordionBarModelChangeListener) listeners[i + 1];

                // Each model listener gets only the callback that matches the type. Other
                // EventType values are ignored.
                switch(type) {
                case BAR_ADDED:
                    l.barAdded(event);
                    break;
                case BAR_REMOVED:
                    l.barRemoved(event);
                    break;
                case BAR_SELECTED:
                    l.barSelected(event);
                    break;
                }
            }
        }
    }

    public AccordionBarModelChangeListener[] getModelChangeListeners() {
        return listenerList.getListeners(AccordionBarModelChangeListener.class);
    }

}
