import java.awt.event.ActionEvent;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.solrono.doc.MessageDialog;
import org.solrono.net.game.GameClient;

/**
 * Client end of the game connection. It reads "state message" lines from the server socket and
 * passes each one to LeafProtocol.
 */
public class LeafClient extends GameClient {
		// Constructors:
	public LeafClient(LeafSettings aSettings) {
		super(aSettings);
	}

		// Runs a loop receiving data from the server.
	public boolean receive() {
		if (!isConnected())
			return false;
		try {
			InputStream ins = serverConnectSocket.getInputStream();

			String message = "";
			// The loop ends when readLine reaches end of stream (null) or when processMessage
			// returns false and clears connected. An EOFException from readState is an
			// IOException, so it lands in the catch and returns false.
			while (message != null && connected) {
				int state = readState(ins);
				// An empty token, from a doubled space or a blank line, gives -1. The loop then
				// reads the next token instead of a line.
				if (state == -1) continue;
				message = readLine(ins);
				if (message != null)
				if (!processMessage(state, message))
					connected = false;
			}
			ins.close();
			return true;
		} catch (IOException e) {
			System.out.println("Listen failed.");
			return false;
		}
	}

	/**
	 * Reads bytes up to a space, newline or end of stream and parses them as a decimal int. For
	 * example, "33 ..." gives 33. A non-numeric token throws NumberFormatException.
	 */
	public int readState(InputStream in) throws IOException {
		String token = "";
		int c = in.read();
		while (c != -1 && c != ' ' && c != '\n') {
			token += (char) c;
			c = in.read();
		}
		// End of stream with nothing read throws. End of stream after some digits still returns
		// the number.
		if (c == -1 && token.equals("")) throw new EOFException();
		if (token.equals("")) return -1;
		return Integer.valueOf(token).intValue();
	}

	/**
	 * Returns the rest of the line without its newline, one char per byte read. It returns null
	 * only when the stream is already at its end.
	 */
	public String readLine(InputStream in) throws IOException {
		String line = "";
		int c = in.read();
		if (c == -1) return null;
		while (c != -1 && c != '\n') {
			line += (char) c;
			c = in.read();
		}
		return line;
	}

		// Processes a message gotten from the server.
	public boolean processMessage(int state, String message) {
		boolean processMore = new LeafProtocol().processCommand(state, message, settings, itsGame);
		// Only a non-server client shows the dialog and fires DISCONNECTED. On the hosting side
		// the loop just stops.
		if (!processMore && !settings.isServer) {
			MessageDialog.showMessage("Disconnected from server!", "This client is no longer able to play.");
			if (actionListener != null) actionListener.actionPerformed(new ActionEvent(message, ActionEvent.ACTION_PERFORMED, "DISCONNECTED"));
		}

		return processMore;
	}

		// Requests all vectors to be received from the server.
	public void requestAllData() {
		// Only the state token is sent. The trailing space ends it.
		send(LeafProtocol.REQUESTALL + " ");
	}

		// Requests the barriers vector from the server.
	public void requestBarriersVector() {
		send(LeafProtocol.REQUESTBARRIERSVECTOR + " ");
	}

		// Requests the leaves vector from the server.
	public void requestLeavesVector() {
		send(LeafProtocol.REQUESTLEAVESVECTOR + " ");
	}

		// Requests the players links from the server.
	public void requestPlayersLinks() {
		send(LeafProtocol.REQUESTPLAYERSLINKS + " ");
	}

		// Sends number and which new color to transition the leaf to.
	public void transitionColor(int color, int index) {
		// executeActionCommand takes the color from its playerIndex argument and the leaf index
		// from x, so this field order has to match that.
		send(LeafProtocol.TRANSITIONLEAFCOLOR + " " + color + " " + index + " " + 0);
	}

		// Sends number and which new rotation speed to transition the leaf to.
	public void transitionRotSpeed(int rotSpeed, int index) {
		send(LeafProtocol.TRANSITIONLEAFROTATION + " " + rotSpeed + " " + index + " " + 0);
	}
}
