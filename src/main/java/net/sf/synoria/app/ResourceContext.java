package net.sf.synoria.app;

import javax.swing.ImageIcon;

/**
 * Access to the labels and icons of the application and of the extensions' bundles.
 */
public interface ResourceContext {

	public String getI18NBundleValue(String key);

	public String getI18NBundleValue(String name, String key);

	/**
	 * This returns a String, unlike loadImageIcon, which gives the icon itself.
	 */
	public String getImageIcon(String key);

	public String getImageIcon(String name, String key);

	public ImageIcon loadImageIcon(String key);
}
