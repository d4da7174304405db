/*
 * Exercises the game rules on objects made directly, with no window or connection. It covers leaf
 * matching on each characteristic and counting and foreseeing matches. It also covers the upward
 * propeller stream, the red lock hint, winners by score, and a web that explodes on a match.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import org.solrono.game.Entity;

/** The rules that leaf matching rests on. */
class RulesTest {

	static Image[] images() {
		Image[] images = new Image[14];
		// One blank 512 by 256 ARGB image fills all 14 slots, since these rules only need images
		// in order to build entities.
		Arrays.fill(images, new BufferedImage(512, 256, BufferedImage.TYPE_INT_ARGB));
		return images;
	}

	static Leaf leaf(int type, int color, int rotation) {
		// Builds a Leaf on a 640 by 640 board with no sounds. Type, colour and rotation go into
		// the positions this test uses, and the other numbers stay fixed.
		return new Leaf(640, 640, images(), null, type, 0, color, rotation, 30000, 30000);
	}

	static LeafVector vector(Leaf... leaves) {
		LeafVector v = new LeafVector();
		for (Leaf l : leaves)
			v.add(l);
		return v;
	}

	@Test
	void leavesMatchWhenEachCharacteristicIsAllTheSameOrAllDifferent() {
		// Types 1, 4 and 7 differ, colours 0, 1 and 2 differ, and every rotation is 0, so a, b and
		// c are all the same or all different in each characteristic.
		Leaf a = leaf(1, 0, 0), b = leaf(4, 1, 0), c = leaf(7, 2, 0);
		// Type 1 against type 1 matches on TYPE even though colour and rotation differ.
		assertTrue(Leaf.matchesWith(a, leaf(1, 2, 1), Leaf.TYPE));
		assertFalse(Leaf.matchesWith(a, b, Leaf.TYPE));
		// Types 1 and 4 still count as matching on EDGE, while colours 0 and 1 do not match on
		// COLOR.
		assertTrue(Leaf.matchesWith(a, b, Leaf.EDGE));
		assertFalse(Leaf.matchesWith(a, b, Leaf.COLOR));
		assertTrue(Leaf.matchesWith(a, b, Leaf.ROTATION));
		// A characteristic code that is not one of the constants gives false, even for the same
		// leaf.
		assertFalse(Leaf.matchesWith(a, a, 9));

		assertTrue(vector(a, b, c).matches());
		assertTrue(vector(a, leaf(1, 0, 1), leaf(1, 0, 2)).matches());
		// Colours 0, 1 and 1 are neither all the same nor all different, so the three fail.
		assertFalse(vector(a, b, leaf(7, 1, 0)).matches(), "two colors the same, one different");
		assertFalse(vector(a, b, leaf(7, 2, 1)).matches(), "two rotations the same, one different");
		assertFalse(vector(a, leaf(1, 1, 0), leaf(4, 2, 0)).matches(), "two types the same, one different");
		assertFalse(new LeafVector().matches());
	}

	@Test
	void possibleMatchesAreCountedAndForeseen() {
		Leaf a = leaf(1, 0, 0), b = leaf(4, 1, 0), c = leaf(7, 2, 0), d = leaf(7, 1, 0);
		// Of the four leaves, only a, b and c match. With d, the colours 0, 1, 1 break a, b, d,
		// and the types 1, 7, 7 and 4, 7, 7 break the other two triples, so the count is 1.
		assertEquals(1, vector(a, b, c, d).numPossibleMatches());
		assertEquals(0, vector(a, b, d).numPossibleMatches());
		// willMatch asks whether adding the leaf would complete a match: c completes a and b, but
		// d does not.
		assertTrue(vector(a, b).willMatch(c));
		assertFalse(vector(a, b).willMatch(d));
		assertFalse(vector(a, b, c).willMatch(c), "a leaf already held");
	}

