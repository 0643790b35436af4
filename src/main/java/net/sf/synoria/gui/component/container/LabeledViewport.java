/*
 * Shows a centered bold label inside a scrolling viewport while the view has no height, such as an
 * empty list. The paint override draws the label over the normal viewport contents. A resize
 * listener attached in setView repaints whenever the view's height crosses between zero and a
 * positive value, so the label appears and disappears without outside calls.
 */
package net.sf.synoria.gui.component.container;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.JViewport;

public class LabeledViewport extends JViewport {
    private String label;

    private boolean drawLabel;

    public LabeledViewport() {
        this("", false);
    }

    public LabeledViewport(String label) {
        this(label, true);
    }

    public LabeledViewport(String label, boolean drawLabel) {
        this.label = label;
        this.drawLabel = drawLabel;
    }

    /**
     * Takes effect at the next paint; unlike setDrawLabel, it does not request a repaint.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public void setDrawLabel(boolean drawLabel) {
        this.drawLabel = drawLabel;
        repaint();
    }

    @Override public void setView(Component component) {
        super.setView(component);
        component.addComponentListener(new ViewListener() {
            private int height;

            public void componentResized(ComponentEvent e) {
                // Height is read from the viewport's view size, and only transitions trigger a
                // repaint: starting from 0, a resize to 120 repaints, 120 to 80 does not, and 80
                // to 0 repaints again.
                final int viewHeight = getViewSize().height;

                // repaint when the view becomes empty or stops being empty
                if (viewHeight <= 0 && height != viewHeight)
                    repaint();
                if (viewHeight > 0 && height == 0)
                    repaint();

                height = viewHeight;
            }
        });
    }

    @Override public void paint(Graphics gr) {
        super.paint(gr);

        // The label is drawn only while the view height is zero or less; any visible content hides
        // it. An empty label has nothing to draw.
        if (!drawLabel || label.isEmpty() || getViewSize().height > 0)
            return;

        Graphics2D g2d = (Graphics2D) gr;

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        AttributedString string = new AttributedString(label);

        string.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

        final int labelLength = g2d.getFontMetrics().stringWidth(label);
        // Centers the label horizontally using the current font's width: a 400-wide viewport and a
        // 100-wide label give x = 150. The baseline sits 50 pixels from the top.
        final int startPos = getWidth() / 2 - labelLength / 2;

        g2d.drawString(string.getIterator(), startPos, 50);
    }
}
