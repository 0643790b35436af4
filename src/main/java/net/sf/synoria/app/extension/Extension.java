package net.sf.synoria.app.extension;

/**
 * Main class of an extension. An external extension names it in its jar manifest and gives it a
 * public no-argument constructor.
 */
public interface Extension {

	/**
	 * Called once when the extension is registered, before its points are asked for. An
	 * extension that throws here is not registered.
	 *
	 * @param context the data dir and resources the extension may use
	 */
	void startup(ExtensionContext context) throws Exception;

	/**
	 * Called when the application ends.
	 */
	void shutdown();

	/**
	 * @return the points through which the extension joins the application
	 */
	ExtensionPoint[] extensionPoints();

	/**
	 * @return the extension's settings, or null if it has none
	 */
	ExtensionSettings settings();

}
