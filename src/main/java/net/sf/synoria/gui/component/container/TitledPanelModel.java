/*
 * Holds the press flag that TitledPanel's mouse listener sets when opening its action menu and
 * clears on the next press.
 */
package net.sf.synoria.gui.component.container;

import net.sf.synoria.gui.component.button.DropDownMenuActionModel;

public class TitledPanelModel implements DropDownMenuActionModel {
    private boolean pressed;

    public boolean isPressPerformed() {
        return pressed;
    }

    public void press() {
        pressed = true;
    }

    public void release() {
        pressed = false;
    }
}
