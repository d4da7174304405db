/**
 *  Adds a few methods to SortVector to make operating on a vector of strings easier.
 *  Note that this collection cannot be used to store other components.
 */
public class StringVector
	extends SortVector
{
	/**
	*  Adds a String to the StringVector.
	*/
	public void add(String element)
	{
		// Nulls are dropped, so sorting never calls compareTo on null.
		if (element != null)
			addElement(element);
	}

	/**
 *  Gets the String at some offset.
 */
	public String getString(int index)
	{
		// Every element must be a String or the cast throws.
		return (String) elementAt(index);
	}

	/**
 *  Sorts the vector.
 */
	public synchronized void sort()
	{
		// Overrides the Sortable check. Elements are compared as Strings instead.
		if (!isEmpty())
			quickSort(0, size() - 1);
	}

	/**
	*  Partition subroutine for quickSort. Given a starting index,
	*  a pivot element is chosen. All the elements less than the pivot
	*  are to its left, and those greater are to the right. The function
	*  returns the pivot index.
	*/
	protected synchronized int partition(int lo, int hi)
	{
		// Same hole-filling scheme as SortVector.partition, ordered by String.compareTo, which is
		// case-sensitive and puts "Z" before "a".
		String pivot = getString(lo);

		while (lo < hi)
		{
			//move hi toward lo, until you find an element that precedes pivot.
			while ((pivot.compareTo(getString(hi)) < 0) && (lo < hi))
				hi--;

			//If hi is not lo, set the element at lo to the element at hi.
			if (hi != lo)
				setElementAt(elementAt(hi), lo++);

			//move lo toward hi, until you find an element that pivot precedes.
			while ((getString(lo).compareTo(pivot) < 0) && (lo < hi))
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
