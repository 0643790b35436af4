package net.sf.synoria.gui.component.button;

/**
 * Model that stores data, connected with performing of drop down menu.
 */
public interface DropDownMenuActionModel {

    /**
     * Starts performing of the press action, that is aimed to drop down the menu.  
     */
    void press();

    /**
     * Releases performing of the press action, that is aimed to drop down the menu.  
     */
    void release();

    /**
     * @return whether implementing component pressed or not.
     */
    boolean isPressPerformed();

}
