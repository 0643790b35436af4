/*
 * Tabbed pane whose tabs get TabHeaderPanel headers with an optional close button. Each header
 * records its tab position. Pressing the header label selects that tab, and the close button calls
 * remove. remove drops the matching header and wrapper entries and shifts the stored positions of
 * later tabs down by one, so they keep matching the pane.
 */
package net.sf.synoria.gui.component.container;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class TabPane<T> extends JTabbedPane {
    protected Set<TabValueWrapper<T>> wrappers = new HashSet<TabValueWrapper<T>>();
    protected Set<TabHeaderPanel> headers = new HashSet<TabHeaderPanel>();

    public TabPane() {
        setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
    }

    public synchronized void addTab(String title, Component component, boolean closable) {
        super.addTab(title, component);

        // super.addTab appended the new tab, so its position is the last one.
        final int index = getTabCount() - 1;

        final TabHeaderPanel header = new TabHeaderPanel(index, closable);
        header.init();
        header.addActionListener(new CloseTabActionListener());
        header.addMouseListener(new ChangeTranslationMouseListener());
        header.setText(title);

        setTabComponentAt(index, header);

        headers.add(header);
    }

    // the first tab is never removed
    @Override public synchronized void remove(int index) {
        // Negative indexes are ignored as well.
        if (index <= 0) return;

        // Recorded before removal because the selected index changes afterwards; if the closed tab
        // was selected, selection moves to the first tab.
        final boolean ensureZero = getSelectedIndex() == index;
        super.remove(index);
        for (Iterator<TabValueWrapper<T>> i = wrappers.iterator(); i.hasNext();) {
            TabValueWrapper<T> wrapper = i.next();
            if (wrapper.getIndex() == index) {
                i.remove();
                break;
            }
        }
        for (TabValueWrapper<T> wrapper : wrappers) {
            if (wrapper.getIndex() > index)
                wrapper.setIndex(wrapper.getIndex() - 1);
        }

        for (Iterator<TabHeaderPanel> i = headers.iterator(); i.hasNext();) {
            TabHeaderPanel header = i.next();
            if (header.getIndex() == index) {
                i.remove();
                break;
            }
        }
        // Example: with tabs 0 to 3, removing 1 drops header 1 and renumbers headers 2 and 3 to 1
        // and 2.
        for (TabHeaderPanel header : headers) {
            if (header.getIndex() > index)
                header.setIndex(header.getIndex() - 1);
        }

        if (ensureZero)
            setSelectedIndex(0);
    }

    public class ChangeTranslationMouseListener extends MouseAdapter {
        @Override public void mousePressed(MouseEvent e) {
            // Reads the position stored by TabHeaderPanel; components without it are ignored.
            final Object indexProperty = ((JComponent) e.getComponent()).getClientProperty("tabIndex");

            if (indexProperty != null)
                setSelectedIndex((Integer) indexProperty);
        }
    }

    public class CloseTabActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            final Object indexProperty = ((AbstractButton) e.getSource()).getClientProperty("tabIndex");

            if (indexProperty != null)
                remove(((Integer) indexProperty).intValue());
        }
    }
}
