/*
 * A LeafGame variant in which each player builds a chain of selected leaves. Each new leaf is
 * linked to the player's previous one by their indices in the board's leaf list. A chain that
 * contains a possible match explodes entirely and resets its owner's score to 0. Scores are
 * otherwise the chain length. The server ends the level once no unlocked leaf can be added to any
 * player's chain without completing a match, and this mode adds no propellers during play.
 */
import java.awt.Image;

import org.solrono.game.Entity;
import org.solrono.game.Sound;

public class WebGame
	extends LeafGame
{
	public WebGame() {}

	public WebGame(int wWidth, int wHeight, Image[] srcImgs, Sound[] srcSnds, LeafSettings aSettings)
	{
		super(wWidth, wHeight, srcImgs, srcSnds, aSettings);
		// Sets the field shared by every LeafPlayer, so it affects all players created afterwards.
		LeafPlayer.numToMatch = -1;
	}

	public Leaf create(int aType, int aEdge, int aColor, int aRotSpeed,
		long aMaxColorTransitionTime, long aMaxRotationTransitionTime)
	{
		return new WebLeaf(maxX, maxY, createEntityImgs(aType, aType + 2), createEntitySounds(aType),
					aType, aEdge, aColor, aRotSpeed, aMaxColorTransitionTime, aMaxRotationTransitionTime);
	}

	public String getTitle()
	{
		return "The Web";
	}

	public String getInstructions()
	{
		return "A web contains no matches of three. " +
			"Make the largest web and win.";
	}

		public LeafVector generateLeaves()
	{
		LeafVector l = new LeafVector();
		Leaf theLeaf;
		int i, j;

		for (j=0; j<leavesHeight; j++)
		{
			for (i=0; i<leavesWidth; i++)
			{
				theLeaf = createRandom(i, j);
				// Leaves sit on an even grid shifted down 15 pixels. With maxX 600 and leavesWidth
				// 10, columns are 60 pixels apart.
				theLeaf.place(i * (maxX / leavesWidth), j * (maxY / leavesHeight) + 15);
				l.add(l.size(), theLeaf);
			}
		}

		return l;
	}

	public int getRandomSelection(int i, int low, int high, int other)
	{
		// Starts from a value in [0, high-low) and walks one way, chosen at random, reversing at
		// the bounds, until it is within [low, high] and differs from i and from other, unless
		// other is -1.
		int num = (int) ((high - low) * Math.random());
		int direction;
		if (Math.random() > .5)
			direction = 1;
		else
			direction = -1;

		while ((num == i) || ((other != -1) && (num == other)) || (num < low) || (num > high))
		{
			num += direction;
			if ((num < low) || (num > high))
				direction = -direction;
		}
		return num;
	}

	public void setLeaves(LeafVector aLeaves)
	{
		// After the base class stores the list, each WebLeaf rebuilds its links against it, since
		// partners are stored as indices into this list.
		super.setLeaves(aLeaves);

		for (int i=0; i<aLeaves.size(); i++)
		{
			Entity theLeaf = (Entity) aLeaves.get(i);
			if (theLeaf instanceof WebLeaf)
			{
				((WebLeaf) theLeaf).setRightLink(aLeaves);
				((WebLeaf) theLeaf).setLeftLink(aLeaves);
			}
		}
	}

	public void selectLeaf(Leaf theLeaf, int playerNum)
	{
		LeafPlayer plr = (LeafPlayer) settings.players.get(playerNum);
		if (theLeaf.isLocked())
		{
			if (theLeaf.isOwner(plr))
			{
				if (theLeaf.unlock())
					theLeaf.unpopSound();
			}
			// Selecting your own locked leaf only unlocks it. Leaves owned by others stay locked,
			// and the score is refreshed either way.
			plr.setScore(plr.getLeaves().size());
		}
		else
		{
			LeafVector lvs = plr.getLeaves();
			// The previous chain end is read before addLeaf, so the new leaf links to it rather
			// than to itself.
			Leaf lastLeaf = null;
			if ((lvs != null) && (lvs.size() > 0))
				lastLeaf = (Leaf) lvs.get(lvs.size() - 1);


			plr.addLeaf(theLeaf);
			if (lastLeaf != null)
			{
				if (theLeaf instanceof WebLeaf)
				{
					((WebLeaf) theLeaf).setLeftPartner(leaves.indexOf(lastLeaf));
					((WebLeaf) theLeaf).setLeftLink(leaves);
				}

				if (lastLeaf instanceof WebLeaf)
				{
					((WebLeaf) lastLeaf).setRightPartner(leaves.indexOf(theLeaf));
					((WebLeaf) lastLeaf).setRightLink(leaves);
				}
			}


			// The match check runs before scoring. If the chain exploded, the score is then set
			// from the list's new size.
			checkForMatching(plr);
			plr.setScore(lvs.size());
		}

		checkForCompletion = true;
	}

		public synchronized void drag(int x, int y, int index)
	{
		if (currentSelection != null)
		{
			currentSelection.place(x + curSelDx, y + curSelDy);
			prevX = x;
			prevY = y;
		}
	}

	/**
	 * Left empty, so this mode adds no propellers during play.
	 */
	protected void stepPropellerAddition(long currentTime)
	{
	}

	public boolean checkForMatching(LeafPlayer plr)
	{
		LeafVector lvs = plr.getLeaves();

		if (lvs.numPossibleMatches() > 0)
		{
			// Explodes the chain from its last leaf to its first.
			for (int i=lvs.size()-1; i>=0; i--)
				((Leaf) lvs.get(i)).explode();
			plr.setScore(0);
			return true;
		}

		return false;
	}
	public boolean completionCheck()
	{
		// A real check runs only after a selection set the flag. Otherwise the last result is
		// returned.
		if (!checkForCompletion)
			return levelCompleted;
		checkForCompletion = false;

		if (levelCompleted)
			return true;

		numPossibleMatches = ((LeafVector) leaves).numPossibleMatches();
		boolean possibleAdd = false;

		for (int p=0; p<settings.players.size(); p++)
		{
			LeafPlayer plr = (LeafPlayer) settings.players.get(p);

			checkForMatching(plr);
			plr.setScore(plr.getLeaves().size());
		}

		// Only the server searches for an unlocked leaf that some player could add without a
		// match, and it stops at the first one found.
		for (int p=0; (p<settings.players.size()) && (settings.isServer) && (!possibleAdd); p++)
		{
			LeafPlayer plr = (LeafPlayer) settings.players.get(p);
			LeafVector lvs = plr.getLeaves();

			for (int l=0; (l<leaves.size()) && (!possibleAdd); l++)
			{
				if (!((Leaf) leaves.get(l)).isLocked())
					possibleAdd = !lvs.willMatch((Leaf) leaves.get(l));
			}
		}

		if (settings.isServer && (settings.server != null) && (!levelCompleted) &&
			(!possibleAdd) && (settings.players.size() > 0))
		{
			// With no possible addition left, the server broadcasts completion with the iteration
			// count and computes match scores once, as levelCompleted blocks a repeat.
			settings.server.broadcast(LeafProtocol.COMPLETED,
				LeafProtocol.COMPLETED + " 0 0 0 " + iterations);
			calculateMatchScores();
			levelCompleted = true;
		}
		return levelCompleted;
	}
}
