/*
 * Holds a loaded extension with its manifest data and the class loader that loaded it, as plain
 * fields. Nothing is checked or copied: each getter returns exactly what its setter last stored,
 * and a field never set stays null, or false for the smooth flag.
 */
package net.sf.synoria.app.extension;

/**
 * An extension together with the data of its manifest (see {@link ExtensionInfoProperty}) and
 * the class loader that loaded it. A smooth extension is built into the application and gets no
 * data dir.
 */
public class ExtensionInfo {

	private Extension extension;
	private String name;
	/**
	 * False by default, so an info counts as an external extension until setSmooth(true) is
	 * called; the extension context gives a smooth extension a null data dir.
	 */
	private boolean smooth;
	/**
	 * Null until set; the getter never falls back to another loader.
	 */
	private ClassLoader classLoader;
	private String author;
	private String version;
	private String email;
	private String homePage;
	/**
	 * The bundle paths and the description key are stored as given; nothing here checks that they
	 * resolve.
	 */
	private String i18nBundlePath;
	private String iconBundlePath;
	private String descriptionBundleKey;

	public Extension getExtension() {
		return extension;
	}

	public void setExtension(Extension extension) {
		this.extension = extension;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSmooth() {
		return smooth;
	}

	public void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public String getI18nBundlePath() {
		return i18nBundlePath;
	}

	public void setI18nBundlePath(String i18nBundlePath) {
		this.i18nBundlePath = i18nBundlePath;
	}

	public String getIconBundlePath() {
		return iconBundlePath;
	}

	public void setIconBundlePath(String iconBundlePath) {
		this.iconBundlePath = iconBundlePath;
	}

	public String getDescriptionBundleKey() {
		return descriptionBundleKey;
	}

	public void setDescriptionBundleKey(String descriptionBundleKey) {
		this.descriptionBundleKey = descriptionBundleKey;
	}

}
