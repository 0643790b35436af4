package net.sf.synoria.gui.component.button;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;
import javax.swing.UIManager;

/**
 * Represents simple 'x' button component that can be added to panel header.
 */
public class CrossHeaderButton extends AbstractButton {

    /**
     * Key looked up in UIManager to find a look-and-feel delegate.
     */
    private static final String uiClassID = "CrossHeaderButtonUI";

    private Dimension size;

    public CrossHeaderButton() {
        // The default 20x20 size matches the 6 px cross margin in BasicCrossHeaderButtonUI.
        this(new Dimension(20, 20));
    }

    public CrossHeaderButton(Dimension size) {
        this.size = size;
        // The model must exist before updateUI, since installing the UI adds a listener to it.
        this.model = new DefaultButtonModel();

        updateUI();
    }

    @Override
    public void updateUI() {
        // Falls back to the basic delegate when the current look and feel has no entry for this
        // key.
        if( UIManager.get(getUIClassID()) !=null){
            setUI((CrossHeaderButtonUI)UIManager.getUI(this));
        } else {
            setUI(new BasicCrossHeaderButtonUI());
        }
    }

    /**
     * Sets the UI delegate for this button by specified one.
     *
     * @param ui - new ButtonUI delegate
     * @see UIDefaults#getUI
     */
    public void setUI(CrossHeaderButtonUI ui) {
        super.setUI(ui);
    }

    /**
     * Returns the UI delegate, which performs the
     * painting for this component
     *
     * @return the ButtonUI object that renders this component
     */
    @Override
    public CrossHeaderButtonUI getUI() {
        return (CrossHeaderButtonUI) ui;
    }

    @Override
    public String getUIClassID() {
        return uiClassID;
    }

    @Override
    public Dimension getPreferredSize() {
        // Returns the stored Dimension itself, so a caller that changes it changes this button's
        // size.
        return size;
    }
}
