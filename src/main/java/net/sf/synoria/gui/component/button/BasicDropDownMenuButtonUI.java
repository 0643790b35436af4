/*
 * Paints and drives a button whose rightmost EXT_AREA_WIDTH pixels form an extension area holding
 * a down-pointing triangle, and which opens the button's popup menu on a mouse press. The model's
 * useExtSeparately flag chooses between one area that opens the menu anywhere, and two areas where
 * only the extension opens the menu and the main area fires the button's action listeners. The
 * mouse listener returned by createButtonListener writes press and rollover flags into the model,
 * model change events repaint, and paint reads those flags to pick fills, borders and colours.
 */
package net.sf.synoria.gui.component.button;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;

/**
 * Basic look and feel for the DropDownMenuButton component.
 */
public class BasicDropDownMenuButtonUI extends DropDownMenuButtonUI {

    /**
     * Width of the extension area at the right edge; on a 100-pixel button the separator is drawn
     * at x=80 and a press with x above 80 counts as inside the area.
     */
    public static final int EXT_AREA_WIDTH = 20;

    protected Color highlightColor;

    protected Color disabledTextColor;
    protected Color pressedTextColor;

    protected Border highlightBorder;

    /**
     * Cached by installUI; model is replaced when the button fires a "model" property change, and
     * both are cleared by uninstallUI.
     */
    protected DropDownMenuButton button;
    protected DropDownMenuButtonModel model;

    private ChangeListener modelChangeListener;
    private ActionListener dropDownMenuActionListener;
    private PropertyChangeListener propertyChangeListener;
    private PopupMenuListener dropDownMenuListener; 

    /**
     * Create UI
     */
    @SuppressWarnings("unused")
    public static ComponentUI createUI(JComponent button){
        return new BasicDropDownMenuButtonUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        // Both fields must be set before installListeners, which hands the current model to
        // DropDownMenuListener.
        button = (DropDownMenuButton) c;
        model = button.getModel();

        installDefaults();
        installListeners();

    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);

        uninstallListeners();
        uninstallDefaults();        

