package org.solrono.game;

/**
 * Root interface for elements that can be sorted.
 * If an element of a vector implements this interface, then when sort the vector the elements
 * will be sorted according to precedes().
 */

public interface Sortable
{
	/** 
	 * Compare two elements.
	 * @param otherElement The element to compare precedance with.
	 * @return true if this element precedes otherElement.
	 */

	public boolean precedes(Object otherElement);
}
