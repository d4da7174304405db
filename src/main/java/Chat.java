import org.solrono.game.Entity;
import org.solrono.game.Sound;

/** A chat entry that can be enabled or disabled. */
public class Chat extends Entity {
	/**
	 * Column indices: column 1 holds the enabled frame and column 0 the disabled one, the reverse
	 * of Arrow's row numbering.
	 */
	public static final int ENABLED = 1;
	public static final int DISABLED = 0;
	protected boolean enabled = true;

	public Chat(int xBnd, int yBnd) {
		super(xBnd, yBnd);
	}

	public Chat(int xBnd, int yBnd, java.awt.Image srcImg, Sound srcSnd) {
		super(xBnd, yBnd, srcImg, srcSnd);
	}

	public Chat(int xBnd, int yBnd, java.awt.Image[] srcImgs, Sound[] srcSnds) {
		super(xBnd, yBnd, srcImgs, srcSnds);
	}

	/** Sets the chat entry's enabled/disabled state. */
	public void setEnabled(boolean value) {
		enabled = value;
		if (enabled) {
			// The state selects a column, because the sheet is a single row of two frames.
			currentColumn = ENABLED;
		} else {
			currentColumn = DISABLED;
		}
	}

	/** Returns the chat entry's enabled/disabled state. */
	public boolean getEnabled() {
		return enabled;
	}

	/** Obtains size from the image corresponding to the row and column scales. */
	public void calcSize() {
		height = theImgs[0].getHeight(this);
		// Two frames side by side, each half the image width.
		width = theImgs[0].getWidth(this) / 2;
	}

	/** Places the center of the entity at (x, y) position. */
	public void place(double x, double y) {
		locX = x - (width / 2);
		locY = y - (height / 2);
	}

	/** Returns whether the point is within the bounding box of the entity. */
	public boolean clickedInside(int wX, int wY) {
		// A hidden chat entry never reports a click.
		return visible && super.clickedInside(wX, wY);
	}

}
