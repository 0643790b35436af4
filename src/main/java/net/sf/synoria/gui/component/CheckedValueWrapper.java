package net.sf.synoria.gui.component;

/**
 * Holds a value together with its checked state. Equality stays identity, as both fields
 * change while the wrapper is kept in collections.
 *
 * @param <T> the type of the wrapped value
 */
public class CheckedValueWrapper<T> {
	private T value;
	private boolean selected;

	public CheckedValueWrapper() {
	}

	public CheckedValueWrapper(T value, boolean selected) {
		this.value = value;
		this.selected = selected;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
