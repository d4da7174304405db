import org.solrono.game.Entity;
import org.solrono.game.Sound;

/** An arrow that points in one of eight directions and can be enabled or disabled. */
public class Arrow extends Entity {
	/**
	 * Row indices in the sprite sheet: row 0 holds the enabled frames and row 1 the disabled ones.
	 */
	public static final int ENABLED = 0;
	public static final int DISABLED = 1;
	protected int direction = -1;
	protected boolean enabled = true;

	public Arrow(int xBnd, int yBnd) {
		super(xBnd, yBnd);
	}

	public Arrow(int xBnd, int yBnd, java.awt.Image srcImg, Sound srcSnd) {
		super(xBnd, yBnd, srcImg, srcSnd);
	}

	public Arrow(int xBnd, int yBnd, java.awt.Image[] srcImgs, Sound[] srcSnds) {
		super(xBnd, yBnd, srcImgs, srcSnds);
	}

	/** Sets the arrow's enabled/disabled state. */
	public void setEnabled(boolean value) {
		enabled = value;
		// Switching the row is what shows the state, since calcSize splits the image into two
		// rows.
		if (enabled) {
			currentRow = ENABLED;
		} else {
			currentRow = DISABLED;
		}
	}

	/** Returns the arrow's enabled/disabled state. */
	public boolean getEnabled() {
		return enabled;
	}

	/** Obtains size from the image corresponding to the row and column scales. */
	public void calcSize() {
		// The sheet is 2 rows by 4 columns, so each frame is a half of the image height by a
		// quarter of its width.
		height = theImgs[0].getHeight(this) / 2;
		width = theImgs[0].getWidth(this) / 4;
	}

	/** Sets the direction the arrow is pointing. */
	public void setDirection(int dir) {
		// Only values above NORTHWEST are wrapped, for example 9 becomes 1.
		if (dir > NORTHWEST)
			dir %= 8;
		direction = dir;
		// Two directions share a column, for example direction 5 draws column 2.
		currentColumn = direction / 2;
	}

	/** Gets the direction the arrow is pointing, in terms of heading in units of 45 degrees. */
	public int getDirection() {
		return direction;
	}

	/** Places the center of the entity at (x, y) position. */
	public void place(double x, double y) {
		locX = x - (width / 2);
		locY = y - (height / 2);
	}

	/** Returns whether the point is within the bounding box of the entity. */
	public boolean clickedInside(int wX, int wY) {
		// A hidden arrow never reports a click.
		return visible && super.clickedInside(wX, wY);
	}

}
