package net.sf.synoria.gui.component.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.sf.synoria.gui.component.CheckedValueWrapper;

/**
 * Provides default implementation to checked values.
 * 
 * <p>
 * This class uses internally a {@link DefaultMutableTreeNode} object to store the user object. The checked
 * state of every node is kept in a separate list of wrappers. Selecting a node also selects or deselects
 * all of its children.<br><br>
 * 
 * The elements return the user object to clients, so the nodes here stay invisible for users.<br><br>
 * 
 * Every insertion fires <code>nodeStructureChanged</code> with the parameter <code>root</code>, which forces
 * the listeners to update the whole tree, not just subparts.
 * </p>
 */
public class DefaultCheckedValueTreeModel<T> extends DefaultTreeModel implements CheckedValueTreeModel<T> {
	
	/**
	 * Kept so iterator() can reset and hand back the last inserted hierarchy; before any such
	 * insert it is null, and iterator() hands back the elements.
	 */
	private TreeModelHierarchyIterator<T> iterator;
	
	/**
	 * Every inserted node except the root; wrappers also holds the root, so the two lists differ
	 * by one.
	 */
	private List<MutableTreeNode> nodes;
	private List<CheckedValueWrapper<MutableTreeNode>> wrappers;
	private List<TreeModelFilter<T>> filters;
	
	
	@Override
	public void addFilter(TreeModelFilter<T> f) {
		this.filters.add(f);
	}
	
	
	public DefaultCheckedValueTreeModel(){
		super(new DefaultMutableTreeNode("/"));
		this.nodes = new ArrayList<MutableTreeNode>();
		this.wrappers = new ArrayList<CheckedValueWrapper<MutableTreeNode>>();
		this.filters = new ArrayList<TreeModelFilter<T>>();
		
		// The root gets a wrapper so paths ending at the root resolve in find and selecting it
		// cascades to all nodes.
		this.wrappers.add(new CheckedValueWrapper<MutableTreeNode>((MutableTreeNode) this.getRoot(), false));
	}
	
	
	public DefaultCheckedValueTreeModel(Collection<T> c) {
		this();
		
		DefaultTreeModelHierarchyIterator<T> iterator = new DefaultTreeModelHierarchyIterator<T>((T[]) c.toArray());
		this.insert(iterator);
	}
	
	
	public DefaultCheckedValueTreeModel(TreeModelHierarchyIterator<T> iterator) {
		this();
		
		this.insert(iterator);
	}

	
	@Override
	public void insert(TreeModelHierarchyIterator<T> elements) {		
		this.iterator = elements;
		while(elements.hasNext()) {
			this.insert(elements.parent(), elements.next(), elements.selected());
		}
	}
	
	
	@Override
	public void insert(Collection<T> elements) {
		// Replaces the whole content; the old entries leave nodes and wrappers, all but the root's.
		if (this.root.getChildCount() > 0) {
			((DefaultMutableTreeNode) this.root).removeAllChildren();
			this.nodes.clear();
			this.wrappers.removeIf(wr -> !wr.getValue().equals(this.root));
			this.reload(this.root);
		}
		this.insertChildren((MutableTreeNode) this.getRoot(), elements, false);
		
		this.reload(this.root);
	}
	
	
	@Override
	public void insert(T element) {
		this.insert((MutableTreeNode) this.getRoot(), element, false);
	}
	
	
	@Override
	public void insert(MutableTreeNode parent, T element, boolean selected) {
		//---prevent being inserted twice---
		if (this.contains(element)) return;
		for (TreeModelFilter<T> f : this.filters) {
			if (!f.isVisible(element)) return;
		}
		
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
		this.nodes.add(node);
		// A null parent puts the node directly under the root.
		if (parent == null) parent = (MutableTreeNode) this.root;
		super.insertNodeInto(node, parent, parent.getChildCount());
		this.wrappers.add(new CheckedValueWrapper<MutableTreeNode>(node, selected));
		
		// Reloads from the root on every insert, so a large batch reloads the tree once per
		// element.
		super.nodeStructureChanged(this.root);
	}
	
	
	@Override
	public void insert(T parent, Collection<T> elements) {
		// A parent value not in the tree makes find return the root, so children land at top
		// level.
		MutableTreeNode parentNode = this.find(parent);
		this.insertChildren(parentNode, elements, false);
	}


	@Override
	public synchronized void insert(T parent, T child, boolean selected) {
		MutableTreeNode parentNode = this.find(parent);
		this.insert(parentNode, child, selected);
	}
	

