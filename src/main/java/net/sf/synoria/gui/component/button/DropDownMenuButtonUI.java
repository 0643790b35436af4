/*
 * Abstract base type for DropDownMenuButton look-and-feel delegates.
 */
package net.sf.synoria.gui.component.button;

import javax.swing.plaf.basic.BasicButtonUI;

public abstract class DropDownMenuButtonUI extends BasicButtonUI {

}
