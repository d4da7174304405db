import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import org.solrono.net.game.AutoBroadcastThread;

/** Job 17: an automatic server begins its games by itself, and only when nobody else did. */
class AutoServerTest {

	@Test
	void anAutomaticServerBeginsTheGameByItself() throws Exception {
		Match match = new Match(true);
		match.start("LeafGame");
		match.waitForStatus(2);
		match.close();
	}

	@Test
	void theCommandIsSentOnlyIfTheStatusStayedTheSameDuringTheDelay() throws Exception {
		Match match = new Match();
		match.start("LeafGame");
		String begin = "20 8 LeafGame 0 0 ";
		new AutoBroadcastThread(100, 5, 20, begin, match.host.server, match.hostWindow.theGame).run();
		Thread.sleep(500);
		assertEquals(1, match.joinWindow.theGame.getStatus());
		assertFalse(match.host.server.autoBroadcastThreadRunning);
		new AutoBroadcastThread(100, 1, 20, begin, match.host.server, match.hostWindow.theGame).run();
		match.waitForStatus(2);
		match.close();
	}
}
