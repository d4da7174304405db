/*
 * Clears the pixels of an image wherever a mask region is light. The constructor copies the mask
 * region's pixels once, and filterRGB looks up each filtered pixel at its offset in that copy.
 */
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;

/** A filter that makes every pixel transparent where the mask is light. */
class MaskFilter extends RGBImageFilter {
	protected int[] maskPixels;
	protected int maskX, maskY, maskWidth, maskHeight;

	public MaskFilter(Image maskImage, int x, int y, int width, int height) {
		maskX = x;
		maskY = y;
		maskWidth = width;
		maskHeight = height;
		maskPixels = new int[width * height];
		try {
			new PixelGrabber(maskImage, x, y, width, height, maskPixels, 0, width).grabPixels();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public int filterRGB(int x, int y, int rgb) {
		x -= maskX;
		y -= maskY;
		if (x < 0 || y < 0 || x >= maskWidth || y >= maskHeight)
			return rgb;
		int mask = maskPixels[y * maskWidth + x];
		// This is the average of red, green and blue. A white mask pixel averages 255 and returns
		// 0, fully transparent. Pixels outside the region pass through unchanged.
		int brightness = ((mask >> 16 & 0xff) + (mask >> 8 & 0xff) + (mask & 0xff)) / 3;
		return (brightness > 127) ? 0 : rgb;
	}

}
