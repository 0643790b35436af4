package net.sf.synoria.gui.notification.window.desktop.slidein;

/**
 * Side of the screen from which a slide-in notification window comes in; the id is the stored
 * user preference.
 */
public enum AnimatingType {
	/**
	 * The ids are stored as preferences, so existing values must stay as they are.
	 */
	SLIDE_BOTTOM(0), SLIDE_TOP(1), SLIDE_LEFT(2), SLIDE_RIGHT(3);

	private final int id;

	private AnimatingType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the type with the given id, SLIDE_BOTTOM for an unknown id.
	 */
	public static AnimatingType getById(int id) {
		for (AnimatingType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		// An unknown stored id falls back to the bottom slide, the same as the default branch of
		// getHiddenLocation.
		return SLIDE_BOTTOM;
	}
}
