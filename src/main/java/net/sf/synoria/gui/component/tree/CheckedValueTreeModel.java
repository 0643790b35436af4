/*
 * Declares a checked tree model that keeps its nodes hidden: callers insert, delete, check and
 * look up plain user objects, and only tree paths link back to the view. Values can arrive one by
 * one, as collections under a parent, or as a hierarchy iterator that supplies each value's parent
 * and initial checked state.
 */
package net.sf.synoria.gui.component.tree;

import java.util.Collection;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A model for a checked <code>JTree</code>.
 * 
 * @param <T> the user object of the tree's nodes
 */
public interface CheckedValueTreeModel<T> extends TreeModel {
	
	public void insert(TreeModelHierarchyIterator<T> elements);
	
	public void insert(Collection<T> elements);

	public void insert(T element);
	
	public void insert(MutableTreeNode parent, T element, boolean selected);

	/**
	 * In DefaultCheckedValueTreeModel, returns the deleted value's parent value, or null when it
	 * sat directly under the root.
	 */
	public T delete(T element);
	
	public void select(TreePath path, boolean selected);
	
	public void select(T element, boolean selected);
	
	public boolean isElementSelected(TreePath path);
	
	public boolean isElementSelected(T element);
	
	public Collection<T> getSelectedElements();
	
	public Collection<T> getElements();
	
	public void insert(T parent, Collection<T> elements);

	public void insert(T parent, T child, boolean selected);
	
	public boolean isEmpty();
	
	public boolean contains(T element);
	
	public T valueByPath(TreePath path);
	
	public TreePath pathByValue(T element);
	
	public void clear();
	
	public TreeModelHierarchyIterator<T> iterator();
	
	public void select(Object[] path, boolean selected);
	
	public void addFilter(TreeModelFilter<T> filter);
}
