/*
 * Extends the standard button state with rollover and pressed flags for the ext part and with a
 * use-separately flag.
 */
package net.sf.synoria.gui.component.button;

import javax.swing.ButtonModel;

public interface DropDownMenuButtonModel extends ButtonModel, DropDownMenuActionModel {

	boolean isExtRollover();

	boolean isExtPressed();
	
	boolean isUseExtSeparately();

	void setExtRollover(boolean b);

	void setExtPressed(boolean b);
	
	void setUseExtSeparately(boolean b);
}
