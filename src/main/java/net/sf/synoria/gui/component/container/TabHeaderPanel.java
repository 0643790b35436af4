/*
 * Builds the custom header shown for one tab: a label that may be shortened, plus an optional
 * close button. The label and the button both carry the tab's position as the "tabIndex" client
 * property. The tab pane's listeners read that property to select or close the tab, so setIndex
 * must keep both in step when tabs shift.
 */
package net.sf.synoria.gui.component.container;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.synoria.gui.component.button.CrossHeaderButton;

public class TabHeaderPanel extends JPanel {
    private int maxTextLength = 20;

    private boolean paintCloseButton;
    private int index;
    private JLabel textLabel;
    private CrossHeaderButton closeButton;

    public TabHeaderPanel(int index) {
        this.index = index;
    }

    public TabHeaderPanel(int index, boolean paintCloseButton) {
        this(index);
        this.paintCloseButton = paintCloseButton;
    }

    /**
     * Must run before setText, setIndex or addMouseListener, because the label is only created
     * here; neither constructor calls it.
     */
    public void init() {
        setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        setOpaque(false);

        textLabel = new JLabel();
        textLabel.putClientProperty("tabIndex", index);
        add(textLabel);

        if (paintCloseButton) {
            closeButton = new CrossHeaderButton();
            closeButton.putClientProperty("tabIndex", index);

            add(closeButton);
        }
    }

    public void setText(String text) {
        // With the default limit of 20, a 25-character title shows its first 20 characters
        // followed by "... ", while the tooltip keeps the full text. getText returns the shortened
        // form.
        textLabel.setText(text.length() > maxTextLength ? text.substring(0, maxTextLength) + "... " : text);
        textLabel.setToolTipText(text);
    }

    public String getText() {
        return textLabel.getText();
    }

    public void setIndex(int index) {
        this.index = index;
        textLabel.putClientProperty("tabIndex", index);
        if (closeButton != null)
            closeButton.putClientProperty("tabIndex", index);
    }

    public int getIndex() {
        return index;
    }

    public void addActionListener(ActionListener listener) {
        if (closeButton != null)
            closeButton.addActionListener(listener);
    }

    @Override public void addMouseListener(MouseListener listener) {
        textLabel.addMouseListener(listener);
    }

    public void setMaxTextLength(int length) {
        maxTextLength = length;
    }
}
