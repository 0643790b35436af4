package net.sf.synoria.gui.entrypoint;

/**
 * Kinds of entry point; the id is the stored user preference (entryPointUsed), the package name is
 * the last part of the state icon keys ("icon.&lt;state&gt;.&lt;package name&gt;").
 */
public enum EntryPointType {
	TRAY_ICON(0, "label.entry.point.tray.icon", "tray"), DOCKLET(1, "label.entry.point.docklet", "docklet");

	private final int id;
	private final String titleKey;
	private final String packageName;

	private EntryPointType(int id, String titleKey, String packageName) {
		this.id = id;
		this.titleKey = titleKey;
		this.packageName = packageName;
	}

	public int getId() {
		return id;
	}

	/** @return i18n key of the title shown in the settings */
	public String getTitleKey() {
		return titleKey;
	}

	/** @return name that the state icon keys of this type end with */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * Returns the type with the given id, DOCKLET for an unknown id.
	 */
	public static EntryPointType getById(int id) {
		for (EntryPointType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return DOCKLET;
	}
}
