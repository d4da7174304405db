/*
 * Drives whole games through the hosted-and-joined match from MatchTestBase, making Bob's moves on
 * the joining window and checking that both sides agree. It covers the loaded game and its leaves,
 * locks, scoring and released locks, and the propeller supply. It also covers pausing, removing a
 * player, and switching between full screen and the window.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import org.solrono.game.Game;

/** Choose a game and play it on both sides, full screen and window, about. */
class PlayTest extends MatchTestBase {

	/**
	 * A leaf counts as locked by a player only when it is locked and that side's player at the
	 * given index owns it. Index 1 is Bob and index 0 is Ann.
	 */
	static boolean lockedBy(Leaf leaf, LeafSettings side, int player) {
		return leaf.isLocked() && leaf.isOwner(Match.player(side, player));
	}

	@Test
	void theChosenGameLoadsOnBothSidesWithTheServersLeaves() throws Exception {
		match.play("OrbitingGame");
		assertEquals(OrbitingGame.class, match.hostWindow.theGame.getClass());
		assertEquals(OrbitingGame.class, match.joinWindow.theGame.getClass());
		LeafVector hostLeaves = (LeafVector) match.hostWindow.theGame.getLeaves();
		LeafVector joinLeaves = (LeafVector) match.joinWindow.theGame.getLeaves();
		// OrbitingGame is expected to lay out 15 plus 6 leaves. The joining side must receive the
		// same count in the same order, with matching type, colour and rotation speed.
		assertEquals(15 + 6, hostLeaves.size());
		assertEquals(hostLeaves.size(), joinLeaves.size());
		for (int i = 0; i < hostLeaves.size(); i++) {
			Leaf h = (Leaf) hostLeaves.get(i), j = (Leaf) joinLeaves.get(i);
			assertEquals(h.getType(), j.getType());
			assertEquals(h.getColor(), j.getColor());
			assertEquals(h.getRotSpeed(), j.getRotSpeed());
		}
	}

	@Test
	void clicksLockLeavesAndThreeThatMatchScoreWhileAFourthReleasesThreeThatDont() throws Exception {
		match.play("LeafGame");
		int[] matching = match.three(true);
		// The host and joining sides hold separate Leaf objects for the same board index, so both
		// are fetched to check each side.
		Leaf hostFirst = Match.leaf(match.hostWindow, matching[0]), joinFirst = Match.leaf(match.joinWindow, matching[0]);
		Match.click(match.joinWindow, joinFirst);
		Ui.waitFor("Bob's lock on both sides", () -> lockedBy(hostFirst, match.host, 1) && lockedBy(joinFirst, match.join, 1));

		// The scored leaves are gathered before scoring, because afterwards they leave the board
		// and their indices no longer name them.
		List<Leaf> scored = new ArrayList<>();
		for (int i : matching) {
			scored.add(Match.leaf(match.hostWindow, i));
			scored.add(Match.leaf(match.joinWindow, i));
		}
		match.joinClicks(new int[] { matching[1], matching[2] });
		Ui.waitFor("Bob's point on both sides", () -> Match.player(match.host, 1).getScore() == 1 && Match.player(match.join, 1).getScore() == 1);
		Ui.waitFor("the three leaves gone", () -> {
			for (Leaf l : scored)
				if (match.hostWindow.theGame.getLeaves().contains(l) || match.joinWindow.theGame.getLeaves().contains(l))
					return false;
			return true;
		});

		// These three are chosen after scoring, from the board as it now stands. Three leaves that
		// do not match stay locked instead of scoring.
		int[] other = match.three(false);
		match.joinClicks(other);
		Ui.waitFor("three locks", () -> Match.player(match.host, 1).getNumLeaves() == 3 && Match.player(match.join, 1).getNumLeaves() == 3);
		// This loop finds the first index outside the three. For example, with 0, 1 and 4 it stops
		// at 2.
		int fourth = 0;
		while (fourth == other[0] || fourth == other[1] || fourth == other[2])
			fourth++;
		// A fourth click while three non-matching leaves are held must release all three. Bob then
		// holds none and his score stays at 1.
		match.joinClicks(new int[] { fourth });
		Ui.waitFor("the three released", () -> Match.player(match.host, 1).getNumLeaves() == 0 && Match.player(match.join, 1).getNumLeaves() == 0);
		for (int i : other)
			assertFalse(Match.leaf(match.hostWindow, i).isLocked() || Match.leaf(match.joinWindow, i).isLocked());
		// The fourth leaf does not end up locked either.
		assertFalse(Match.leaf(match.hostWindow, fourth).isLocked());
		assertEquals(1, Match.player(match.host, 1).getScore());
	}

