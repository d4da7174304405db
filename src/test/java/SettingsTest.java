/*
 * Drives the settings dialog under a temporary home directory, then builds a fresh application and
 * checks that each changed setting, and one left alone, comes back from the prefs file written
 * there.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.solrono.game.Sound;

/** Edit > Settings... writes the prefs file, and the next start reads it again. */
class SettingsTest {

	@Test
	void settingsAreWrittenAndReadAgainAtTheNextStart(@TempDir Path home) throws Exception {
		// Pointing user.home at the temp dir keeps the prefs file out of the real home.
		System.setProperty("user.home", home.toString());
		LeafApp app = new LeafApp();
		LeafSettingsDialog dialog = new LeafSettingsDialog(LeafApp.settings, app, "Settings", false);
		Ui.button(dialog, "Sounds on").doClick();
		Ui.button(dialog, "Antialiasing").doClick();
		Ui.field(dialog, 0).setText(home.toString());
		Ui.button(dialog, "OK").doClick();
		assertFalse(Sound.playSounds);
		assertTrue(Files.exists(home.resolve("LeafAppPreferences")));

		// Both statics are reset so that the asserts below pass only if the new LeafApp reads the
		// file.
		LeafApp.settings = new LeafSettings();
		Sound.playSounds = true;
		new LeafApp();
		assertFalse(LeafApp.settings.sounds);
		assertFalse(LeafApp.settings.antiAliasing);
		assertTrue(LeafApp.settings.quality);
		assertEquals(home.toString(), LeafApp.settings.gameDirectory);
		assertFalse(Sound.playSounds);
	}
}
