/*
 * Settings dialog that, for a hosting player, adds a game chooser and records the chosen game's
 * class name in the settings when Play is pressed, before the base handling runs. It also starts a
 * thread that fetches the public server list for the client connect tab, and on starting play it
 * switches the parent window to full-screen and starts it.
 */
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComboBox;

import org.solrono.application.Application;
import org.solrono.net.game.GameSettings;
import org.solrono.net.game.GameSettingsDialog;
import org.solrono.net.game.GetServersInfoThread;

public class LeafGameSettingsDialog extends GameSettingsDialog {
	protected JComboBox gameComboBox;

		// Constructors:
	public LeafGameSettingsDialog(LeafSettings aSettings, LeafWindow aParent, String title, boolean modal) {
		super(aSettings, aParent, title, modal);
	}

	protected void setupInterface(GameSettings aSettings) {
		// Both flags are set before the base setup runs, so they are already in place while it
		// builds the interface.
		publicOptions = true;
		autoServerOptions = true;
		super.setupInterface(aSettings);
	}

		// Setup the interface for game players.
	protected void setupPlayersInterface(GameSettings aSettings) {
		if (aSettings.isServer) {
			getContentPane().setLayout(gridBag);
			c.anchor = GridBagConstraints.WEST;
			c.weightx = c.weighty = 0;
			c.gridwidth = 1;

			createLabel("Game: ");
			c.gridwidth = GridBagConstraints.REMAINDER;

			// A player with more than one recorded play and no registration name is offered only a
			// plain LeafGame; anyone else gets every model game from the loader.
			if (LeafApp.getTimesPlayed() > 1 && (Application.getRegistrationName() == null || Application.getRegistrationName().equals(""))) {
				Vector games = new Vector();
				games.add(new LeafGame());
				gameComboBox = createComboBox(games);
			} else {
				GameClassLoader loader = LeafApp.loader;
				gameComboBox = createComboBox(new Vector(loader.modelGames.values()));
				// Index 1 is preselected, so the loader must supply at least two games.
				gameComboBox.setSelectedIndex(1);
			}
		}

		super.setupPlayersInterface(aSettings);
	}

		// Sets up the GetServersInfoThread using the servers list page.
	protected void setupGetServersInfoThread() {
		super.setupGetServersInfoThread();
		GetServersInfoThread t = new GetServersInfoThread("http://games.example/leaf/servers.html");
		// Fetched server info is delivered to the panel on the CLIENT tab.
		t.addActionListener((ConnectPanel)tabbedPane.getComponentAt(CLIENT));
		t.start();
	}

	public void startPlay() {
		super.startPlay();
		((LeafWindow)parent).setupFullScreen();
		((LeafWindow)parent).start();
	}

		// Action event:
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == playButn) {
			if (settings.isServer) {
				LeafGame modelGame = (LeafGame) gameComboBox.getSelectedItem();
				// The name is stored before the base action runs, so play starts with this game
				// selected.
				if (modelGame != null) ((LeafSettings)settings).loadGameName = modelGame.getClass().getName();
			}

			super.actionPerformed(e);
		} else if (e.getSource() == cancelButn) {
			// Cancel closes the parent window as well as this dialog.
			dispose();
			parent.dispose();
		} else
			super.actionPerformed(e);
	}
}
