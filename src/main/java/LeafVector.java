import org.solrono.game.EntityVector;

public class LeafVector extends EntityVector {
	/**
	 * Adds a leaf only if it is not null
	 */
	public void add(Leaf obj) {
		if (obj != null)
			super.addElement(obj);
	}

	/**
	 * number of matching triples of leaves in this set
	 */
	public int numPossibleMatches() {
		int numPossibleMatches = 0;
		// Each unordered triple i<j<k is tested once. With 5 leaves that is 10 triples, and with
		// fewer than 3 leaves the count is 0.
		for (int i=0; i<size()-2; i++) {
			LeafVector tl = new LeafVector();
			tl.add(get(i));
			for (int j=i+1; j<size()-1; j++) {
				tl.add(get(j));
				for (int k=j+1; k<size(); k++) {
					tl.add(get(k));
					if (tl.matches()) numPossibleMatches++;
					// tl is reused, so removing k and then j brings it back to holding only
					// get(i).
					tl.remove(get(k));
				}
				tl.remove(get(j));
			}
		}
		return numPossibleMatches;
	}

	/**
	 * utility function that returns whether this vector contains a
	 * matching triple if we add theLeaf
	 */
	public boolean willMatch(Leaf theLeaf) {
		// if the vector already contains the leaf we are trying to
		// add, we'll qualify that as a non matching configuration
		if (contains(theLeaf)) return false;
		// add leaf to a copy of the set of leaves
		boolean possibleMatch = false;
		// A copy is used so the candidate can be tested without changing this vector.
		LeafVector t = new LeafVector();
		for (int i=0; i<size(); i++) t.add(get(i));
		t.add(theLeaf);
		// The search stops at the first matching triple.
		for (int i=0; i<t.size()-2 && !possibleMatch; i++) {
			LeafVector tl = new LeafVector();
			tl.add(t.get(i));
			for (int j=i+1; j<t.size()-1 && !possibleMatch; j++) {
				tl.add(t.get(j));
				for (int k=j+1; k<t.size() && !possibleMatch; k++) {
					tl.add(t.get(k));
					if (tl.matches()) possibleMatch = true;
					tl.remove(t.get(k));
				}
				tl.remove(t.get(j));
			}
		}
		return possibleMatch;
	}
	
	/**
	 * true if ALL of the leaves in this vector match according
	 * to the definition of a matching subset
	 */
	public boolean matches() {
		if (isEmpty()) return false;
		return (characteristicMatches(Leaf.TYPE) &&
				characteristicMatches(Leaf.COLOR) && 
				characteristicMatches(Leaf.ROTATION));
	}

	// returns true if the characteristic is either shared by all of the
	// elements in the vector or by no pair of them
	protected boolean characteristicMatches(int c) {
		int m = 0;
		for (int i=0; i<size()-1; i++)
			for (int j=i+1; j<size(); j++)
				if (Leaf.matchesWith((Leaf)get(i), (Leaf)get(j), c))
					m++;
		// n leaves form n(n-1)/2 pairs, so 3 leaves form 3 pairs. A single leaf has no pairs and
		// always passes.
		return (m == 0 || m == (size()*(size()-1))/2);
	}
}
