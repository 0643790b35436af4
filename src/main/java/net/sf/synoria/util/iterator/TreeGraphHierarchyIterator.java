package net.sf.synoria.util.iterator;

/**
 * Specialized iterator on traversing through a N-child tree
 * graph, or composite structures
 */
public interface TreeGraphHierarchyIterator<T> {
  /**
   * Return the next element in hierarchy
   * 
   * @return returns the next element - where it was a composite element,
   *         returns the first simple element within the composite
   */
  public T next();

  /**
   * Check if the iterator has any more elements
   */
  public boolean hasNext();

  /**
   * 
   * @return the immediate parent element for the last returned element in
   *         <code>next</code>
   */
  public T parent();

  /**
   * Reset the iterator
   */
  public void reset();
}
