/*
 * Paints a header button as a two-pixel 'x' with no filled content area, drawing the cross in
 * light blue and showing an etched border while the pointer is over it. installUI caches the
 * button, then installs defaults and attaches a mouse listener and a model listener; uninstallUI
 * removes them in reverse order and then drops the cached button. Every model change triggers a
 * repaint, and a mouse press notifies the button's action listeners directly.
 */
package net.sf.synoria.gui.component.button;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

/**
 * The basic look and feel for the CrossHeaderButton component.
 */
public class BasicCrossHeaderButtonUI extends CrossHeaderButtonUI {

    /**
     * Set by installUI and cleared by uninstallUI; the listeners and paint read it, so they only
     * work between those two calls.
     */
    private CrossHeaderButton button;
    private MouseAdapter buttonMouseListener;
    private ChangeListener modelListener;

    /**
     * Rollover colour for the cross; the border below is the one revealed while the pointer is
     * inside the button.
     */
    private Color highlightColor;
    private Border highlightBorder;

    {
        highlightColor = new Color(188, 210, 230);
        highlightBorder = new EtchedBorder(EtchedBorder.RAISED);
    }

    /**
     * Create UI
     */
    @SuppressWarnings("unused")
    public static ComponentUI createUI(JComponent button){
        return new BasicCrossHeaderButtonUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        // Must be assigned before installDefaults and installListeners, which both act on this
        // field.
        button = (CrossHeaderButton) c;

        installDefaults();
        installListeners();

    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);

        // Listeners are removed while the button is still cached, so they come off the same button
        // and model they were added to.
        uninstallListeners();
        uninstallDefaults();

        button = null;
    }

    public void installListeners(){
        super.installListeners(button);

        buttonMouseListener = new CrossHeaderButtonMouseListener();

        button.addMouseListener(buttonMouseListener);
        button.addMouseMotionListener(buttonMouseListener);
        // Every pressed or rollover change on the model repaints, so the press offset and rollover
        // colour follow the mouse.
        modelListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                button.repaint();
            }
        };
        button.getModel().addChangeListener(modelListener);
    }

    public void uninstallListeners(){
        super.uninstallListeners(button);

        button.removeMouseListener(buttonMouseListener);
        button.removeMouseMotionListener(buttonMouseListener);
        buttonMouseListener = null;
        button.getModel().removeChangeListener(modelListener);
        modelListener = null;
    }

    public void installDefaults() {
        super.installDefaults(button);

        button.setContentAreaFilled(false);
        button.setFocusable(false);
        // The border is installed once but kept hidden; the mouse listener turns setBorderPainted
        // on at enter and off at exit.
        button.setBorder(highlightBorder);
        button.setBorderPainted(false);
        button.setRolloverEnabled(true);
    }

    public void uninstallDefaults() {
        super.uninstallDefaults(button);

        button.setBorder(null);
        highlightBorder = null;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        Graphics2D g2 = (Graphics2D) g;
        ButtonModel model = button.getModel();

        if (model.isPressed()){
            // Shifts the whole drawing one pixel right and down while pressed, giving a pushed-in
            // look.
            g2.translate(1, 1);
        }

        // Determine color of the painted cross 
        g2.setColor(model.isRollover() ? highlightColor : Color.BLACK);

        paintCross(g2, c);

        super.paint(g, c);
    }

    /** Paints cross inside given graphics context. */
    protected void paintCross(Graphics2D g2, JComponent component) {
        g2.setStroke(new BasicStroke(2.0f));

        // With the default 20x20 size and margin 6, the first line runs from (6,6) to (13,13) and
        // the second from (13,6) to (6,13); the minus one keeps the end points off the last pixel
        // column and row.
        int margin = 6;

        g2.drawLine( 
                margin, 
                margin, 
                component.getWidth() - margin - 1, 
                component.getHeight() - margin - 1);

        g2.drawLine( 
                component.getWidth() - margin - 1, 
                margin, 
                margin, 
                component.getHeight() - margin - 1);
    }

    // -------------------- Listeners -----------------------------

    private class CrossHeaderButtonMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            // Fires on press rather than on release, with an empty action command, straight to
            // each action listener the button holds.
            ActionEvent event = new ActionEvent( 
                    e.getComponent(),
                    ActionEvent.ACTION_PERFORMED,
                    "",
                    e.getWhen(),
                    e.getModifiers());

            for (ActionListener l : button.getActionListeners()) {
                l.actionPerformed(event);
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            AbstractButton button = (AbstractButton) e.getComponent();
            // Reveals the etched border only while the pointer is over the button.
            button.setBorderPainted(true);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            AbstractButton button = (AbstractButton) e.getComponent();
            button.setBorderPainted(false);
        }

    }
}
