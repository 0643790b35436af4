package net.sf.synoria.gui.entrypoint;

/**
 * Base of the entry points: holds the type and the popup menu, which the mediator gives before
 * {@link #addPoint()}. Used on the event dispatch thread.
 */
public abstract class BaseEntryPoint implements AppEntryPoint {

	/** Menu of the entry point, set before addPoint is called. */
	protected EntryPointPopupMenu popupMenu;

	private EntryPointType type;

	/**
	 * Gives the entry point its type and menu.
	 */
	void init(EntryPointType type, EntryPointPopupMenu popupMenu) {
		this.type = type;
		this.popupMenu = popupMenu;
	}

	@Override
	public EntryPointPopupMenu getPopupMenu() {
		return popupMenu;
	}

	@Override
	public EntryPointType getType() {
		return type;
	}

	/**
	 * Puts the entry point on the desktop, with its menu and tooltip.
	 */
	public abstract void addPoint();

	/**
	 * Takes the entry point from the desktop.
	 */
	public abstract void removePoint();

	/**
	 * Shows a short message beside the entry point.
	 */
	public abstract void showNotificationMessage(String message);

	/**
	 * Removes the listeners added by {@link #addPoint()}.
	 */
	public abstract void removeListeners();
}
