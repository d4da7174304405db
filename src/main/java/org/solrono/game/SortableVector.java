/*
 * Sorts the vector in place with a recursive quicksort ordered by Sortable.precedes; it runs only
 * when the first element is Sortable, and partition casts every element it compares to Sortable.
 */
package org.solrono.game;

import java.util.Vector;

public abstract class SortableVector extends Vector
{
	public synchronized void sort() {
		if (! isEmpty() && elementAt(0) instanceof Sortable) {
			quickSort(0, size() - 1);
		}
	}

	protected synchronized void quickSort(int lo, int hi) {
		int pivot = partition(lo, hi);
		if (lo < pivot) {
			quickSort(lo, pivot - 1);
		}
		if (pivot < hi) {
			quickSort(pivot + 1, hi);
		}
	}

	/**
	 * Uses the first element as the pivot, filling holes from each end, and returns the pivot's
	 * final index.
	 */
	protected synchronized int partition(int lo, int hi) {
		Sortable pivot = (Sortable) elementAt(lo);
		while (lo < hi) {
			while (pivot.precedes(elementAt(hi)) && lo < hi) {
				hi--;
			}
			if (hi != lo) {
				setElementAt(elementAt(hi), lo++);
			}
			while (((Sortable)elementAt(lo)).precedes(pivot) && lo < hi) {
				lo++;
			}
			if (hi != lo) {
				setElementAt(elementAt(lo), hi--);
			}
		}
		setElementAt(pivot, hi);
		return hi;
	}
}
