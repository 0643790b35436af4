package net.sf.synoria.util.iterator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;

/**
 * Iterator to facilitate the emulation of traversal through a N-child hierarchy
 * of graph / tree nodes - a composite hierarchy
 * <p/>
 * N-child means that for every node in the tree, you can access multiple
 * <code>children</code> of the node.
 * </p>
 * <p/>
 * A sub class would be responsible simply for returning the list of children
 * for a given parent node so the iterator can do the heavy lifting of hierarchy
 * traversal.
 * </p>
 * <p/>
 * Example. If you have
 * 
 * <pre>
 * &lt;Root&gt;
 *       &lt;Child1&gt;
 *         &lt;Child 1'&gt;&lt;/Child 1'&gt;
 *       &lt;/Child1&gt;
 *       &lt;Child2&gt;&lt;/Child2&gt;
 *       &lt;Child3&gt;&lt;/Child3&gt;
 * &lt;/Root&gt;
 * </pre>
 * 
 * If the iterator is created with Root (since "Root" is the real top most
 * parent),this iterator will traverse like: <br/>
 * Root, Child1, Child1' , Child2, Child3
 */
public abstract class DefaultTreeGraphHierarchyIterator<T> implements
    TreeGraphHierarchyIterator<T> {

  private Collection<T> elements;

  private final Stack<TreeGraphHierarchyIterator> iterators = new Stack<TreeGraphHierarchyIterator>();

  private T parent, next;

  /**
   * True while <code>next</code> holds an element that hasNext() fetched and next() has not
   * returned yet.
   */
  private boolean fetched;

  public DefaultTreeGraphHierarchyIterator(T... elements) {
    this(Arrays.asList(elements));
  }

  public DefaultTreeGraphHierarchyIterator(Collection<T> elements) {
    this.elements = elements;
    // reset() rebuilds the stack from the same collection, so the walk restarts from the first
    // element.
    reset();
  }

  @Override
  public T next() {
    // Returns the element hasNext() fetched, as often as it is called (selected() of a subclass
    // reads it again); the next hasNext() moves on.
    fetched = false;
    return next;
  }

  @Override
  public boolean hasNext() {
    // hasNext() fetches the next element once, so it may be called any number of times before
    // next().
    if (!fetched) {
      moveToNext();
      fetched = true;
    }
    // A null element or child is taken as the end of the traversal.
    return next != null;
  }

  @Override
  public T parent() {
    return parent;
  }

  @Override
  public void reset() {
    iterators.clear();
    fetched = false;
    // The root iterator has a null parent, so top-level elements report null from parent().
    iterators.push(new TreeNodeIterator<T>(null, elements));
  }

  /**
   * Move to the next TreeGraph Node. This could be a child node further down
   * the tree.
   */
  @SuppressWarnings("unchecked")
  private void moveToNext() {
    // Reset the current element variables
    next = null;
    // Both fields stay null when traversal is exhausted.
    parent = null;
    if (iterators.empty())
      return;

    if (!iterators.peek().hasNext()) {

      // move back
      iterators.pop();
      // Once the top iterator runs out, popping it resumes the iterator one level up. The
      // recursion ends when the stack is empty, so hasNext() then returns false.
      moveToNext();

    } else {

      // Get the next entry

      TreeGraphHierarchyIterator iterator = iterators.peek();

      // This call also pushes an iterator over the value's children, so that subtree is visited
      // before the value's siblings.
      T value = (T) iterator.next();

      T valueParent = (T) iterator.parent();

      // We got another Iterator
      if (value instanceof DefaultTreeGraphHierarchyIterator) {
        // An element that is itself a hierarchy iterator gets stacked and walked in place. It is
        // never returned as an element.
        iterators.push((DefaultTreeGraphHierarchyIterator) value);
        moveToNext();
      } else {

        parent = valueParent;
        next = value;
      }
    }
  }


  /**
   * List of TreeGraph Node children for the given object. Sub classes
   * implement this to provide the children
   * 
   * @return A collection of child nodes for the given node
   */
  public abstract Collection children(Object node);

  /**
   * Internally used iterator class that wraps a particular Node and its
   * children
   */
  private class TreeNodeIterator<T> implements TreeGraphHierarchyIterator<T> {

    private T current;

    private Iterator<T> iterator;

    private T parent;

    private Collection<T> elements;

    public TreeNodeIterator(T parent, Collection<T> elements) {

      this.elements = elements;
      this.parent = parent;
      iterator = elements.iterator();
    }

    @Override
    public T next() {
      current = iterator.next();
      // Push an iterator over this entry's children onto the stack
      iterators.push(new TreeNodeIterator(current, children(current)));
      return current;
    }

    @Override
    public boolean hasNext() {
      return iterator.hasNext();
    }

    @Override
    public T parent() {
      return parent;
    }

    @Override
    public void reset() {
      iterator = elements.iterator();
      current = null;
    }
  }
}