        model = null;
        button = null;
    }

    public void installDefaults(){
        highlightColor = new Color(188, 210, 230);

        disabledTextColor = Color.GRAY;
        // Pressed text and the triangle reuse the same light blue as the highlight.
        pressedTextColor = highlightColor;

        highlightBorder = BorderFactory.createLineBorder(highlightColor, 3);
    }

    public void uninstallDefaults(){
        highlightColor = null;
        disabledTextColor = null;
        highlightBorder = null;
    }

    public void installListeners(){
        modelChangeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                button.repaint();
            }
        };

        propertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // Keeps the cached model in step when the button gets a new model; every other
                // property change only repaints.
                if(event.getPropertyName().equals("model")){ // $NON-NLS-1$
                    model = (DropDownMenuButtonModel) event.getNewValue();
                }
                button.repaint();
            }
        };

        dropDownMenuActionListener = new DropDownMenuActionListener();
        // Built with the model that is current at install time.
        dropDownMenuListener = new DropDownMenuListener(button, model);

        button.getModel().addChangeListener(modelChangeListener);
        button.addPropertyChangeListener(propertyChangeListener);
    }

    public void uninstallListeners(){
        button.getModel().removeChangeListener(modelChangeListener);
        button.removePropertyChangeListener(propertyChangeListener);

        modelChangeListener = null;
        dropDownMenuActionListener = null;
        propertyChangeListener = null;
        dropDownMenuListener = null;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        Graphics2D g2 = (Graphics2D) g;
        // Width and height minus one so the outline lies on the last pixel column and row.
        Rectangle totalR = new Rectangle(0, 0, c.getWidth() - 1, c.getHeight() - 1);

        g2.setColor(highlightColor);
        g2.draw(totalR);

        if (model.isUseExtSeparately()) {
            g2.drawLine(
                    c.getWidth() - EXT_AREA_WIDTH, 
                    0, 
                    c.getWidth() - EXT_AREA_WIDTH,
                    c.getHeight());
        }

        g2.setColor(Color.GRAY);

        // For a 100x24 button: extArea is (81,1,18,22), mainArea (1,1,78,22) and totalArea
        // (1,1,98,22), each one pixel inside the outline and the separator.
        Rectangle extArea = new Rectangle(
                c.getWidth() - EXT_AREA_WIDTH + 1, 
                1, 
                EXT_AREA_WIDTH - 2, 
                c.getHeight() - 2);
        Rectangle mainArea = new Rectangle(
                1,
                1,
                c.getWidth() - EXT_AREA_WIDTH - 2, 
                c.getHeight() - 2);
        Rectangle totalArea = new Rectangle(
                1,
                1,
                c.getWidth() - 2,
                c.getHeight() - 2);

        if (model.isUseExtSeparately()) {
            // The main area looks pressed while the mouse holds it or while the menu is open; the
            // extension only while its own pressed flag is set.
            paintBody(g2, mainArea, model.isPressed() || model.isPressPerformed(), model.isEnabled());
            paintBody(g2, extArea, model.isExtPressed(), model.isEnabled());

            //Lets draw border only if ext rollover is set (the main one is painted later automatically)
            if (model.isExtRollover()) {
                // Widened one pixel to the left so the highlight also covers the separator line.
                highlightBorder.paintBorder(c, g2, extArea.x - 1, extArea.y, extArea.width + 1, extArea.height);
            }
        } else {
            // In single-area mode only the open-menu state shades the body; a plain press does
            // not.
            paintBody(g2, totalArea, model.isPressPerformed(), model.isEnabled());

            if (model.isRollover()) {
                highlightBorder.paintBorder(c, g2, totalArea.x, totalArea.y, totalArea.width, totalArea.height);
            }
        }

        paintTriangle(g2, c);
        // Sets the text colour just before super.paint draws the label, so text matches the
        // triangle.
        button.setForeground(currentDecorationColor());

        super.paint(g, c);
    }

    protected void paintTriangle(Graphics2D g2, JComponent c) {
        int x = c.getWidth() - 16;
        int y = c.getHeight() / 4;
        // Points (x,y+6), (x+6,y+12), (x+12,y+6) form a downward triangle; for 100x24 that is
        // (84,12), (90,18), (96,12).
        Polygon poly = new Polygon(new int[]{x, x + 6, x + 12}, new int[]{y + 6, y + 12, y + 6}, 3);

        // Black when the main area is pressed but the extension is not, otherwise the shared
        // decoration colour.
        g2.setColor(!model.isExtPressed() && model.isPressed() ? Color.BLACK : currentDecorationColor());
        g2.fillPolygon(poly);
    }

    protected void paintBody(Graphics2D g2, Rectangle r, boolean pressed, boolean enabled) {
        Point2D.Float startPoint = new Point2D.Float(r.x, r.y);
        // The gradient runs vertically from r.y down to r.height, white at both ends with the fill
        // colour held from 30% to 70%.
        Point2D.Float endPoint = new Point2D.Float(r.x, r.height);

        // Pressed or disabled bodies fall back to the button background; otherwise the highlight
        // colour is used.
        Color toFill = (pressed || !enabled) ? button.getBackground() : highlightColor;

        // Outlines with whatever colour the caller set (grey in paint) before the gradient
        // replaces the paint.
        g2.draw(r);

        //Paint with gradient
        Paint p = g2.getPaint();

        float[] fractions = new float[]{ 0f, .3f, .7f, 1f };
        Color[] colors = new Color[]{ Color.WHITE, toFill, toFill, Color.WHITE };
        g2.setPaint(new LinearGradientPaint(startPoint, endPoint, fractions, colors));
        g2.fill(r);

        // Restore old value
        g2.setPaint(p);
    }

    /**
     * Disabled wins and gives grey; a press or an open menu gives pressedTextColor; otherwise
     * rollover gives a brighter black and the rest plain black.
     */
    private Color currentDecorationColor() {
        boolean enabled = model.isEnabled();

        if (!enabled) return disabledTextColor;

        Color result = model.isRollover() ? Color.BLACK.brighter() : Color.BLACK;

        return (model.isPressed() || model.isPressPerformed()) && enabled ? pressedTextColor : result;
    }

    @Override
    protected BasicButtonListener createButtonListener(AbstractButton b){
        // BasicButtonUI installs whatever this returns, so this listener takes the place of the
        // standard BasicButtonListener.
        return new ExtendedAreaCheckerMouseListener(b);
    }


    // ------------------------ Listeners -------------------------------

    private class ExtendedAreaCheckerMouseListener extends BasicButtonListener {

        public ExtendedAreaCheckerMouseListener(AbstractButton b) {
            super(b);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // The base listener runs first, so its own press and arm handling happens before the
            // flags below override it.
            super.mousePressed(e);

            if (!button.getModel().isEnabled()) return;

            boolean isInExtendedArea = checkIsInExtendedArea(e.getPoint());

            // Set ext area pressed flag
            model.setExtPressed(isInExtendedArea);
            // True for any press in separate mode or inside the extension; only a main-area press
            // in single-area mode gives false. The model ignores this while the menu is open
            // unless useExtSeparately is set.
            model.setPressed(model.isUseExtSeparately() && !isInExtendedArea || isInExtendedArea);

            // Rollover is cleared so the pressed styling shows instead of the hover styling.
            model.setRollover(false);
            model.setExtRollover(false);

            ActionEvent event = new ActionEvent( 
                    e.getComponent(),
                    ActionEvent.ACTION_PERFORMED,
                    "",
                    e.getWhen(),
                    e.getModifiers());

            // Runs before the action listeners so the menu opens or closes first; in single-area
            // mode the button's action listeners are not fired from here.
            dropDownMenuActionListener.actionPerformed(event);

            if (model.isUseExtSeparately() && !isInExtendedArea) {
                for (ActionListener l : button.getActionListeners()) {
                    l.actionPerformed(event);
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            super.mouseReleased(e);
            // The model ignores this while the menu is open unless useExtSeparately is set.
            model.setPressed(false);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            super.mouseExited(e);
            model.setRollover(false);
            model.setExtRollover(false);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            super.mouseMoved(e);

            boolean isInExtendedArea = checkIsInExtendedArea(e.getPoint());

            model.setExtRollover(isInExtendedArea);
            // In single-area mode main rollover stays on everywhere; in separate mode it is on
            // only outside the extension, so at most one area highlights.
            model.setRollover(!model.isUseExtSeparately() || !isInExtendedArea);
        }

        private boolean checkIsInExtendedArea(Point point) {
            // Strictly greater, so on a 100-pixel button x=80 still belongs to the main area and
            // x=81 is the first extension pixel.
            return point.getLocation().getX() > button.getWidth() - EXT_AREA_WIDTH;
        }

    }

    private class DropDownMenuActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // An open menu is closed by the next press, wherever it lands.
            if (!model.isPressPerformed()) { //Start drop down menu popup

                // If the popup menu is shown by clicking on main area, while the menu button was not clicked (and 
                // isUseExtSeparately flag is set) then return and do nothing   
                if (!model.isExtPressed() && model.isUseExtSeparately()) {  
                    // Main-area presses in separate mode do not open the menu; mousePressed sends
                    // them to the action listeners instead.
                    return;
                } 

                JPopupMenu popup = button.getPopupMenu();

                if (popup == null) {
                    return;
                }

                // Latches the model so most state setters are ignored while the menu is open.
                model.press();
                popup.addPopupMenuListener(dropDownMenuListener);

                for (MenuElement menuElem : popup.getSubElements()) {
                    // Every sub-element must be a JMenuItem or this cast throws
                    // ClassCastException.
                    JMenuItem menu = (JMenuItem) menuElem;
                    Action action = menu.getAction();

                    //Sync menu item enabled state with its action
                    if (action != null) {
                        menu.setEnabled(action.isEnabled());
                    }
                }

                // Opens the menu just below the button, aligned with its left edge.
                popup.show(button, 0, button.getHeight());
            } else {// The drop down menu is already shown we need to hide it
                // Clears the latch and every press, rollover and extension flag.
                model.release();
            }
        }

    }

}
