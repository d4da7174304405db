/*
 * Builds LeafApp, waits for all its images with a MediaTracker and checks that each sound exists.
 * It then swaps a half-white mask into the image set and runs LeafWindow.processImages. The tinted
 * leaf sprites must come out clear where the mask is light and coloured where it is dark.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

import org.junit.jupiter.api.Test;

/** The program starts with its art and sound, and makes the leaf sprites from them. */
class LeafStartTest {

	static int[] pixels(Image img, int width, int height) throws InterruptedException {
		PixelGrabber grabber = new PixelGrabber(img, 0, 0, width, height, true);
		// grabPixels returns false if the grab did not complete. With forceRGB true, the pixels
		// come back as an int array of ARGB values.
		assertTrue(grabber.grabPixels());
		return (int[]) grabber.getPixels();
	}

	@Test
	void startLoadsEveryImageAndSoundAndMasksTheLeaves() throws Exception {
		LeafApp app = new LeafApp();
		MediaTracker tracker = new MediaTracker(new Canvas());
		for (int i = 0; i < app.images.length; i++)
			tracker.addImage(app.images[i], 0);
		tracker.waitForAll();
		assertFalse(tracker.isErrorAny());
		for (int i = 0; i < app.sounds.length; i++)
			assertNotNull(app.sounds[i]);

		// the camellia sheet gets a mask that is light on its left half and dark on its right
		int w = app.images[2].getWidth(null), h = app.images[2].getHeight(null);
		BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = mask.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w / 2, h);
		g.dispose();
		Image[] sources = app.images.clone();
		// Slot 3 gets the mask: white on the left half and the image's default black on the right.
		sources[3] = mask;

		LeafWindow window = new LeafWindow(app.wWidth, app.wHeight, app.images, app.sounds);
		Image[] sprites = window.processImages(sources);
		assertEquals(14, sprites.length);
		int[] colors = { Color.green.getRGB(), Color.yellow.getRGB(), Color.red.getRGB() };
		for (int c = 0; c < 3; c++) {
			int[] px = pixels(sprites[1 + c], w, h);
			// At x 10 the mask is white, so the alpha in the top byte must be 0. At w minus 10 the
			// mask is black, so the tint colour shows.
			assertEquals(0, px[10 * w + 10] >>> 24, "transparent where the mask is light");
			assertEquals(colors[c], px[10 * w + w - 10], "tinted where the mask is dark");
		}
		int[] redwood = pixels(sprites[6], w, h);
		// Sprite 6 is expected to be plain red even at x 10, where the three tinted sprites are
		// clear.
		assertEquals(Color.red.getRGB(), redwood[10 * w + 10]);
		window.dispose();
	}
}
