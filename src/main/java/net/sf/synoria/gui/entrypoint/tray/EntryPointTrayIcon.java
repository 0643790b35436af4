package net.sf.synoria.gui.entrypoint.tray;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.sf.synoria.gui.entrypoint.BaseEntryPoint;

/**
 * An icon in the system tray of the desktop ({@link SystemTray}) as entry point.
 */
public class EntryPointTrayIcon extends BaseEntryPoint {

	private static final Logger logger = Logger.getLogger(EntryPointTrayIcon.class.getName());

	private TrayIcon trayIcon;
	/**
	 * Small undecorated window at the mouse that owns the popup menu while it is shown, as the
	 * tray icon is no Swing component; the menu closes when the window loses the focus.
	 */
	private JDialog popupOwner;

	public EntryPointTrayIcon() {
		// the state gives the real image; a tray icon cannot be made without one
		trayIcon = new TrayIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		trayIcon.setImageAutoSize(true);
	}

	/**
	 * @see net.sf.synoria.gui.entrypoint.BaseEntryPoint#addPoint()
	 */
	@Override
	public void addPoint() {
		popupOwner = new JDialog();
		popupOwner.setUndecorated(true);
		popupOwner.setAlwaysOnTop(true);
		popupOwner.setSize(1, 1);
		popupMenu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				popupOwner.setVisible(false);
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		// the popup trigger comes on press or on release, depending on the platform
		trayIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				evaluatePopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				evaluatePopup(e);
			}
		});
		try {
			SystemTray.getSystemTray().add(trayIcon);
		} catch (AWTException e) {
			logger.log(Level.SEVERE, "Unable to add the icon to the system tray", e);
		}
	}

	private void evaluatePopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// the event of a tray icon has screen coordinates
			popupOwner.setLocation(e.getX(), e.getY());
			popupOwner.setVisible(true);
			popupOwner.toFront();
			popupMenu.show(popupOwner.getContentPane(), 0, 0);
		}
	}

	/**
	 * @see net.sf.synoria.gui.entrypoint.AppEntryPoint#getToolTip()
	 */
	@Override
	public String getToolTip() {
		return trayIcon.getToolTip();
	}

	/**
	 * @see net.sf.synoria.gui.entrypoint.AppEntryPoint#setImage(java.awt.Image)
	 */
	@Override
	public void setImage(Image image) {
		trayIcon.setImage(image);
	}

	/**
	 * @see net.sf.synoria.gui.entrypoint.AppEntryPoint#setToolTip(java.lang.String)
	 */
	@Override
	public void setToolTip(String toolTip) {
		trayIcon.setToolTip(toolTip);
	}

	/**
	 * @see net.sf.synoria.gui.entrypoint.BaseEntryPoint#removePoint()
	 */
	@Override
	public void removePoint() {
		SystemTray.getSystemTray().remove(trayIcon);
		popupOwner.dispose();
	}

	/**
	 * @see net.sf.synoria.gui.entrypoint.BaseEntryPoint#showNotificationMessage(java.lang.String)
	 */
	@Override
	public void showNotificationMessage(String message) {
		trayIcon.displayMessage(null, message, TrayIcon.MessageType.INFO);
	}

	/**
	 * @see net.sf.synoria.gui.entrypoint.BaseEntryPoint#removeListeners()
	 */
	@Override
	public void removeListeners() {
		for (MouseListener mouseListener : trayIcon.getMouseListeners()) {
			trayIcon.removeMouseListener(mouseListener);
		}
	}
}