	@Override
	public T delete(T child) {
		T parent = null;
		
		for (Iterator<MutableTreeNode> it = this.nodes.iterator(); it.hasNext();) {
			MutableTreeNode node = it.next();
			
			if (child.equals(((DefaultMutableTreeNode) node).getUserObject())) {
				//---keep the parent node---
				CheckedValueWrapper<MutableTreeNode> wrapper = this.find(((DefaultMutableTreeNode) node.getParent()).getPath());
				if (wrapper != null) {
					//---can be null, if the parent was not added by this instance---
					DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) wrapper.getValue();
					// The root is reported as a null parent, never as a value.
					if (!parentNode.equals(this.root)) parent = (T) parentNode.getUserObject();
				}
				//---delete the element---
				super.removeNodeFromParent(node);
				for (Iterator<CheckedValueWrapper<MutableTreeNode>> wrapperIterator = this.wrappers.iterator(); wrapperIterator.hasNext();) {
					CheckedValueWrapper<MutableTreeNode> wr = wrapperIterator.next();
					if (wr.getValue().equals(node)) {
						wrapperIterator.remove();
						break;
					}
				}
				it.remove();
				// its descendants leave the lists too
				List<TreeNode> subtree = Collections.list(((DefaultMutableTreeNode) node).breadthFirstEnumeration());
				this.wrappers.removeIf(wr -> subtree.contains(wr.getValue()));
				this.nodes.removeAll(subtree);
				break;
			}
		}
		return parent;
	}

	
	@Override
	public void select(TreePath path, boolean selected) {
		if (path == null) return;
		this.select(path.getPath(), selected);
	}
	
	
	@Override
	public void select(T element, boolean selected) {
		// An unknown value resolves to the root, which selects or clears the whole tree.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.find(element);
		this.select(node.getPath(), selected);
	}
	
	
	@Override
	public void select(Object[] path, boolean selected) {
		CheckedValueWrapper<MutableTreeNode> wrapper = this.find(path);
		
		if (wrapper == null) return;
		
		MutableTreeNode node = wrapper.getValue(); //is retrieved by find
		
		wrapper.setSelected(selected);
		super.nodeChanged(node);
		
		for (int i = 0; i < node.getChildCount(); i++) {
			// Recurses with the state just set, so the whole subtree ends up equal to this node.
			this.select(this.getPathToRoot(node.getChildAt(i)), wrapper.isSelected());
		}
	}
	
	
	@Override
	public boolean isElementSelected(TreePath path) {
		if (path == null) return false;
		CheckedValueWrapper<MutableTreeNode> wrapper = this.find(path.getPath());
		
		return wrapper != null && wrapper.isSelected();
	}
	
	
	@Override
	public boolean isElementSelected(T element) {
		for (CheckedValueWrapper<MutableTreeNode> wr : this.wrappers) {
			if (((DefaultMutableTreeNode) wr.getValue()).getUserObject().equals(element)) 
				return wr.isSelected();
		}
		
		return false;
	}
	
	
	@Override
	public Collection<T> getSelectedElements() {
		Collection<T> selected = new ArrayList<T>();
		
		for (CheckedValueWrapper<MutableTreeNode> wr : this.wrappers) {
			//---do not add the root value---
			if (!wr.getValue().equals(root)) {
				if (wr.isSelected()) {
					selected.add((T) ((DefaultMutableTreeNode) wr.getValue()).getUserObject());
				}
			}
		}
		
		return selected;
	}
	
	
	@Override
	public Collection<T> getElements() {
		Collection<T> collected = new ArrayList<T>();
		
		for (CheckedValueWrapper<MutableTreeNode> wr : this.wrappers) {
			//---do not add the root value---
			if (!wr.getValue().equals(root)) {
				collected.add((T) ((DefaultMutableTreeNode) wr.getValue()).getUserObject());
			}
		}
		
		return collected;
	}
	
	
	@Override
	public boolean contains(T element) {
		for (MutableTreeNode node : this.nodes) {
			if (((DefaultMutableTreeNode) node).getUserObject().equals(element)) return true;
		}
		return false;
	}
	
	
	@Override
	public boolean isEmpty() {
		// Empty means the root has no children.
		return this.root.getChildCount() <= 0;
	}
	
	
	@Override
	public T valueByPath(TreePath path) {
		if (path == null || path.getPath().length == 0) return null;
		
		CheckedValueWrapper<MutableTreeNode> wrapper = this.find(path.getPath());
		
		if (wrapper == null) return null;
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) wrapper.getValue();
		
		return !node.equals(this.root) ? (T) node.getUserObject() : null; 
	}
	
	
	@Override
	public TreePath pathByValue(T element) {
		// An unknown value yields the path to the root, not null.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) find(element);

		return new TreePath(node.getPath());
	}
	
	
	@Override
	public void clear() {
		for (Iterator<CheckedValueWrapper<MutableTreeNode>> it = this.wrappers.iterator(); it.hasNext();) {
			MutableTreeNode node = it.next().getValue();
			// Skipping the root keeps its wrapper, which find and select rely on.
			if (node.equals(this.root)) continue; //root does not store a value
			
			super.removeNodeFromParent(node);
			it.remove();
		}
		
		this.nodes.clear();
	}
	

	@Override
	public synchronized TreeModelHierarchyIterator<T> iterator() {
		// Without an inserted hierarchy the elements are handed back as one level.
		if (this.iterator == null) {
			return new DefaultTreeModelHierarchyIterator<T>((T[]) this.getElements().toArray());
		}
		this.iterator.reset();
		return this.iterator;
	}
	
	
	private void insertChildren(MutableTreeNode parent, Collection<T> children, boolean recursive) {
		for (T child : children) {
			this.insert(parent, child, recursive);
		}
	}
	
	
	/**
	 * Returns the wrapper containing the node, depending to the tree path array.
	 * 
	 * @param path <code>Object</code> array holding a path to a target node
	 * @return wrapper taking the target node
	 */
	private CheckedValueWrapper<MutableTreeNode> find(Object[] path) {
		if (path == null) return null;
		
		// Only the last path element is matched; the earlier elements are not checked.
		MutableTreeNode target = (MutableTreeNode) path[path.length - 1]; 
		
		for (CheckedValueWrapper<MutableTreeNode> wrapper : this.wrappers) {
			if (wrapper.getValue().equals(target)) return wrapper;
		}
		
		return null;
	}
	
	
	private MutableTreeNode find(T element) {
		MutableTreeNode parent = null;
		
		for (MutableTreeNode node : this.nodes) {
			if (((DefaultMutableTreeNode) node).getUserObject().equals(element)) {
				parent = node;
				break;
			}
		}
		
		// Falls back to the root instead of null when no node holds the value.
		if (parent == null) parent = (MutableTreeNode) this.getRoot();
		return parent;
	}

}
