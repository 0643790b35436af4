/*
 * Hands out an array's elements in order, each with no parent and unchecked, so the tree model
 * puts them all under the root.
 */
package net.sf.synoria.gui.component.tree;

public class DefaultTreeModelHierarchyIterator<T> implements TreeModelHierarchyIterator<T> {
	
	private T[] values;
	private int i;
	
	
	public DefaultTreeModelHierarchyIterator(T[] values){
		this.values = values;
	}
	
	
	@Override
	public T next() {
		// Throws ArrayIndexOutOfBoundsException when called after hasNext has returned false.
		return this.values[i++];
	}

	
	@Override
	public boolean hasNext() {
		return i < this.values.length;
	}
	
	
	@Override
	public T parent() {
		return null;
	}

	
	@Override
	public boolean selected() {
		return false;
	}

	
	@Override
	public void reset() {
		this.i = 0;
	}

}
