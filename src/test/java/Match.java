import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.solrono.game.Game;
import org.solrono.net.game.GameSettingsDialog.ConnectPanel;

/**
 * A host and a joining player in one program, each in a LeafWindow with its connection dialog
 * as LeafApp.newWindow makes them, on a free loopback port.
 */
class Match {
	/**
	 * Static, so every window in a run shares one LeafApp and its images and sounds, made on first
	 * use.
	 */
	static LeafApp app;
	LeafWindow hostWindow, joinWindow;
	LeafSettings host, join;
	LeafGameSettingsDialog hostDialog, joinDialog;

	static LeafWindow newWindow() {
		if (app == null)
			app = new LeafApp();
		LeafWindow w = new LeafWindow(app.wWidth, app.wHeight, app.images, app.sounds);
		// Every window is handed the same static LeafApp.settings.
		w.setLeafSettings(LeafApp.settings);
		w.init();
		return w;
	}

	static LeafGameSettingsDialog dialogOf(LeafWindow w) throws InterruptedException {
		// A one-element array because the lambda cannot assign a local variable.
		LeafGameSettingsDialog[] found = new LeafGameSettingsDialog[1];
		Ui.waitFor("the connection dialog", () -> {
			// Only a showing dialog counts; if several show, the last one found is taken.
			for (Window d : w.getOwnedWindows())
				if (d instanceof LeafGameSettingsDialog && d.isShowing())
					found[0] = (LeafGameSettingsDialog) d;
			return found[0] != null;
		});
		return found[0];
	}

	static ConnectPanel tab(LeafGameSettingsDialog d, int index) {
		JTabbedPane tabs = Ui.parts(d, JTabbedPane.class).get(0);
		tabs.setSelectedIndex(index);
		return (ConnectPanel) tabs.getComponentAt(index);
	}

	static boolean showsPlayers(LeafGameSettingsDialog d) {
		// The dialog has switched to players once its tabbed connection pane is gone and a list is
		// present.
		return Ui.parts(d, JTabbedPane.class).isEmpty() && !Ui.parts(d, JList.class).isEmpty();
	}

	/** Host Match > Start on a free port, then Join Match > Connect to it. */
	Match(boolean autoServer) throws Exception {
		hostWindow = newWindow();
		host = (LeafSettings) hostWindow.getSettings();
		hostDialog = dialogOf(hostWindow);
		ConnectPanel hosting = tab(hostDialog, 0);
		// A free port keeps matches from clashing; public is off so the host is never put in the
		// public list.
		hosting.portField.setText(String.valueOf(Ui.freePort()));
		hosting.publicCheckBox.setSelected(false);
		hosting.autoServerCheckBox.setSelected(autoServer);
		Ui.button(hostDialog, "Start").doClick();
		Ui.waitFor("the host's players list", () -> showsPlayers(hostDialog));

		joinWindow = newWindow();
		join = (LeafSettings) joinWindow.getSettings();
		joinDialog = dialogOf(joinWindow);
		ConnectPanel joining = tab(joinDialog, 1);
		Ui.field(joining, 0).setText("127.0.0.1");
		// host.port is read after Start, so it holds the port the host actually uses.
		joining.portField.setText(String.valueOf(host.port));
		Ui.button(joinDialog, "Connect").doClick();
		// Both the list and the live connection are needed before players can be entered.
		Ui.waitFor("the joining players list", () -> showsPlayers(joinDialog) && join.client.isConnected());
	}

	Match() throws Exception {
		this(false);
	}

	/** Name + Enter in a connection dialog. */
	static void enter(LeafGameSettingsDialog d, String name) {
		Ui.field(d, 0).setText(name);
		Ui.field(d, 0).postActionEvent();
	}

	/** Ann hosts and Bob joins, the host picks the game and presses Play. */
	void start(String gameClass) throws Exception {
		enter(hostDialog, "Ann");
		// Waiting after each entry makes Ann player 0 and Bob player 1 on both sides, which other
		// tests rely on.
		Ui.waitFor("Ann on both sides", () -> host.players.size() == 1 && join.players.size() == 1);
		enter(joinDialog, "Bob");
		Ui.waitFor("Bob on both sides", () -> host.players.size() == 2 && join.players.size() == 2);
		JComboBox games = Ui.parts(hostDialog, JComboBox.class).get(0);
		// The last item whose class name matches is selected; with no match the selection is left
		// as it was.
		for (int i = 0; i < games.getItemCount(); i++)
			if (games.getItemAt(i).getClass().getName().equals(gameClass))
				games.setSelectedIndex(i);
		Ui.button(hostDialog, "Play").doClick();
		Ui.waitFor("the game's introduction on both sides", () -> hostWindow.theGame != null && joinWindow.theGame != null
			&& hostWindow.theGame.getStatus() == Game.INTRODUCING && joinWindow.theGame.getStatus() == Game.INTRODUCING);
	}

	/** start, then the host clicks to begin. */
	void play(String gameClass) throws Exception {
		start(gameClass);
		// A click anywhere on the board begins the game.
		hostWindow.theMatchPanel.clickedMouse(10, 10);
		waitForStatus(Game.RUNNING);
	}

	void waitForStatus(int status) throws InterruptedException {
		Ui.waitFor("status " + status + " on both sides", () -> hostWindow.theGame.getStatus() == status && joinWindow.theGame.getStatus() == status);
	}

	/** A press on the board over the middle of the leaf. */
	static void click(LeafWindow w, Leaf leaf) {
		// The centre of the leaf; the casts drop the fractional part of its location.
		w.theMatchPanel.pressedMouse((int) leaf.getLocX() + leaf.getWidth() / 2, (int) leaf.getLocY() + leaf.getHeight() / 2);
	}

	static Leaf leaf(LeafWindow w, int index) {
		return (Leaf) w.theGame.getLeaves().get(index);
	}

	static LeafPlayer player(LeafSettings s, int index) {
		return (LeafPlayer) s.players.get(index);
	}

	/** The indices of three leaves on the board that match, or that don't. */
	int[] three(boolean matching) {
		// Tries every i < j < k in board order and returns the first three that fit; 21 leaves
		// give 1330 tries. Throws AssertionError if none fit.
		LeafVector leaves = (LeafVector) hostWindow.theGame.getLeaves();
		for (int i = 0; i < leaves.size(); i++)
			for (int j = i + 1; j < leaves.size(); j++)
				for (int k = j + 1; k < leaves.size(); k++) {
					LeafVector t = new LeafVector();
					t.add(leaves.get(i));
					t.add(leaves.get(j));
					t.add(leaves.get(k));
					if (t.matches() == matching)
						return new int[] { i, j, k };
				}
		throw new AssertionError("no such three leaves");
	}

	/** The joining player clicks the leaves at these indices of the board. */
	void joinClicks(int[] indices) {
		// Every leaf is looked up before any click, since a scored three leaves the board and
		// later indices would shift.
		Leaf[] leaves = new Leaf[indices.length];
		for (int i = 0; i < indices.length; i++)
			leaves[i] = leaf(joinWindow, indices[i]);
		for (Leaf l : leaves)
			click(joinWindow, l);
	}

	/** Game > Close on both windows; the joining player is told that it is disconnected. */
	void close() throws Exception {
		// Read before disposal: only a connected joiner gets a disconnect message to answer.
		boolean joined = join.client != null && join.client.isConnected();
		// Playing leaves the host in full screen, which is released before the windows are
		// disposed.
		GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(null);
		SwingUtilities.invokeAndWait(() -> {
			joinWindow.dispose();
			hostWindow.dispose();
		});
		if (joined)
			Ui.answer("OK");
	}
}
