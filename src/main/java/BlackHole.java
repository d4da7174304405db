import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import org.solrono.game.Entity;
import org.solrono.game.Sound;

/** A field that makes the leaves falling into it explode. */
public class BlackHole extends Field {
	protected int diameter;

	public BlackHole() {
		super();
		// Black holes can never be picked by the player.
		selectable = false;
	}

	public BlackHole(int aDiameter, int xBnd, int yBnd) {
		super(aDiameter, aDiameter, xBnd, yBnd);
		diameter = aDiameter;
		selectable = false;
	}

	public BlackHole(int aDiameter, int xBnd, int yBnd, java.awt.Image srcImg, Sound srcSnd) {
		super(aDiameter, aDiameter, xBnd, yBnd, srcImg, srcSnd);
		diameter = aDiameter;
		selectable = false;
	}

	public BlackHole(int aDiameter, int xBnd, int yBnd, java.awt.Image[] srcImgs, Sound[] srcSnds) {
		super(aDiameter, aDiameter, xBnd, yBnd, srcImgs, srcSnds);
		diameter = aDiameter;
		selectable = false;
	}

	/** Gets the bounding box of the black hole. */
	public Rectangle getBoundingBox() {
		// Unlike the base box, locX and locY are the centre of the hole.
		return new Rectangle((int)(locX - (width / 2)), (int)(locY - (height / 2)), width, height);
	}

	/** Collides the entity with this field: if the point of the entity on the side it hits from lies within the circle, the entity is marked collided and a leaf explodes. */
	public boolean collide(Entity object) {
		// An object already marked collided is skipped, so it can be swallowed only once.
		Rectangle rect = getBoundingBox();
		if (isVisible() && object.isVisible() && !object.isCollided() && object.inside(rect)) {
			// Start from the object's centre, then move to the edge named for the reported
			// direction; pure EAST or WEST keep the centre y, pure NORTH or SOUTH keep the centre
			// x.
			int dir = getCollidedDirection(object);

			Rectangle orect = object.getBoundingBox();
			double x = orect.x + orect.width / 2, y = orect.y + orect.height / 2;
			switch (dir) {
				case NORTH :
				case NORTHEAST :
				case NORTHWEST :
					y = orect.y + orect.height;
					break;
				case SOUTHEAST :
				case SOUTH :
				case SOUTHWEST :
					y = orect.y;
					break;
			}
			switch (dir) {
				case NORTHEAST :
				case EAST :
				case SOUTHEAST :
					x = orect.x;
					break;
				case SOUTHWEST :
				case WEST :
				case NORTHWEST :
					x = orect.x + orect.width;
					break;
			}

			double dx = (x - locX), dy = (y - locY);
			double dist2 = Math.pow(dx, 2) + Math.pow(dy, 2);
			// This compares squared distance with squared radius, so no square root is needed. The
			// right side is integer division: diameter 25 gives 156, not 156.25.
			if (dist2 <= (diameter * diameter) / 4) {
				object.setCollided(true);
				collided = true;
				if (object instanceof Leaf) {
					((Leaf)object).explode();
				}
				return true;
			} else
				return false;

		} else
			return false;
	}

	/** Draws the black hole as a black filled circle. */
	public void draw(Graphics g, ImageObserver observer, int offsetx, int offsety) {
		Color oldColor = g.getColor();
		g.setColor(Color.black);
		// Drawn centred on locX and locY to match getBoundingBox; the caller's colour is restored
		// afterwards.
		g.fillOval((int)locX - width / 2 + offsetx, (int)locY - height / 2 + offsety, width, height);
		g.setColor(oldColor);

		super.draw(g, observer, offsetx, offsety);
	}
}
