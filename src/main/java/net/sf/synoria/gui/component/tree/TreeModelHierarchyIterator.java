package net.sf.synoria.gui.component.tree;

/**
 * Provides some methods for returning hierarchic structures.
 * Usefull, when providing an implementation for the {@link javax.swing.tree.TreeModel}
 * interface, and a number of {@link java.util.Collection} objects
 * represent a hierarchic structure, which should be added to the
 * layout tree.
 * 
 * @param <T> the type of contained objects of the elements in the collection
 */
public interface TreeModelHierarchyIterator<T> {
	
	/**
	 * Returns the next element at the current position.
	 * 
	 * @return the next node
	 */
	public T next();
	
	
	/**
	 * Returns <code>true</code> if there are more elements.
	 * 
	 * @return <code>true</code> if there are further elements in the enumeration
	 */
	public boolean hasNext();
	
	
	/**
	 * Returns <code>true</code> if the element at the current position
	 * should be checked.
	 * 
	 * @return <code>true</code> if the element at the current position is checked
	 *         by default
	 */
	public boolean selected();
	
	
	/**
	 * Returns a possible parent value for this element.<br>
	 * So, one can organize the elements in a hierarchy.
	 * 
	 * @return the parent element of the current element, which should
	 *         be inserted into the tree model
	 */
	public T parent();
	
	
	/**
	 * Resets the position of the iterator to the first element.
	 */
	public void reset();

}