	@Test
	void anUpwardStreamSpeedsSlowLeavesUpAndHoldsFastOnesAtItsSpeed() {
		Propeller up = new Propeller(640, 640, images(), null);
		up.blowDirection = Entity.NORTH;
		up.wander();
		Leaf slow = leaf(1, 0, 0), fast = leaf(4, 1, 0);
		slow.setVelocity(0, -1);
		fast.setVelocity(0, -10);
		assertTrue(up.collide(slow) && up.collide(fast));
		// The slow leaf at -1 is sped up to -2, while the fast one at -10 is held at -4.
		assertEquals(-2, slow.getVy());
		assertEquals(-4, fast.getVy());
	}

	static int redPixels(Leaf leaf) {
		BufferedImage img = new BufferedImage(640, 640, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		// The colour is set to white before drawHint, so any red pixel on the black image comes
		// from the hint itself.
		leaf.drawHint(g);
		int red = 0;
		for (int p : img.getRGB(0, 0, 640, 640, null, 0, 640))
			if (p == Color.red.getRGB())
				red++;
		return red;
	}

	@Test
	void aLockHintIsRedOnlyForThisPlayersOwnLeaves() {
		LeafPlayer me = new LeafPlayer("Ann", "here"), other = new LeafPlayer("Bob", "there");
		// Only Ann's player is marked as this player.
		me.setIsThisPlayer(true);
		Leaf leaf = leaf(1, 0, 0);
		leaf.place(300, 300);
		assertTrue(leaf.lock(me));
		assertTrue(redPixels(leaf) > 0);
		// After unlock, Bob can lock the leaf, and his lock must draw no red.
		leaf.unlock();
		assertTrue(leaf.lock(other));
		assertEquals(0, redPixels(leaf), "another player's lock after this player let go");
	}

	static LeafSettings players(int... scores) {
		LeafSettings settings = new LeafSettings();
		for (int i = 0; i < scores.length; i++)
			settings.addPlayer("P" + i, "here", scores[i], scores[i]);
		return settings;
	}

	static LeafGame game(LeafSettings settings) {
		return new LeafGame(640, 640, images(), new org.solrono.game.Sound[5], settings);
	}

	@Test
	void theHighestScoreWinsAndATieHasNoWinner() {
		// With scores 1, 3 and 2, P1 has the top score and wins both the game and the match.
		LeafGame game = game(players(1, 3, 2));
		assertEquals("P1", game.getWinner().getName());
		assertEquals("P1", game.getMatchWinner().getName());
		// A shared top score gives no winner, even when a lower score is unique. A game with no
		// players gives none either.
		assertNull(game(players(2, 2, 1)).getWinner());
		assertNull(game(players(0, 2, 2)).getMatchWinner());
		assertNull(game(players()).getWinner());
	}

	@Test
	void aWebThatHoldsAMatchExplodesAndItsOwnerLosesTheScore() {
		LeafSettings settings = players(0);
		LeafPlayer owner = (LeafPlayer) settings.players.get(0);
		WebGame web = new WebGame(640, 640, images(), null, settings);
		// All three web leaves have rotation 1, types 1, 4 and 7, and colours 0, 1 and 2, so
		// together they match.
		Leaf a = new WebLeaf(640, 640, images(), null, 1, 0, 0, 1, 30000, 30000);
		Leaf b = new WebLeaf(640, 640, images(), null, 4, 0, 1, 1, 30000, 30000);
		Leaf c = new WebLeaf(640, 640, images(), null, 7, 0, 2, 1, 30000, 30000);
		web.setLeaves(vector(a, b, c));
		// Each selection by player 0 adds a point, so after two the owner has 2, and b is linked
		// to a as its left partner.
		web.selectLeaf(a, 0);
		web.selectLeaf(b, 0);
		assertEquals(2, owner.getScore());
		assertSame(a, ((WebLeaf) b).getLeftPartner());
		// c completes the match, so the web explodes: all three leaves turn EXPLODING and the
		// owner's score drops to 0.
		web.selectLeaf(c, 0);
		assertEquals(0, owner.getScore());
		for (Leaf l : new Leaf[] { a, b, c })
			assertEquals(Leaf.EXPLODING, l.getState());
	}
}
