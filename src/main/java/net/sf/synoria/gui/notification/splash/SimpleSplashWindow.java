package net.sf.synoria.gui.notification.splash;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Undecorated window that shows nothing but an image; the start-up splash and the body of the
 * docklet entry point.
 */
public class SimpleSplashWindow extends JWindow {
	private Image image;
	private ImagePanel imagePanel;

	/**
	 * Creates an empty window; the image comes later through {@link #updateImage(Image)}.
	 */
	public SimpleSplashWindow() {
		imagePanel = new ImagePanel();
		setContentPane(imagePanel);
	}

	/**
	 * Creates a window sized to the image.
	 * 
	 * @param image image to show
	 * @param alwaysOnTop whether the window stays above other windows
	 */
	public SimpleSplashWindow(BufferedImage image, boolean alwaysOnTop) {
		this();
		this.image = image;
		setAlwaysOnTop(alwaysOnTop);
		// pack() takes the ImagePanel's preferred size, so the window matches the image size.
		pack();
	}

	/**
	 * Centres the window on the screen.
	 */
	public void setLocation() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 1920 x 1080 screen and a 400 x 300 window give location (760, 390).
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
	}

	/**
	 * Shows another image. The window takes the image's size and keeps its centre where it was.
	 */
	public void updateImage(Image image) {
		this.image = image;
		// The centre is taken before pack() changes the size. Example: a window at (100, 100)
		// sized 200 x 100 has centre (200, 150). A 400 x 200 image then puts it at (0, 100).
		int centreX = getX() + getWidth() / 2;
		int centreY = getY() + getHeight() / 2;
		pack();
		setLocation(centreX - getWidth() / 2, centreY - getHeight() / 2);
		repaint();
	}

	/**
	 * Paints the image. It has no layout manager, so components added to the window (such as a
	 * popup menu) do not displace the image.
	 */
	private class ImagePanel extends JPanel {

		ImagePanel() {
			// A null layout means added components, such as a popup menu, never move or resize the
			// image.
			super(null);
		}

		@Override
		public Dimension getPreferredSize() {
			// With no image, the preferred size is 0 x 0.
			return image == null ? new Dimension() : new Dimension(image.getWidth(null), image.getHeight(null));
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (image != null) {
				// Passing the panel as observer makes it repaint as more image data arrives.
				g.drawImage(image, 0, 0, this);
			}
		}
	}
}
