package net.sf.synoria.gui.component.container;

/**
 * Ties a value to the index of the tab that shows it. TabPane shifts the index when a tab before
 * it is removed, so equality stays identity.
 *
 * @param <T> the type of the tab's value
 */
public class TabValueWrapper<T> {
	private int index;
	private T value;

	public TabValueWrapper(int index, T value) {
		this.index = index;
		this.value = value;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public T getValue() {
		return value;
	}
}
