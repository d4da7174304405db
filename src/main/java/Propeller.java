/*
 * Defines a game entity that pushes other entities along its blow direction and animates from a
 * grid of 64-pixel frames. Its life runs from sleeping to wandering, then disappearing, then dead.
 * wander() starts that run and the whir sound, move() counts down the wander time, and
 * disappearingMove() fades the image before stopping the sound. collide() is where the push
 * happens, and write() and read() save and restore the counters and blow settings after the Entity
 * fields.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.solrono.game.Entity;
import org.solrono.game.Sound;

public class Propeller
	extends Entity
{
	public static final int DISAPPEARING = 4;
	public static final double MAXVELOCITY = 10;

	public static final int DISAPPEARINGDELAY = 20;
	public static final int WANDERDELAY = 60;

	protected int disappearingIteration = DISAPPEARINGDELAY;
	protected int wanderIteration = WANDERDELAY;

	protected int rotSpeed = 1;

	protected int blowDirection = WEST;
	protected double blowSpeed = 4;

	protected int rows;
	protected int columns;
	protected int drawIteration = 0;

	public Propeller()
	{
		super();
		mass = 1;
	}

	public Propeller(int xBnd, int yBnd)
	{
		super(xBnd, yBnd);
		mass = 1;
	}

	public Propeller(int xBnd, int yBnd, Image srcImg, Sound srcSnd)
	{
		super(xBnd, yBnd, srcImg, srcSnd);
		mass = 1;
	}

	public Propeller(int xBnd, int yBnd, Image[] srcImgs, Sound[] srcSnds)
	{
		super(xBnd, yBnd, srcImgs, srcSnds);
		mass = 1;
	}

	public Propeller(int xBnd, int yBnd, Image[] srcImgs, Sound[] srcSnds, int aRotSpeed)
	{
		this(xBnd, yBnd, srcImgs, srcSnds);
		rotSpeed = aRotSpeed;
	}

	public void calcSize()
	{
		// Frames are fixed at 64 by 64, so rows and columns count how many fit in the first image.
		// draw() divides by columns, so this must run first, with an image at least 64 pixels
		// wide.
		height = 64;
		width = 64;

		rows = theImgs[0].getHeight(this) / height;
		columns = theImgs[0].getWidth(this) / width;
	}

	public Rectangle getBoundingBox()
	{
		int x = (int) locX;
		int y = (int) locY;
		int w = width;
		int h = height;

		// For WEST only the left 15 pixels count, and for EAST only the right 15. With locX 100
		// and width 64, EAST gives x 149 and w 15. Other directions keep the full frame.
		switch (blowDirection)
		{
			case WEST:
				w = 15;
				break;
			case EAST:
				x += width - 15;
				w = 15;
				break;
		}

		return new Rectangle(x, y, w, h);
	}

	public boolean isVisible()
	{
		return (state != DISAPPEARING) && visible;
	}

	public void loopWhirSound()
	{
		if ((theSnds != null) && (theSnds.length > 0) && (theSnds[0] != null))
			theSnds[0].loop();
	}

	public void stopWhirSound()
	{
		if ((theSnds != null) && (theSnds.length > 0) && (theSnds[0] != null))
			theSnds[0].stop();
	}

	public void sleep()
	{
		state = SLEEPING;
		setAlphaComposite(.9f);
	}

	public void wander()
	{
		state = WANDERING;
		setAlphaComposite(null);
		loopWhirSound();
	}

	public void kill()
	{
		state = DISAPPEARING;
	}

	public boolean collide(Entity object)
	{
		if (state == SLEEPING) return false;

		Rectangle rect;
		switch (blowDirection)
		{
			case EAST:
			case WEST:
				// The push zone is a band across the whole world at the propeller's height for
				// EAST and WEST, and a full-height column for NORTH and SOUTH, so an object is
				// blown from any distance in that band.
				rect = new Rectangle(0, (int) locY, maxX, height);
				break;
			case NORTH:
			case SOUTH:
				rect = new Rectangle((int) locX, 0, width, maxY);
				break;
			default:
				rect = getBoundingBox();
		}

		if ((isVisible()) && (object.isVisible()) && (object.inside(rect)))
		{
			double amag = 1.;
			double ux = 0.;
			double uy = 0.;
			// ux and uy form a unit push vector. If the object already moves faster than blowSpeed
			// along it, its velocity is clamped and amag drops to 0. Blowing WEST at 4, a vx of -6
			// becomes -4 with no extra push.
			switch (blowDirection)
			{
				case EAST:
					ux = 1.;
					if (object.getVx() > blowSpeed)
					{
						amag = 0.;
						object.setVelocity(blowSpeed, object.getVy());
					}
					break;
				case WEST:
					ux = -1.;
					if (object.getVx() < -blowSpeed)
					{
						amag = 0.;
						object.setVelocity(-blowSpeed, object.getVy());
					}
					break;
				case NORTH:
					uy = -1.;
					if (object.getVy() < -blowSpeed)
					{
						amag = 0.;
						object.setVelocity(object.getVx(), -blowSpeed);
					}
					break;
				case SOUTH:
					uy = 1.;
					if (object.getVy() > blowSpeed)
					{
						amag = 0.;
						object.setVelocity(object.getVx(), blowSpeed);
					}
					break;
			}

			object.accelerate(1., amag * ux, amag * uy);
			object.setCollided(true);
			collided = true;

			// A locked Leaf hit by the air is unlocked, and it makes its unpop sound only when
			// unlock() reports success.
			if ((object instanceof Leaf) && (((Leaf) object).isLocked()))
			{
				if (((Leaf) object).unlock())
					((Leaf) object).unpopSound();
			}

			return true;
		}

		return false;
	}

	/**
	*  Move the entity one iteration
	*/
	public void move(double time)
	{
		switch (state)
		{
			// WANDERING has no break, so it falls into default and still moves. The kill() after
			// 60 wandering moves only takes effect on the next call.
			case WANDERING:
				wanderIteration--;
				if (wanderIteration <= 0)
					kill();

			default:
				super.move(time);
				break;

			case DISAPPEARING:
				disappearingMove(time);
				break;
		}
	}

	protected void disappearingMove(double time)
	{
		// The fade lasts 20 calls, with alpha going 19/20, 18/20 and so on down to 0. The next
		// call sets DEAD and stops the whir. The entity keeps moving throughout.
		if (disappearingIteration > 0)
		{
			disappearingIteration--;
			setAlphaComposite(((float) disappearingIteration / Propeller.DISAPPEARINGDELAY));
		}
		else
		{
			setAlphaComposite(null);
			state = DEAD;
			stopWhirSound();
		}

		super.move(time);
	}

	public void setVelocity(double xcomp, double ycomp)
	{
		// The speed is capped at 10 and the direction kept: (12, 16) has magnitude 20 and is
		// scaled to (6, 8).
		double mag = Math.pow(xcomp*xcomp + ycomp*ycomp, 0.5);
		if (mag < MAXVELOCITY)
			super.setVelocity(xcomp, ycomp);
		else
			super.setVelocity(MAXVELOCITY*xcomp/mag, MAXVELOCITY*ycomp/mag);
	}

	public void draw(Graphics g, ImageObserver observer, int offsetx, int offsety)
	{
		// drawIteration is a flat frame index split into row and column. With 8 columns, index 11
		// is row 1, column 3.
		currentRow = drawIteration / columns;
		currentColumn = drawIteration - (currentRow * columns);

		drawFrame(g, observer, offsetx, offsety);

		// Frames advance only when not sleeping, and a rotSpeed of 0 also freezes them. The index
		// wraps at 2*columns-2, so with 8 columns it cycles through 0 to 13.
		if (state != SLEEPING)
			drawIteration += rotSpeed;
		if (drawIteration >= 2 * columns - 2)
			drawIteration = 0;
	}

	public int getRotSpeed()
	{
		return rotSpeed;
	}

	public void setRotSpeed(int value)
	{
		rotSpeed = value;
	}

	/*** I/O methods ***/

	public void write(DataOutputStream fout)
		throws IOException
	{
		// read() must take the fields in this same order after the Entity data, or the stream goes
		// out of step.
		super.write(fout);
		fout.writeInt(disappearingIteration);
		fout.writeInt(wanderIteration);
		fout.writeInt(rotSpeed);
		fout.writeInt(blowDirection);
		fout.writeDouble(blowSpeed);
	}

	public void read(DataInputStream fin)
		throws IOException
	{
		super.read(fin);
		disappearingIteration = fin.readInt();
		wanderIteration = fin.readInt();
		rotSpeed = fin.readInt();
		blowDirection = fin.readInt();
		blowSpeed = fin.readDouble();
	}
}
