package net.sf.synoria.gui;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import net.sf.synoria.app.ResourceContext;

/**
 * Top-level window of the application: it carries the application icon, takes three quarters
 * of the usable screen and starts centred on it.
 */
public class BaseFrame extends JFrame {

	public BaseFrame(ResourceContext context) {
		ImageIcon icon = context.loadImageIcon("icon.normal.docklet");
		// Without the icon the platform default stays.
		if (icon != null) {
			setIconImage(icon.getImage());
		}

		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// Bounds exclude areas such as a taskbar; 1920 by 1040 gives 1440 by 780.
		setSize(screen.width * 3 / 4, screen.height * 3 / 4);
		// Called after setSize, so centring uses the final size.
		setLocationRelativeTo(null);
	}
}
