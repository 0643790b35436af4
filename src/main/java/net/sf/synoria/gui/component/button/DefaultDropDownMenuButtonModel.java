/*
 * Extends the standard button model with a latch that marks the drop-down menu as open, plus flags
 * for the extension area. press() sets the latch; while it is set, armed, enabled, selected and
 * rollover changes are ignored, pressed changes go through only in separate mode, and no change
 * events reach listeners. release() clears the latch first, so the resets it then performs and its
 * final event are delivered.
 */
package net.sf.synoria.gui.component.button;

import javax.swing.DefaultButtonModel;

class DefaultDropDownMenuButtonModel extends DefaultButtonModel implements DropDownMenuButtonModel {

    /* Flag that should be true if separate extended area is used to drop down menu. */
    private boolean useExtSeparately;
    /**
     * The latch read by isPressPerformed; separate from the base model's pressed state returned by
     * isPressed.
     */
    private boolean pressed;
    private boolean extRollover;
    private boolean extPressed;

    @Override
    public void press() {
        pressed = true;
        fireStateChanged();
    }

    @Override
    public void release() {
        pressed = false;
        // Each reset goes through the overrides below, which now pass because the latch is already
        // false.
        setPressed(false);
        setArmed(false);
        setSelected(false);
        setRollover(false);
        setExtPressed(false);
        setExtRollover(false);
        
        fireStateChanged();
    }

    @Override
    public void setPressed(boolean b) {
        if (!pressed || useExtSeparately) {//This preventing of setting pressed flag must be after releasing button
            super.setPressed(b);
        }
    }

    @Override
    public boolean isPressPerformed() {
        return pressed;
    }

    @Override
    protected void fireStateChanged() {
        // This also silences the events of setExtPressed, setExtRollover and setUseExtSeparately
        // while the latch is set.
        if (!pressed) {
            super.fireStateChanged();
        }
    }

    @Override
    public void setArmed(boolean b) {
        if (!pressed) {
            super.setArmed(b);
        }
    }

    @Override
    public void setEnabled(boolean b) {
        if (!pressed) {
            super.setEnabled(b);
        }
    }

    @Override
    public void setSelected(boolean b) {
        if (!pressed) {
            super.setSelected(b);
        }
    }

    @Override
    public void setRollover(boolean b) {
        if (!pressed) {
            super.setRollover(b);
        }
    }

    @Override
    public boolean isExtRollover() {
        return extRollover;
    }

    @Override
    public void setExtRollover(boolean extRollover) {
        // An unchanged value returns early so no redundant event fires; setExtPressed has no such
        // check and fires on every call.
        if (isExtRollover() == extRollover) {
            return;
        }

        this.extRollover = extRollover;
        fireStateChanged();
    }

    @Override
    public boolean isUseExtSeparately() {
        return useExtSeparately;
    }

    @Override
    public void setUseExtSeparately(boolean useExtSeparately) {
        if (this.useExtSeparately == useExtSeparately ) {
            return;
        }

        this.useExtSeparately = useExtSeparately;
        fireStateChanged();
    }

    @Override
    public boolean isExtPressed() {
        return extPressed;
    }

    @Override
    public void setExtPressed(boolean extPressed) {
        this.extPressed = extPressed;
        fireStateChanged();
    }
    
}
