/*
 * Switches the Swing look and feel among three choices through one eagerly created instance: a
 * customized JGoodies Plastic XP theme, the cross-platform look with a custom drop-down button UI,
 * or the system look. setLookAndFeel picks one by the raw integer id that the Look constants
 * carry.
 */
package net.sf.synoria.app;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.jgoodies.looks.plastic.theme.ExperienceBlue;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import net.sf.synoria.gui.component.button.MetalDropDownMenuButtonUI;

/**
 * Manages look and feel of the application.
 */
public final class LookAndFeelManager {

    private static LookAndFeelManager instance;

    public enum Look {

        /**
         * The ids must stay equal to the case labels in setLookAndFeel, because the switch
         * compares ints, not constants.
         */
        DEFAULT(0, "label.look.default"),
        CROSS_PLATFORM(1, "label.look.cross"),
        NATIVE(2, "label.look.native");

        private int id;
        private String titleKey;

        Look(int id, String titleKey) {
            this.id = id;
            this.titleKey = titleKey;
        }

        public int getId() {
            return id;
        }

        public String getTitleKey() {
            return titleKey;
        }
    }

    static {
        instance = new LookAndFeelManager();
    }

    public static LookAndFeelManager getInstance() {
        return instance;
    }

    private LookAndFeelManager() {
    }

    public void setLookAndFeel(int lookId) throws Exception {
        // An id outside 0 to 2 matches no case, so the current look and feel is left as it is and
        // nothing is thrown.
        switch (lookId) {
            case 0:
                setDefaultLookAndFeel();
                break;
            case 1:
                setCrossPlatformLookAndFeel();
                break;
            case 2:
                setNativeLookAndFeel();
                break;
        }
    }

    /**
     * Sets default application look and feel.
     *
     * @throws Exception if the look and feel can't be setup
     */
    public void setDefaultLookAndFeel() throws Exception {
        // The theme, the tab style and the UIManager entries are set before setLookAndFeel, so the
        // Plastic look reads them when it is installed.
        PlasticLookAndFeel.setPlasticTheme(new DefaultTheme());
        PlasticLookAndFeel.setTabStyle("metal");
        UIManager.put("jgoodies.useNarrowButtons", Boolean.FALSE);
        UIManager.put("ToolTip.background", new ColorUIResource(Color.WHITE));
        UIManager.setLookAndFeel(PlasticXPLookAndFeel.class.getName());
    }

    /**
     * Sets cross-platform application look and feel.
     *
     * @throws Exception if the look and feel can't be setup
     */
    public void setCrossPlatformLookAndFeel() throws Exception {
        // The custom UI class is registered under its key before the switch, so components created
        // afterwards can look it up.
        UIManager.put(
                "DropDownMenuButtonUI",
                MetalDropDownMenuButtonUI.class.getName()
        );
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    /**
     * Sets native application look and feel.
     *
     * @throws Exception if the look and feel can't be setup
     */
    public void setNativeLookAndFeel() throws Exception {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }

    /**
     * Primary 2 and primary 3 both resolve to primary 1, while the third secondary colour and the
     * focus colour are fixed RGB values.
     */
    private class DefaultTheme extends ExperienceBlue {

        protected ColorUIResource getSecondary3() {
            return new ColorUIResource(237, 235, 232);
        }

        protected ColorUIResource getPrimary2() {
            return super.getPrimary1();
        }

        protected ColorUIResource getPrimary3() {
            return getPrimary1();
        }

        public ColorUIResource getToggleButtonCheckColor() {
            return super.getPrimary1();
        }

        public ColorUIResource getFocusColor() {
            return new ColorUIResource(new Color(188, 210, 230));
        }
    }
}
