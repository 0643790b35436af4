package net.sf.synoria.gui.component.chooser;

import javax.swing.plaf.ComponentUI;

/**
 * UI delegate of cell-type AlignmentChooser component.
 * 
 */
public abstract class AlignmentChooserUI extends ComponentUI{	
}
