/*
 * Uses the hosted-and-joined match that MatchTestBase sets up to check the connection dialogs.
 * Names entered on either side must appear in both player lists, and a duplicate name is refused.
 * A client that disconnects disappears from the host, and sockets that close without a message are
 * dropped at both ends. Empty port or address fields are refused before anything connects.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionListener;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import org.solrono.net.game.GameClientListenThread;
import org.solrono.net.game.GameSettingsDialog.ConnectPanel;

/** Host a match, join it, enter players. */
class HostAndJoinTest extends MatchTestBase {

	/**
	 * Counts the entries of the dialog's first JList, the player list that both sides show once
	 * connected.
	 */
	static int listed(LeafGameSettingsDialog d) {
		return Ui.parts(d, JList.class).get(0).getModel().getSize();
	}

	@Test
	void playersReachBothSidesAndASecondAnnAtTheSamePlaceIsRefused() throws Exception {
		Match.enter(match.hostDialog, "Ann");
		Ui.waitFor("Ann in both lists", () -> listed(match.hostDialog) == 1 && listed(match.joinDialog) == 1);
		// The second Ann is entered later on the event thread, because her refusal comes up as a
		// dialog that Ui.answer must handle from this thread.
		SwingUtilities.invokeLater(() -> Match.enter(match.joinDialog, "Ann"));
		assertTrue(Ui.answer("OK").contains("already exists"));
		Match.enter(match.joinDialog, "Bob");
		Ui.waitFor("Bob in both lists", () -> listed(match.hostDialog) == 2 && listed(match.joinDialog) == 2);
		for (LeafSettings side : new LeafSettings[] { match.host, match.join }) {
			assertEquals("Ann", Match.player(side, 0).getName());
			assertEquals("Bob", Match.player(side, 1).getName());
		}
	}

	@Test
	void aClientsDisconnectRemovesItsPlayerEverywhere() throws Exception {
		Match.enter(match.hostDialog, "Ann");
		Match.enter(match.joinDialog, "Bob");
		Ui.waitFor("both players", () -> listed(match.hostDialog) == 2);
		Ui.button(match.joinDialog, "Disconnect").doClick();
		assertTrue(Ui.answer("OK").contains("Disconnected from server"));
		// The host drops Bob from both its players and its list, while the joining side clears its
		// own players entirely.
		Ui.waitFor("Bob gone from the host", () -> match.host.players.size() == 1 && listed(match.hostDialog) == 1);
		assertEquals("Ann", Match.player(match.host, 0).getName());
		assertTrue(match.join.players.isEmpty());
	}

	@Test
	void aPeerThatGoesAwayWithoutAWordIsLetGoOnBothSides() throws Exception {
		List<String> said = new Vector<>();
		ActionListener listener = e -> said.add(String.valueOf(e.getSource()));
		GameClientListenThread.addActionListener(listener);
		// A raw socket connects and closes at once without a word. The host's listen thread
		// reports the disconnection through the static listener registered above.
		new Socket("127.0.0.1", match.host.port).close();
		Ui.waitFor("the host's end closed", () -> said.stream().anyMatch(s -> s.startsWith("ClientListenThread disconnected")));
		GameClientListenThread.removeActionListener(listener);

		// Port 0 gives a free port. The server accepts the LeafClient's connection and closes it
		// at once, and the client must notice that it is no longer connected.
		try (ServerSocket server = new ServerSocket(0)) {
			LeafSettings settings = new LeafSettings();
			settings.serverStr = "127.0.0.1";
			settings.port = server.getLocalPort();
			LeafClient client = new LeafClient(settings);
			client.start();
			server.accept().close();
			Ui.waitFor("the client's end closed", () -> !client.isConnected());
		}
	}

	@Test
	void anEmptyPortOrAddressIsRefused() throws Exception {
		LeafWindow w = Match.newWindow();
		LeafGameSettingsDialog d = Match.dialogOf(w);
		// Tab 0 is the hosting panel and tab 1 the joining panel. An empty port on the first must
		// be refused as a bad port number.
		Match.tab(d, 0).portField.setText("");
		SwingUtilities.invokeLater(() -> Ui.button(d, "Start").doClick());
		assertTrue(Ui.answer("OK").contains("Bad port number"));
		ConnectPanel joining = Match.tab(d, 1);
		Ui.field(joining, 0).setText("");
		joining.portField.setText("4444");
		SwingUtilities.invokeLater(() -> Ui.button(d, "Connect").doClick());
		assertTrue(Ui.answer("OK").contains("Server address not specified"));
		// Neither refusal may leave a server or a client object in the window's settings.
		assertNull(((LeafSettings) w.getSettings()).server);
		assertNull(((LeafSettings) w.getSettings()).client);
		SwingUtilities.invokeAndWait(w::dispose);
	}
}
