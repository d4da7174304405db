/*
 * Checks what registration limits. A bad registration number leaves the program unregistered. An
 * unregistered window creates WebGame and OrbitingGame but answers a third game with a notice and
 * a disabled LeafGame. Class files in the game directory are not loaded.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.solrono.application.Application;
import org.solrono.application.RegisterDialog;
import org.solrono.game.Game;

/** Registration entry, the trial's model games, extra games only when registered. */
class RegistrationTest {

	@Test
	void aWrongRegistrationNumberIsRefused() throws Exception {
		LeafApp app = new LeafApp();
		SwingUtilities.invokeLater(() -> app.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Enter Registration...")));
		RegisterDialog dialog = Ui.window(RegisterDialog.class);
		// Field 0 holds the number and field 1 the name. This number must be refused, leaving the
		// registered name empty and the dialog open.
		Ui.field(dialog, 0).setText("1000000123456");
		Ui.field(dialog, 1).setText("Nobody");
		Ui.button(dialog, "OK").doClick();
		assertEquals("", Application.getRegistrationName());
		assertTrue(dialog.isShowing());
		SwingUtilities.invokeAndWait(() -> Ui.button(dialog, "Cancel").doClick());
	}

	@Test
	void pastTheTrialsModelGamesAnUnregisteredPlayerGetsADisabledLeafMatch() throws Exception {
		LeafWindow w = Match.newWindow();
		assertEquals(WebGame.class, w.createGame("WebGame").getClass());
		assertEquals(OrbitingGame.class, w.createGame("OrbitingGame").getClass());
		LeafGame[] third = new LeafGame[1];
		// createGame waits while its notice is shown, so it runs on its own thread while this one
		// answers the notice and then joins.
		Thread t = new Thread(() -> third[0] = w.createGame("BouncingGame"));
		t.start();
		assertTrue(Ui.answer("OK").contains("must be registered"));
		t.join();
		assertEquals(LeafGame.class, third[0].getClass());
		// Instead of BouncingGame, a plain LeafGame comes back with status DISABLED.
		assertEquals(Game.DISABLED, third[0].getStatus());
		SwingUtilities.invokeAndWait(w::dispose);
	}

	@Test
	void extraGamesAreNotLoadedWhileUnregistered(@TempDir Path games) throws Exception {
		// The three bytes are not a valid class. The file only has to exist in the game directory
		// set in the shared settings.
		Files.write(games.resolve("ExtraGame.class"), new byte[] { 1, 2, 3 });
		LeafApp.settings.gameDirectory = games.toString();
		new LeafApp().loadGames();
		assertNull(GameClassLoader.modelGames.get("ExtraGame"));
		// Only the four model games remain.
		assertEquals(4, GameClassLoader.modelGames.size());
	}
}
