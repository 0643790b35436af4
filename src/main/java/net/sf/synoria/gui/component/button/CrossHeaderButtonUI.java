package net.sf.synoria.gui.component.button;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Pluggable look and feel interface for a button.
 *
 * @see CrossHeaderButton
 */
public abstract class CrossHeaderButtonUI extends BasicButtonUI {

}
