/*
 * Checks that a host with the auto-server box ticked moves both sides from introduction to running
 * with no click. It also checks that AutoBroadcastThread sends its begin command only when the
 * game still has the status it was given.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import org.solrono.game.Game;
import org.solrono.net.game.AutoBroadcastThread;

/** An automatic server begins its games by itself, and only when nobody else did. */
class AutoServerTest {

	@Test
	void anAutomaticServerBeginsTheGameByItself() throws Exception {
		Match match = new Match(true);
		match.start("LeafGame");
		match.waitForStatus(Game.RUNNING);
		match.close();
	}

	@Test
	void theCommandIsSentOnlyIfTheStatusStayedTheSameDuringTheDelay() throws Exception {
		Match match = new Match();
		match.start("LeafGame");
		String begin = LeafProtocol.RUNGAME + " 8 LeafGame 0 0 ";
		// run is called directly, so it works on this thread. It is given PAUSED while the game is
		// introducing, so Bob's side must stay introducing and nothing stays marked as running.
		new AutoBroadcastThread(100, Game.PAUSED, LeafProtocol.RUNGAME, begin, match.host.server, match.hostWindow.theGame).run();
		Thread.sleep(500);
		assertEquals(Game.INTRODUCING, match.joinWindow.theGame.getStatus());
		assertFalse(match.host.server.autoBroadcastThreadRunning);
		// Now the given status matches the current one, so the begin command goes out and both
		// sides reach RUNNING.
		new AutoBroadcastThread(100, Game.INTRODUCING, LeafProtocol.RUNGAME, begin, match.host.server, match.hostWindow.theGame).run();
		match.waitForStatus(Game.RUNNING);
		match.close();
	}
}
