/*
 * Panel with a 30-pixel caption holding a centered title and, optionally, an action strip of three
 * chevrons at its right end. getInsets reserves the caption height, and paintComponent draws the
 * title, the border and the strip. A mouse listener installed by updateListeners highlights the
 * strip under the pointer. On a press there, it notifies the registered action listeners and opens
 * a popup menu of the added actions. The model's press flag decides whether a press opens the menu
 * or only clears the flag.
 */
package net.sf.synoria.gui.component.container;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.EventListenerList;

import net.sf.synoria.gui.component.button.DropDownMenuListener;

public class TitledPanel extends JPanel {
    private String title;
    private Border captionBorder;

    /**
     * Whether the pointer is over the strip area; the mouse listener sets it and repaints, and
     * painting reads it.
     */
    private boolean highlighted;
    private boolean drawActionStrip;

    private List<Action> actions;
    private TitledPanelModel model;
    private EventListenerList actionListeners;
    private ExtMouseListener extMouseListener;

    public TitledPanel(String title) {
        captionBorder = BorderFactory.createEtchedBorder();
        drawActionStrip = true;

        actions = new ArrayList<Action>();
        model = new TitledPanelModel();
        actionListeners = new EventListenerList();

        this.title = title;

        updateListeners();
    }

    void setHighlighted(boolean value) {
        highlighted = value;
    }

    boolean isHighlighted() {
        return highlighted;
    }

    public boolean isDrawActionStrip() {
        return drawActionStrip;
    }

    public void setDrawActionStrip(boolean drawActionStrip) {
        this.drawActionStrip = drawActionStrip;
        updateListeners();
    }

    /**
     * The menu is rebuilt from this list on every open, so added or removed actions show on the
     * next open.
     */
    public void addAction(Action action) {
        actions.add(action);
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(ActionListener.class, listener);
    }

    public void removeActions() {
        actions.clear();
    }

    /**
     * Keeps exactly one listener installed while the strip is drawn and none otherwise. The
     * constructor calls it with the strip enabled, so a new panel listens from the start.
     */
    private void updateListeners() {
        if (!drawActionStrip) {
            removeMouseListener(extMouseListener);
            removeMouseMotionListener(extMouseListener);
            extMouseListener = null;
        }
        else if (extMouseListener == null) {
            extMouseListener = new ExtMouseListener(this);
            addMouseMotionListener(extMouseListener);
            addMouseListener(extMouseListener);
        }
    }

    @Override public Insets getInsets() {
        final Insets old = super.getInsets();
        // Adds the 30-pixel caption height to the top inset so laid-out children stay below the
        // caption.
        return new Insets(old.top + 30, old.left, old.bottom, old.right);
    }

    @Override protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;
        final int stringLength = g2d.getFontMetrics().stringWidth(title);
        final int stringHeight = (int) g2d.getFontMetrics().getStringBounds(title, g2d).getHeight();

        // The x centers the title; the y places the baseline near the caption's middle, e.g. a
        // 16-pixel string height gives 15 + 4 = 19.
        g2d.drawString(title, getWidth() / 2 - stringLength / 2, 15 + stringHeight / 4);

        captionBorder.paintBorder(this, g2d, 0, 0, getWidth(), 30);

        // These hints are set after the title and border are drawn, so they apply only to the
        // strip.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setComposite(AlphaComposite.SrcOver);

        if (drawActionStrip)
            drawActionsStrip(g2d);
    }

    private void drawActionsStrip(Graphics2D g2d) {
        // Each chevron is drawn three times, shifted one pixel left, centered and one pixel right.
        // The light copies on either side give a raised look, and the middle copy uses the
        // foreground color while highlighted.
        g2d.setColor(getBackground().brighter());

        drawAngle(g2d, 0, 1);
        drawAngle(g2d, 7, 1);
        drawAngle(g2d, 14, 1);

        g2d.setColor(highlighted ? getForeground() : getBackground().darker().darker());

        drawAngle(g2d, 0, 0);
        drawAngle(g2d, 7, 0);
        drawAngle(g2d, 14, 0);

        g2d.setColor(getBackground().brighter());

        drawAngle(g2d, 0, -1);
        drawAngle(g2d, 7, -1);
        drawAngle(g2d, 14, -1);

        if (highlighted) {
            g2d.setColor(getBackground().darker().darker());
            g2d.drawLine(getWidth() - 12, 5, getWidth() - 12, 24);

            g2d.setColor(getBackground().brighter());
            g2d.drawLine(getWidth() - 11, 5, getWidth() - 11, 24);
        }
    }

    private void drawAngle(Graphics2D g2d, int y, int monoShift) {
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);

        // The points form a right-pointing chevron: width 200, y 7 and no shift give (190, 12),
        // (195, 14.5), (190, 17).
        double xPoints[] = {
                getWidth() - 10 - monoShift,
                getWidth() - 5 - monoShift,
                getWidth() - 10 - monoShift
        };
        double yPoints[] = {5 + y, 7.5 + y, 10 + y};

        path.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < xPoints.length; i++)
            path.lineTo(xPoints[i], yPoints[i]);
        g2d.draw(path);
    }

    private class ExtMouseListener extends MouseAdapter {
        private TitledPanel component;

        private ExtMouseListener(TitledPanel component) {
            this.component = component;
        }

        @Override public void mousePressed(MouseEvent e) {
            // A press while the flag is set only clears it and opens nothing; otherwise, presses
            // outside the strip area are ignored.
            if (!model.isPressPerformed()) {
                if (!checkIsInExtendedArea(e.getPoint()))
                    return;

                // Listeners hear of the press before the menu opens; each gets an event with the
                // pressed component as source and an empty command.
                for (ActionListener listener : actionListeners.getListeners(ActionListener.class))
                    listener.actionPerformed(
                            new ActionEvent(e.getComponent(), ActionEvent.ACTION_FIRST, "", e.getWhen(), e.getModifiers()));

                JPopupMenu menu = new JPopupMenu();

                // The flag is set before the menu is shown, and the menu listener receives the
                // same model along with the component.
                model.press();
                menu.addPopupMenuListener(new DropDownMenuListener(false, model, (JComponent) e.getComponent()));

                for (Action action : actions)
                    menu.add(action);

                // The menu opens at the component's right edge, level with its top.
                menu.show(e.getComponent(), e.getComponent().getWidth(), 0);
            }
            else {
                model.release();
            }
        }

        @Override public void mouseExited(MouseEvent e) {
            component.setHighlighted(false);
            component.repaint();
        }

        @Override public void mouseMoved(MouseEvent e) {
            // Repaints only when the pointer crosses the strip boundary, not on every move.
            if (checkIsInExtendedArea(e.getPoint()) && !highlighted) {
                component.setHighlighted(true);
                component.repaint();
            }
            else if (!checkIsInExtendedArea(e.getPoint()) && highlighted) {
                component.setHighlighted(false);
                component.repaint();
            }
        }

        // the action strip area at the right end of the caption
        private boolean checkIsInExtendedArea(Point point) {
            return point.getLocation().getX() > component.getWidth() - 10 && point.getLocation().getY() < 30;
        }
    }
}
