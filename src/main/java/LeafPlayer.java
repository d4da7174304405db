import org.solrono.net.game.Player;

public class LeafPlayer extends Player {
		// Number of entities in a row to match,
	public static int numToMatch = 3;

		// Number of propellers owned by the player.
	public int numPropellers = 0;

		// Vector containing all locked leaves for this player.
	protected LeafVector leaves = new LeafVector();

		// Constructors:
	public LeafPlayer(String aName, String aLocation) {
		super(aName, aLocation);
	}

	public LeafPlayer(String aName, String aLocation, int aScore, int aMatchScore) {
		super(aName, aLocation, aScore, aMatchScore);
	}

	public LeafPlayer(int xBnd, int yBnd, String aName, String aLocation) {
		super(xBnd, yBnd, aName, aLocation);
	}

		// Checks if this player has aLeaf.
	public boolean hasLeaf(Leaf aLeaf) {
		return leaves.contains(aLeaf);
	}

		// Adds a propeller to the player's prizes.
	public void addPropeller() {
		numPropellers++;
	}

		// Adds a leaf. Handles matches and increases the score.
	public void addLeaf(Leaf aLeaf) {
		aLeaf.lock(this);
		leaves.add(leaves.size(), aLeaf);

		// On a match, every held leaf is killed, the list is emptied and the score goes up by one.
		// Without a match the new leaf stays held.
		if (numToMatch != -1 && leaves.size() >= numToMatch && leaves.matches()) {
			for (int i = leaves.size() - 1; i >= 0; i--)
				((Leaf)leaves.get(i)).kill();
			leaves.removeAllElements();
			score++;
			aLeaf.blastSound();		// Play match sound.
		} else aLeaf.popSound();	// leaf popped off vine - play pop sound.
	}

		// Removes aLeaf from the locked leaves.
	public void removeLeaf(Leaf aLeaf) {
		if (!hasLeaf(aLeaf)) return;
		leaves.removeElement(aLeaf);
	}

		// Releases all (locked in&killed) leaves.
	public void removeAllLeaves() {
		removeAllLeaves(false);
	}

		// Releases all (locked in&killed) leaves.
	public void removeAllLeaves(boolean silent) {
		// Walks from the end, so aLeaf ends at index 0. The sound plays once, and only if at least
		// one leaf was held.
		Leaf aLeaf = null;
		for (int i = leaves.size() - 1; i >= 0; i--) {
			aLeaf = (Leaf)leaves.get(i);
			aLeaf.unlock();
		}

		if (aLeaf != null && !silent) aLeaf.unpopSound();	// Leaves went back on vine - play unpop sound.
	}

		// Gets the number of leaves uncounted.
	public int getNumLeaves() {
		return leaves.size();
	}

		// Gets the leaves vector.
	public LeafVector getLeaves() {
		return leaves;
	}
}
