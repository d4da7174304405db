import java.util.Vector;

import org.solrono.game.Sortable;

public class SortVector
	extends Vector
{
	/**
	 *  Sorts the vector.
	 */
	public synchronized void sort()
	{
		// Only the first element is checked. Every element must be Sortable or partition throws
		// ClassCastException.
		if ((!isEmpty()) && (elementAt(0) instanceof Sortable))
			quickSort(0, size() - 1);
	}

	/**
 *  Sorts the SortVector starting between position lo and position hi.
 */
	protected synchronized void quickSort(int lo, int hi)
	{
		// The pivot is the first element, so already sorted input recurses about size() deep.
		int pivot = partition(lo, hi);
		if (lo < pivot)
			quickSort(lo, pivot-1);
		if (pivot < hi)
			quickSort(pivot+1, hi);
	}

	/**
	*  Partition subroutine for quickSort. Given a starting index,
	*  a pivot element is chosen. All the elements less than the pivot
	*  are to its left, and those greater are to the right. The function
	*  returns the pivot index.
	*/
	protected synchronized int partition(int lo, int hi)
	{
		// Taking the pivot leaves a hole at lo. Each inner step fills the hole from the other end
		// and moves the hole there. Both ends meet where the pivot belongs.
		Sortable pivot = (Sortable) elementAt(lo);

		while (lo < hi)
		{
			//move hi toward lo, until you find an element that precedes pivot.
			while ((pivot.precedes(elementAt(hi))) && (lo < hi))
				hi--;

			//If hi is not lo, set the element at lo to the element at hi.
			if (hi != lo)
				setElementAt(elementAt(hi), lo++);

			//move lo toward hi, until you find an element that pivot precedes.
			while ((((Sortable)elementAt(lo)).precedes(pivot)) && (lo < hi))
				lo++;

			//If lo is not hi, set the element at hi to the element at lo.
			if (hi != lo)
				setElementAt(elementAt(lo), hi--);
		}

		//place pivot back in the vector
		setElementAt(pivot, hi);
		return hi;
	}
}
