import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;

import org.solrono.doc.ErrorDialog;
import org.solrono.doc.MessageDialog;
import org.solrono.net.game.GameSettings;
import org.solrono.net.game.Player;

public class LeafSettings extends GameSettings {
		// Version of the file: (This should always be correct!)
	public String fileVersion = LeafApp.version;

		// Current game directory for loading resources.
	public String gameDirectory = "";

		// Whether to play music.
	public boolean playMusic = true;

		// Whether to play Sounds.
	public boolean sounds = true;

		// Whether to use anti-aliasing.
	public boolean antiAliasing = true;

		// Whether to use high (true) or low (false) quality.
	public boolean quality = true;

		// The class file name of the game to load from the GameClassLoader.
	public String loadGameName = "LeafGame";

	public boolean gameLoaded = false;

	private boolean dupReg = false;

		// Silently releases all players' leaves for a new game.
	public void setupForNewGame() {
		// silent is true, so no unpop sound plays per player at game start.
		for(int i = 0; i < players.size(); i++) ((LeafPlayer)players.get(i)).removeAllLeaves(true);
	}

		// Sets up a server or client to start our connection(s).
	protected boolean setupConnection() {
		if (isServer) {
			server = new LeafServer(port, this);
			if (server != null) server.addActionListener(actionListener);
			serverStr = getLocalHostAddress();

			// The host also runs its own LeafClient, but only if the server is accepting
			// connections. Otherwise client stays null and false is returned.
			if (server.isConnecting()) {
				client = new LeafClient(this);
				client.addActionListener(actionListener);
				client.start();

				try {
					// Posting failures are ignored so hosting still goes ahead.
					if (publiclyAccessible) postServerInfoToWebPage(new URL("http://games.example/leaf/addserver.pl"));
				} catch (Exception e) {
				}
			} else {
				client = null;
			}
			return server.isConnecting();
		} else {
			client = new LeafClient(this);
			client.addActionListener(actionListener);
			client.start();
            // A joining client asks for the player list and game status right after starting.
            client.requestPlayerList();
            client.requestGameStatus();

			return client.isConnected();
		}
	}

		// Disconnects the socket connection(s).
	public void disconnect() {
		try {
			if (publiclyAccessible && server != null) {
				// Only a public host removes its listing. A failure here still lets disconnect
				// run.
				postServerInfoToWebPage(new URL("http://games.example/leaf/removeserver.pl"));
			}
		} catch (Exception e) {
		}

		super.disconnect();
	}

		// Adds a new player to the end of the players vector.
	public void addPlayer(String name, String location, int score, int matchScore) {
		Player aPlayer = new LeafPlayer(name, location, score, matchScore);
		players.insertElementAt(aPlayer, players.size());
		if (actionListener != null) actionListener.actionPerformed(new ActionEvent(aPlayer, ActionEvent.ACTION_PERFORMED, "ADDPLAYER"));
	}

		// Removes the player from the players vector.
	public void removePlayer(String name, String location) {
		int index = players.indexOf(name, location);
		// Held leaves are released, with sound, before the player is dropped.
		if (index != -1) {	// Kill all of this player's leaves, before they leave!
               ((LeafPlayer)players.get(index)).removeAllLeaves();
			players.removeElementAt(index);
		}
			// Check if we've started playing and we were the player removed...
		assignPlayerIndex();
        if (thisPlayerIndex == -1 && !isServer)
				client.send(LeafProtocol.DISCONNECT + " " + thisPlayerName.length() + " " + thisPlayerName + " " + thisPlayerLocation.length() + " " + thisPlayerLocation + "1");

		// Fires only when a player was actually removed. The event source is the removed index.
		if (actionListener != null && index != -1) actionListener.actionPerformed(new ActionEvent(new Integer(index), ActionEvent.ACTION_PERFORMED, "REMOVEPLAYER"));
	}

		// Starts the game play.
	public void startPlay(String gameName, long regNum) {
		// Requests the full game data only when gameStatus is not -1 and play has not started.
		if (gameStatus != -1 && !startedPlay) {
			((LeafClient)client).requestAllData();
		}

		loadGameName = gameName;
		// True when our registration number is nonzero, equals the one received, and the server is
		// not at our own address. For example, both 1234 on different hosts gives true.
		dupReg = LeafApp.getRegistrationNumber() != 0 && !isConnectedToSameLocation() && regNum == LeafApp.getRegistrationNumber();
		super.startPlay();
	}

		// Returns whether duplicate registrations were used.
	public final boolean getDupReg() {
		return dupReg;
	}

		// Returns whether this player is connected to the same location as the other player.
	public boolean isConnectedToSameLocation() {
		String localHost = getLocalHostAddress();
		// Plain string comparison of the server address with the local host address. serverStr
		// must not be null.
		return serverStr.equals(localHost);
	}

		// Write this object to the output stream and into a file.
	public void write(DataOutputStream fout) throws IOException {
		// Field order is fileVersion, base fields, gameDirectory, then four booleans. read must
		// follow the same order.
		writeString(fout, fileVersion);
		super.write(fout);
		writeString(fout, gameDirectory);
		fout.writeBoolean(playMusic);
		fout.writeBoolean(sounds);
		fout.writeBoolean(antiAliasing);
		fout.writeBoolean(quality);
	}

		// Read this object from the input stream.
	public void read(DataInputStream fin) throws IOException {
		try {
			// If this read fails, fileVersion keeps its current value and reading goes on.
			fileVersion = readString(fin);
		} catch (IOException e) {
			ErrorDialog.showError(e, "The settings for this document might be corrupted!");
		}
		// compareTo is lexicographic. "1.9.3" is older than "2.0.0", but "10.0" also sorts below
		// "2.0.0". On return, the remaining fields keep their current values.
		if (fileVersion.compareTo("2.0.0") >= 0) {
			MessageDialog.showMessage("This file is too new for this version of Leaf. Please open the file in Leaf 2.0 or greater.");
			return;
		} else super.read(fin);
		gameDirectory = readString(fin);
		playMusic = fin.readBoolean();
		sounds = fin.readBoolean();
		antiAliasing = fin.readBoolean();
		quality = fin.readBoolean();
	}

		// Calls loadGame("LeafGame").
	public void loadGame() {
		loadGame("LeafGame");
	}

		// Attempts to load a game and send a load game action event with the given gameName.
	public void loadGame(String gameName) {
		// Later calls do nothing while gameLoaded is true. All scores are reset before the
		// LOADGAME event fires.
		if (gameLoaded) return;
		gameLoaded = true;

		for(int i = 0; i < players.size(); i++) {
			Player p = (Player)players.get(i);
			p.setScore(0);
		}

		loadGameName = gameName;
		if (actionListener != null) actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "LOADGAME"));
	}

}
