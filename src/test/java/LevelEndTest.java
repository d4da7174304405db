/*
 * Plays one level of LeafGame to its end. Bob clicks three matching leaves to score, and then
 * every host leaf is killed so the level completes. The host then picks BouncingGame from the
 * board's game list with the mouse and finally ends the match through the window's action command.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

import org.solrono.game.Game;

/** A level ends with its winner, the host goes on to the next game, then ends the match. */
class LevelEndTest {

	@Test
	void theLevelsWinnerGetsAMatchPointTheHostPicksTheNextGameAndEndsTheMatch() throws Exception {
		Match match = new Match();
		match.play("LeafGame");
		match.joinClicks(match.three(true));
		Ui.waitFor("Bob's point", () -> Match.player(match.host, 1).getScore() == 1);

		// no matches left on the server's board
		for (Object leaf : match.hostWindow.theGame.getLeaves())
			((Leaf) leaf).kill();
		match.waitForStatus(Game.COMPLETED);
		for (LeafSettings side : new LeafSettings[] { match.host, match.join }) {
			// Bob's single point makes him the level winner, worth one match point, while Ann
			// stays at zero.
			Ui.waitFor("the match scores", () -> Match.player(side, 1).getMatchScore() == 1);
			assertEquals(0, Match.player(side, 0).getMatchScore());
		}
		assertSame(Match.player(match.join, 1), match.joinWindow.theGame.getWinner());

		MatchingPanel board = match.hostWindow.theMatchPanel;
		Ui.waitFor("the game names drawn", () -> board.firstGameNameY > 0);
		int next = 0;
		while (!(board.modelGamesVector.get(next) instanceof BouncingGame))
			next++;
		// The test treats firstGameNameY as the bottom of the first name's 16-pixel row, and the
		// +8 aims at the middle of row next. For example, with firstGameNameY 100 and next 2, y is
		// 100 - 16 + 32 + 8 = 124.
		board.movedMouse(320, board.firstGameNameY - 16 + 16 * next + 8);
		// The old game is kept so the wait can tell a newly created game apart from it.
		LeafGame oldGame = match.joinWindow.theGame;
		board.clickedMouse(320, board.firstGameNameY - 16 + 16 * next + 8);
		Ui.waitFor("the next game on both sides", () -> match.hostWindow.theGame instanceof BouncingGame
			&& match.joinWindow.theGame instanceof BouncingGame && match.joinWindow.theGame != oldGame);
		match.waitForStatus(Game.INTRODUCING);

		// End match is sent as an action command straight to the host window, and the match winner
		// must then be Bob on both sides.
		match.hostWindow.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "End match"));
		match.waitForStatus(Game.ALLCOMPLETED);
		assertSame(Match.player(match.host, 1), match.hostWindow.theGame.getMatchWinner());
		assertSame(Match.player(match.join, 1), match.joinWindow.theGame.getMatchWinner());
		match.close();
	}
}