	@Test
	void aDroppedPropellerTakesOneFromThePlayersSupply() throws Exception {
		match.play("LeafGame");
		// Bob's supply is set to 2 on both sides, so one dropped propeller shows as exactly one
		// taken.
		Match.player(match.host, 1).numPropellers = 2;
		Match.player(match.join, 1).numPropellers = 2;
		// P followed by a press at 320, 600 drops a propeller, which must end up as the last
		// barrier on the host.
		match.joinWindow.theMatchPanel.pressedKey(KeyEvent.VK_P);
		match.joinWindow.theMatchPanel.pressedMouse(320, 600);
		Ui.waitFor("one propeller used on both sides", () -> Match.player(match.host, 1).numPropellers == 1 && Match.player(match.join, 1).numPropellers == 1);
		assertTrue(match.hostWindow.theGame.getBarriers().get(match.hostWindow.theGame.getBarriers().size() - 1) instanceof Propeller);
	}

	@Test
	void spacePausesTheHostResumesAndAboutPauses() throws Exception {
		match.play("LeafGame");
		// Bob's space pauses the game for both sides. Only the host's space is shown to resume it.
		match.joinWindow.theMatchPanel.pressedKey(KeyEvent.VK_SPACE);
		match.waitForStatus(Game.PAUSED);
		match.hostWindow.theMatchPanel.pressedKey(KeyEvent.VK_SPACE);
		match.waitForStatus(Game.RUNNING);
		// Choosing About on the host also pauses both sides and sets showAbout on its board.
		match.hostWindow.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "About Leaf"));
		match.waitForStatus(Game.PAUSED);
		assertTrue(match.hostWindow.theMatchPanel.showAbout);
	}

	@Test
	void theHostRemovesAPlayerWithDAndAClick() throws Exception {
		match.play("LeafGame");
		match.hostWindow.theMatchPanel.pressedKey(KeyEvent.VK_D);
		// After D, the click at y 23 is 2 plus one 14-pixel row plus 7. It aims at the middle of
		// the second player's row, which is Bob's.
		match.hostWindow.theStatusPanel.clickedMouse(10, 2 + 14 + 7);
		assertTrue(Ui.answer("OK").contains("Disconnected from server"));
		Ui.waitFor("Bob removed and disconnected", () -> match.host.players.size() == 1 && match.join.client == null);
		assertEquals("Ann", Match.player(match.host, 0).getName());
		// After removal the joining side has no client and a player index of -1.
		assertEquals(-1, match.join.thisPlayerIndex);
	}

	@Test
	void viewFullScreenAndF1SwitchBetweenFullScreenAndTheWindow() throws Exception {
		match.play("LeafGame");
		LeafWindow w = match.hostWindow;
		// A game in play is expected to be full screen on the host.
		assertTrue(w.fullscreen);
		SwingUtilities.invokeAndWait(() -> w.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Full-Screen")));
		Ui.waitFor("the window", () -> !w.fullscreen && w.isShowing() && w.getJMenuBar().isShowing());
		List<String> heard = new Vector<>();
		w.addActionListener(e -> heard.add(e.getActionCommand()));
		// The test makes this window frontWindow before pressing F1 on its board.
		LeafWindow.frontWindow = w;
		SwingUtilities.invokeAndWait(() -> w.theMatchPanel.pressedKey(KeyEvent.VK_F1));
		Ui.waitFor("full screen", () -> w.fullscreen && !w.isShowing());
		// Leaving the window for full screen must hide it without firing DISPOSE to its listeners.
		assertFalse(heard.contains("DISPOSE"), "the window only left for full screen");
	}
}
