import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import org.solrono.net.game.GameSettings;

/** A public host is in the list that joining players read while it runs, and gone when it stops. */
class PublicServerListTest {

	/**
	 * Matches on name and port; the port in the name keeps this host apart from others in the
	 * list.
	 */
	static boolean listed(LeafSettings host) throws Exception {
		Vector servers = GameSettings.getServersInfo(new URL("http://games.example/leaf/servers.html"));
		for (Object server : servers)
			if (host.serverName.equals(((GameSettings) server).serverName) && ((GameSettings) server).port == host.port)
				return true;
		return false;
	}

	@Test
	void publicHostIsListedUntilItStops() throws Exception {
		LeafSettings host = new LeafSettings();
		host.port = Ui.freePort();
		host.serverName = "Test Host " + host.port;
		host.publiclyAccessible = true;
		// A public host is added to the list when it starts, and disconnect takes it off.
		assertTrue(host.setupConnection());
		assertTrue(listed(host));
		host.disconnect();
		assertFalse(listed(host));
	}
}
