/*
 * Checks the text and binary formats used between programs: Scanner parsing, LeafProtocol handing
 * each command to the settings or game it acts on, and EntityVector reading past an entity whose
 * class it cannot load.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

import org.solrono.doc.Scanner;
import org.solrono.game.EntityVector;
import org.solrono.game.Game;

/** The protocol's text as the programs write and read it. */
class WireTest {

	@Test
	void theScannerReadsLengthPrefixedStringsAndNumbers() {
		// Each string is preceded by its length, which lets it hold spaces: 7 covers Ann Lee and 9
		// covers 127.0.0.1.
		Scanner s = new Scanner("7 Ann Lee 9 127.0.0.1 -3 12345678901 0.5 true", " \n", true);
		assertEquals("Ann Lee", s.readString());
		assertEquals("127.0.0.1", s.readString());
		assertEquals(-3, s.readInteger());
		assertEquals(12345678901L, s.readLong());
		assertEquals(0.5, s.readDouble());
		assertTrue(s.readBoolean());
		// Once the input is used up, the next token is empty.
		assertEquals("", s.readNextToken());
	}

	@Test
	void leafProtocolHandsEachRangeOfStatesToItsOwnHandler() {
		LeafSettings from = RulesTest.players(2, 0), to = new LeafSettings();
		from.addPlayer("Ann Lee", "10.0.0.1", 1, 3);
		LeafGame source = RulesTest.game(from), game = RulesTest.game(to);
		LeafProtocol protocol = new LeafProtocol();

		// player commands
		assertTrue(protocol.processCommand(LeafProtocol.PLAYERLIST, from.getPlayers(), to, game));
		assertEquals(from.getPlayers(), to.getPlayers());
		// The 7 again prefixes the seven letters of WebGame.
		assertTrue(protocol.processCommand(LeafProtocol.LOADGAME, "7 WebGame 0 0", to, game));
		assertEquals("WebGame", to.loadGameName);

		// data commands
		LeafVector leaves = source.generateLeaves();
		assertTrue(protocol.processCommand(LeafProtocol.LEAVESVECTOR, leaves.toString(), to, game));
		assertEquals(leaves.toString(), game.getLeaves().toString());
		assertEquals(Game.INTRODUCING, game.getStatus());

		// action commands
		game.run();
		assertTrue(protocol.processCommand(LeafProtocol.PAUSE, "0", to, game));
		assertEquals(Game.PAUSED, game.getStatus());
		// Adding one modulo 3 always gives another of the three colours, for example 2 becomes 0,
		// so the assert below proves the command changed it.
		int color = (((Leaf) game.getLeaves().get(3)).getColor() + 1) % 3;
		assertTrue(protocol.processCommand(LeafProtocol.TRANSITIONLEAFCOLOR, color + " 3 0", to, game));
		assertEquals(color, ((Leaf) game.getLeaves().get(3)).getColor());

		// The test expects false for DISCONNECT, unlike every other command here.
		assertFalse(protocol.processCommand(LeafProtocol.DISCONNECT, "0 0", to, game));
	}

	@Test
	void anEntityOfAClassThatCannotBeLoadedIsSkippedAndTheRestIsRead() throws Exception {
		EntityVector one = new EntityVector();
		one.add(RulesTest.leaf(4, 1, 2));
		ByteArrayOutputStream leafBytes = new ByteArrayOutputStream();
		one.write(new DataOutputStream(leafBytes));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A hand-built stream: count 2, then an entry under a class name that does not exist, then
		// the leaf's own bytes after their first four.
		out.writeInt(2);
		out.writeUTF("NoSuchEntity");
		out.writeByte(14);
		out.write(leafBytes.toByteArray(), 4, leafBytes.size() - 4);

		EntityVector read = new EntityVector();
		read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// Only the leaf survives, read intact with its rot speed of 2.
		assertEquals(1, read.size());
		assertEquals(2, ((Leaf) read.get(0)).getRotSpeed());
	}
}
