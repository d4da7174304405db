/*
 * Sends one chat message from each side: one through the joining window's chat field and one typed
 * on the host's full-screen board. It listens to each side's action events to see that the sender
 * gets an own-message event and the other side a plain message event.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import org.solrono.net.game.Player;

/** A chat message comes back to its sender as its own and reaches the others. */
class ChatTest {

	static List<String> heard(LeafSettings side) {
		List<String> heard = new Vector<>();
		side.addActionListener(e -> {
			// Only events whose command ends in MESSAGE and whose source is a Player are kept.
			// Each is stored as command, name and message, so the waits can compare exact strings.
			if (e.getActionCommand().endsWith("MESSAGE") && e.getSource() instanceof Player)
				heard.add(e.getActionCommand() + " " + ((Player) e.getSource()).getName() + ": " + ((Player) e.getSource()).getMessage());
		});
		return heard;
	}

	@Test
	void theChatFieldAndTheFullScreenChatReachEveryone() throws Exception {
		Match match = new Match();
		match.play("LeafGame");
		List<String> host = heard(match.host), join = heard(match.join);

		JTextField field = Ui.parts(match.joinWindow.theChatPanel, JTextField.class).get(0);
		field.setText("hello from Bob");
		field.postActionEvent();
		Ui.waitFor("Bob's message on both sides", () -> host.contains("ADDMESSAGE Bob: hello from Bob")
			&& join.contains("ADDOWNMESSAGE Bob: hello from Bob"));
		assertTrue(match.hostWindow.theChatPanel.getMessageArea().getText().contains("hello from Bob"));

		MatchingPanel board = match.hostWindow.theMatchPanel;
		// F2 is pressed on the host's board before typing. The waits expect the newline at the end
		// of the typed text to send the message.
		board.pressedKey(KeyEvent.VK_F2);
		for (char c : "hi all\n".toCharArray())
			board.typedKey(c);
		Ui.waitFor("Ann's message on both sides", () -> join.contains("ADDMESSAGE Ann: hi all")
			&& host.contains("ADDOWNMESSAGE Ann: hi all"));
		match.close();
	}
}
