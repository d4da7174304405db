import java.awt.Color;
import java.awt.image.RGBImageFilter;

/** A filter that masks every pixel with a color. */
class ColorFilter extends RGBImageFilter {
	protected Color filterColor;

	public ColorFilter(Color aColor) {
		filterColor = aColor;
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {
		// Bitwise AND per channel, alpha included; an opaque red mask clears green and blue.
		return rgb & filterColor.getRGB();
	}

}
