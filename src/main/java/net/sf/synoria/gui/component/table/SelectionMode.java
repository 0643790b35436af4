/*
 * Lists four selection modes: checked, selected, all and single.
 */
package net.sf.synoria.gui.component.table;

public enum SelectionMode { CHECKED, SELECTED, ALL, SINGLE }
