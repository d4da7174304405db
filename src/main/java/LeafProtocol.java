import java.io.DataInputStream;
import java.io.IOException;

import org.solrono.doc.Scanner;
import org.solrono.game.EntityVector;
import org.solrono.game.Game;
import org.solrono.net.game.GameProtocol;
import org.solrono.net.game.GameSettings;

/**
 * Leaf state numbers: 19–20 player, 21–28 action, 29–35 data. processCommand routes by these
 * ranges and LeafServer buffers by them, so new values must keep this order.
 */
public class LeafProtocol extends GameProtocol {
		// Player-based protocol state values:
	public static final int LEAFPLAYERCOMMANDS = 19;
	public static final int LOADGAME = LEAFPLAYERCOMMANDS + 0;
	public static final int RUNGAME = LEAFPLAYERCOMMANDS + 1;

		// Action-based protocol state values:
	public static final int LEAFACTIONCOMMANDS = 21;
	public static final int TRANSITIONLEAFCOLOR = 21;
	public static final int TRANSITIONLEAFROTATION = 22;
	public static final int ADDPROPELLER = 23;
	public static final int ADDSLEEPINGPROPELLER = 24;
	public static final int ADDBUTTERFLY = 25;
	public static final int SETBARRIERTHRUST = 26;
	public static final int COMPLETED = 27;
	public static final int ALLCOMPLETED = 28;

		// Data-based protocol state values:
	public static final int DATACOMMANDS = 29;
	public static final int REQUESTALL = 29;
	public static final int REQUESTLEAVESVECTOR = 30;
	public static final int BARRIERSVECTOR = 31;
	public static final int REQUESTBARRIERSVECTOR = 32;
	public static final int LEAVESVECTOR = 33;
	public static final int REQUESTPLAYERSLINKS = 34;
	public static final int PLAYERSLINKS = 35;

		// Executes a command parsing out the state value and calling the
		// corresponding sub-routine. Returns false if the command was unable
		// to be processed.
	public boolean processCommand(int state, String command, GameSettings settings, Game game) {
		Scanner s = new Scanner(command, " \n", true);
		// DISCONNECT is tested first and ends processing with false.
		if (state == DISCONNECT) return false;
		else if (state >= DATACOMMANDS) return processDataCommand(state, s, (LeafGame)game);
		else if (state >= LEAFACTIONCOMMANDS) return processActionCommand(state, s, game);
		else if (state >= LEAFPLAYERCOMMANDS || state == 14) return processPlayerCommand(state, s, settings, game);
		else return super.processCommand(state, command, settings, game);
	}

		// Executes a command parsing out the state value and calling the
		// corresponding sub-routine. Returns false if the command was unable
		// to be processed.
	public boolean processPlayerCommand(int state, Scanner s, GameSettings settings, Game game) throws IndexOutOfBoundsException, NumberFormatException {
		// Without settings the command cannot run, which is reported as false.
		if (settings == null) return false;

		switch (state) {
					// Start game:
			case 14:
					String gameNam = s.readString();
					long regNm = s.readLong();
					((LeafSettings)settings).startPlay(gameNam, regNm);
				break;

					// Load a game:
			case LOADGAME:
					String gameName = s.readString();
					// Two integers follow the name and are discarded.
					s.readInt();
					s.readInt();
					((LeafSettings)settings).loadGame(gameName);
				break;

					// Run the game:
			case RUNGAME:
					if (game != null) game.run();
				break;

			default:
				return super.processPlayerCommand(state, s, settings);
		}

		return true;
	}

		// Executes a command on the game given a state.
	public boolean processActionCommand(int state, Scanner s, Game game) throws IndexOutOfBoundsException, NumberFormatException {
		// With no game yet, action commands are dropped but reported as handled, so the connection
		// stays up.
		if (game == null) return true;

		return super.processActionCommand(state, s, game);
	}

		// Executes a command on the game given a state.
	public void executeActionCommand(int state, int playerIndex, int x, int y, Game game) {
		switch (state) {
					// Change leaf's color
				case TRANSITIONLEAFCOLOR:
					// The color arrives in the playerIndex field and the leaf index in x.
					int color = playerIndex;
					((LeafGame)game).transitionLeafColor(x, color);
					break;

					// Change leaf's rotation speed
				case TRANSITIONLEAFROTATION:
					int speed = playerIndex;
					((LeafGame)game).transitionLeafRotation(x, speed);
					break;

					// Propeller:
				case ADDPROPELLER:
					((LeafGame)game).addPropeller(x, y, playerIndex);
					break;

					// Sleeping Propeller:
				case ADDSLEEPINGPROPELLER:
					((LeafGame)game).addSPropeller(x, y, playerIndex);
					break;

					// Butterfly:
				case ADDBUTTERFLY:
					((LeafGame)game).addButterfly(x, y, playerIndex);
					break;

					// Sets the thrust of the barrier.
				case SETBARRIERTHRUST:
					((LeafGame)game).setBarrierThrust(playerIndex, 0.5 - x / 10.0, 0.5 - y / 10.0);
					break;

					// Tells the game that the server has calculated leaf completion.
				case COMPLETED:
					((LeafGame)game).complete();
					break;

					// Final notice from server!
				case ALLCOMPLETED:
					((LeafGame)game).allComplete();
					break;

			default:
				super.executeActionCommand(state, playerIndex, x, y, game);
		}
	}

		// Reads strings and writes EntityVectors or LeafVector
	public boolean processDataCommand(int state, Scanner in, LeafGame game) {
		switch (state) {
				// Reads in the barriers vector.
			case BARRIERSVECTOR:
				try {
					if (game != null) {
						game.setBarriers(game.fromStringEntityVector(in));
					}
				} catch (Exception e) {
					System.out.println("Problems reading LeafProtocol barriers vector data command!");
				}
				break;

				// Reads in the leaves vector.
			case LEAVESVECTOR:
				try {
					if (game != null) {
						game.setLeaves(game.fromStringLeafVector(in));
					}
				} catch (Exception e) {
					System.out.println("Problems reading LeafProtocol leaves vector data command!");
				}
				break;

				// Reads in the players-links vector.
			case PLAYERSLINKS:
				try {
					if (game != null) game.fromStringPlayersLinks(in);
				} catch (Exception e) {
					System.out.println("Problems reading LeafProtocol players links data command!");
				}
				break;

			default: System.out.println("Bad LeafProtocol data command");
		}

		return true;
	}

		// Reads in and throws out the EntityVector data (for binary).
	protected void flushEntityVector(DataInputStream in) throws IOException {
		EntityVector vector = new EntityVector();
		vector.read(in);
	}

		// Reads in and throws out the players links data (for binary).
	protected void flushPlayersLinks(DataInputStream in) throws IOException {
		int psize = in.readInt();	// Players vector size.
		for (int p = 0; p < psize; p++) {
			int lvsize = in.readInt();	// Leaves vector size.
			for (int l = 0; l < lvsize; l++) {
				in.readInt();	// Leaf index of this player.
			}
		}
	}
}
