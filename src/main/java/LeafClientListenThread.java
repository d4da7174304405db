import java.net.Socket;

import org.solrono.doc.Scanner;
import org.solrono.net.Server;
import org.solrono.net.game.GameClientListenThread;

/**
 * Server-side thread for one client. It keeps the name and location from ADDPLAYER so the player
 * can be removed on disconnect.
 */
public class LeafClientListenThread extends GameClientListenThread {
		// Name and location of the player on the other end of this connection.
	protected String playerName;
	protected String playerLocation;

		// Constructors:
	public LeafClientListenThread(Socket aListenSocket, Server aServer) {
		super (aListenSocket, aServer);
	}

		// Processes the message received from LeafClient.
	public void processMessage(int state, String message) {
		if (state == LeafProtocol.ADDPLAYER) {
			Scanner s = new Scanner(message, " \n", true);
			// Skip the leading integer field. The name and location strings follow it.
			s.readInteger();
			playerName = s.readString();
			playerLocation = s.readString();
		}
		// Data requests are answered to this client alone through LeafServer.send. ADDPLAYER and
		// all other states still go to the base handler.
		if (state == LeafProtocol.REQUESTALL 			|| state == LeafProtocol.REQUESTLEAVESVECTOR
														|| state == LeafProtocol.REQUESTBARRIERSVECTOR
														|| state == LeafProtocol.REQUESTPLAYERSLINKS)
			server.send(state, message, this);
		else
			super.processMessage(state, message);
	}

		// Disconnects from the server, and removes this player from the game.
	public synchronized boolean disconnect() {
		if (playerName != null && playerLocation != null) {
			int index = ((LeafServer)server).getSettings().players.indexOf(playerName, playerLocation);
			// REMOVEPLAYER is sent through the host's own client, and only while the player is
			// still listed.
			if (index != -1) {
				((LeafServer)server).getSettings().client.send(LeafProtocol.REMOVEPLAYER + " " + playerName.length() + " " + playerName + " " + playerLocation.length() + " " + playerLocation);
			}
		}
		return super.disconnect();
	}
}
