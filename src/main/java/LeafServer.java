import java.net.Socket;

import org.solrono.application.Application;
import org.solrono.game.Game;
import org.solrono.net.ClientListenThread;
import org.solrono.net.game.GameServer;

public class LeafServer extends GameServer {
		// The game this server is associated with.
	protected LeafGame itsGame = null;

		// Constructors:

		// Server to listen to port socketNumber.
	public LeafServer(int socketNumber, LeafSettings aSettings) {
		super(socketNumber, aSettings);
	}

		// Sends the message to all clients and this server. Leaf action commands
		// are only added to the messageBuffer (message buffering).
	public synchronized void broadcast(int state, String message) {
		// States 21 through 27 are queued in messageBuffer rather than sent now. ALLCOMPLETED (28)
		// and every other state go out at once.
		if (state >= LeafProtocol.LEAFACTIONCOMMANDS && state <= LeafProtocol.COMPLETED)
			messageBuffer.insertElementAt(message, messageBuffer.size());
		else
			super.broadcast(state, message);
	}

		// Sends the answer to a client's request through the given thread.
	public void send(int state, String message, ClientListenThread sendThread) {
		if (state == 14) {
			// Sends state 14, the name length, loadGameName and the registration number.
			// LeafProtocol case 14 reads a string and then a long.
			sendThread.send("14 " + ((LeafSettings)settings).loadGameName.length() + " " + ((LeafSettings)settings).loadGameName + " " + Application.getRegistrationNumber() + " ");
		} else if (state == LeafProtocol.REQUESTALL) {
			try {
				String buffer = "";
				// One line per vector, each ending in a newline so the client's readLine splits
				// them. The order is barriers, leaves, links.
				buffer = buffer + LeafProtocol.BARRIERSVECTOR	 + " " + itsGame.getBarriers().toString() + "\n";
				buffer = buffer + LeafProtocol.LEAVESVECTOR		+ " " + itsGame.getLeaves().toString() + "\n";
				buffer = buffer + LeafProtocol.PLAYERSLINKS		+ " " + itsGame.toStringPlayersLinks() + "\n";
				sendThread.send(buffer);

				if (itsGame.getStatus() == Game.RUNNING) {
					// A client joining a running game also gets RUNGAME. It carries the name and
					// two zeros, none of which the RUNGAME handler reads.
					sendThread.send(LeafProtocol.RUNGAME + " " + itsGame.settings.loadGameName.length() + " " + itsGame.settings.loadGameName + " 0 0 ");
				}
			} catch (Exception e) {
				System.out.println("Could not write vector command!");
			}
		} else if (state == LeafProtocol.REQUESTBARRIERSVECTOR) {
			try {
				sendThread.send(LeafProtocol.BARRIERSVECTOR + " " + itsGame.getBarriers().toString());
			} catch (Exception e) {
				System.out.println("Could not write vector command!");
			}
		} else if (state == LeafProtocol.REQUESTLEAVESVECTOR) {
			try {
				sendThread.send(LeafProtocol.LEAVESVECTOR + " " + itsGame.getLeaves().toString());
			} catch (Exception e) {
				System.out.println("Could not write vector command!");
			}
		} else if (state == LeafProtocol.REQUESTPLAYERSLINKS) {
			try {
				sendThread.send(LeafProtocol.PLAYERSLINKS + " " + itsGame.toStringPlayersLinks());
			} catch (Exception e) {
				System.out.println("Could not write players links command!");
			}
			if (itsGame.getStatus() == Game.RUNNING) {
				sendThread.send(LeafProtocol.RUNGAME + " " + itsGame.settings.loadGameName.length() + " " + itsGame.settings.loadGameName + " 0 0 ");
			}
		} else
			super.send(state, message, sendThread);
	}

		// Sets this server's game (for game local game processing).
	public void setGame(LeafGame aGame) {
		// The request answers read from this game, which stays null until this is called.
		itsGame = aGame;
	}

		// Creates a new ClientListenThread, starts it, and returns it.
	public ClientListenThread createThread(Socket toClientSocket) {
		// Each connection gets a LeafClientListenThread, already started when returned.
		ClientListenThread listenThread = new LeafClientListenThread(toClientSocket, this);
		listenThread.start();
		return listenThread;
	}
}
