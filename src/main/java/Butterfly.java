import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.IOException;

import org.solrono.game.Entity;
import org.solrono.game.EntityVector;
import org.solrono.game.Sound;

/** A butterfly that wanders around and changes the color or rotation speed of the leaves it flies into, unlocking locked ones. */
public class Butterfly extends FloatableEntity {
	/**
	 * Extra movement states. They must differ from SLEEPING, WANDERING and DEAD, since move()
	 * switches on all of them.
	 */
	public static final int DISAPPEARING = 4;
	public static final int EVADE = 5;
	/**
	 * Static, so every butterfly evades the same point.
	 */
	protected static int evadePtX = 0, evadePtY = 0;
	/**
	 * While wandering, an accumulated thrust impulse above this sends the butterfly to sleep.
	 */
	protected static final double MAXTHRUSTIMPULSE = 0.75;
	protected boolean thrustSet = true;
	protected double thrustx = 0.0, thrusty = 0.0, thrustz = 0.0;
	protected double thrustImpulse = 0.0;
	protected int touches = 0;
	/**
	 * Touches 5 to 8 each trigger evade(), and the 9th touch kills the butterfly.
	 */
	protected int maxTouches = 8;
	protected int drawDelay = 0;
	protected int drawIteration = 0;
	protected int currentFrame = 0;
	public static final int DISAPPEARINGDELAY = 20;
	/**
	 * Counts down while fading. Alpha is the remaining count over 20, so 10 gives 0.5. The state
	 * becomes DEAD on the tick after the count reaches 0.
	 */
	protected int disappearingIteration = DISAPPEARINGDELAY;
	public static final int WANDERDELAY = 300;
	/**
	 * Decremented only while wandering; at 0 the butterfly is killed.
	 */
	protected int wanderIteration = WANDERDELAY;
	/**
	 * Leaves currently overlapping this butterfly. Each leaf gets one colour or speed change per
	 * overlap and is removed once it is no longer inside.
	 */
	protected EntityVector collidedEntities = new EntityVector();

	/** Frame indices of the right- and left-facing animations. */
	public static final int BUTTERFLYRIGHT = 0;
	/**
	 * Frames 0 to 31 face right and frames 32 to 63 face left; BUTTERFLYF is the last left-facing
	 * frame.
	 */
	public static final int BUTTERFLYLEFT = 32;
	public static final int BUTTERFLYF = 63;

	public Butterfly() {
		super();
		// mass scales thrustImpulse. With g at 0, the ground-lift thrust in wanderMove never fires
		// and the vertical thrust term is 0.
		mass = 0.005;
		g = 0;
	}

	public Butterfly(int xBnd, int yBnd) {
		super(xBnd, yBnd);
		mass = 0.005;
		g = 0;
	}

	public Butterfly(int xBnd, int yBnd, java.awt.Image srcImg, Sound srcSnd) {
		super(xBnd, yBnd, srcImg, srcSnd);
		mass = 0.005;
		g = 0;
	}

	public Butterfly(int xBnd, int yBnd, java.awt.Image[] srcImgs, Sound[] srcSnds) {
		super(xBnd, yBnd, srcImgs, srcSnds);
		mass = 0.005;
		g = 0;
	}

	/** Obtains size from the image corresponding to the row and column scales. */
	public void calcSize() {
		// Frames are fixed at 64 by 64. rows times columns must reach 64 to hold frames 0 to 63,
		// for example a 512 by 512 sheet gives 8 by 8.
		height = 64;
		width = 64;
		rows = theImgs[0].getHeight(this) / height;
		columns = theImgs[0].getWidth(this) / width;
	}

	/** Is this entity visible? */
	public boolean isVisible() {
		// Fading butterflies count as invisible, so collisions ignore them.
		return (state != DISAPPEARING && visible);
	}

	/** Is this entity selectable? */
	public boolean getSelectable() {
		return (selectable && state != DISAPPEARING);
	}

	/** Sets the butterfly to sleep. */
	public void sleep() {
		state = SLEEPING;
		// A delay of 2 advances the animation only on every third draw.
		drawDelay = 2;
	}

	/** Process the butterfly's sleeping movement - if still above ground level, keeps moving; once the thrust impulse is used up, starts wandering again. */
	protected void sleepMove(double time) {
		// Drains 0.005 per tick, so an impulse of 0.75 lasts 150 ticks. After that the touch count
		// is cleared and the butterfly wanders again.
		if (locZ > 0) {
			super.move(time);
		}
		if (thrustImpulse > 0) {
			thrustImpulse -= 0.005;
		} else {
			touches = 0;
			wander();
		}
	}

	/** Sets the butterfly to wander. */
	public void wander() {
		state = WANDERING;
		drawDelay = 0;
	}

	/** Process the butterfly's wandering movement */
	protected void wanderMove(double time) {
		// thrustSet starts true, so random thrust is used only while it is false.
		if (!thrustSet) {
			if (locZ <= (height / 2) && g > 0) {
				thrust(0.5, 0.0, 0.0, Math.random());
			}
			thrust(0.5, Math.random() - 0.5, Math.random() - 0.5, -g);
		} else
			thrust(0.5, thrustx, thrusty, thrustz);

		super.move(time);

		// Each call adds mass times 0.5 times the summed absolute thrust components. A set thrust
		// of (1, 1, 0) adds 0.005 per tick and sleeps after about 150 ticks.
		if (thrustImpulse > MAXTHRUSTIMPULSE)
			sleep();

		wanderIteration--;
		if (wanderIteration <= 0)
			kill();
	}

	/** Sets the butterfly to disappear. When its animation is complete, it is no longer thought of as on the canvas. */
	public void kill() {
		state = DISAPPEARING;
		drawDelay = 2;
	}

	/** Sets the butterfly to evade the point specified in setEvadePoint(). */
	public void evade() {
		state = EVADE;
	}

	/** Process the butterfly's evading movement. */
	public void evadeMove(double time) {
		double dx = locX - evadePtX, dy = locY - evadePtY;
		double distanceSq = dx * dx + dy * dy;
		// Thrust pushes away from the point with strength 100 over the distance: at 50 pixels the
		// push has magnitude 2.
		double scale = 100.0 / distanceSq;
		thrust(1.0, dx * scale, dy * scale, -g);
		super.move(time);
		// The evading limit is 2.0, higher than the wandering limit, so evading runs longer before
		// sleep.
		if (thrustImpulse > 2.0) {
			sleep();
		}
	}

	/** Sets the point that evading butterflies move away from. */
	public static void setEvadePoint(int x, int y) {
		evadePtX = x;
		evadePtY = y;
	}

	/** Sets the thrust applied to the entity while it wanders. */
	public void setThrust(double tx, double ty, double tz) {
		thrustx = tx;
		thrusty = ty;
		thrustz = tz;
		thrustSet = true;
	}

	/** Touches the butterfly. It will be made to evade at a certain touch count, and to disappear at another touch count. */
	public void touch() {
		if (touches >= maxTouches) {
			kill();
			touches = 0;
		} else {
			if (touches >= maxTouches / 2)
				evade();

			touches++;
		}
	}

	/** Accelerates for a time and adds the resulting impulse to the thrust impulse. */
	public void thrust(double time, double Ax, double Ay, double Az) {
		accelerate(time, Ax, Ay, Az);
		// The impulse uses absolute components, so opposite thrusts add up instead of cancelling.
		thrustImpulse += mass * (Math.abs(Ax * time) + Math.abs(Ay * time) + Math.abs(Az * time));
	}

	/** Collides the butterfly with any other objects it hits. */
	public boolean collide(Entity object) {
		// Only wandering butterflies collide. In other states collidedEntities is left unchanged.
		if (state != WANDERING) {
			return false;
		} else {
			Rectangle rect = getBoundingBox();
			if (isVisible() && object.isVisible() && object.inside(rect)) {
				if (object instanceof Leaf && !collidedEntities.contains(object)) {
					// Each new overlap has an even chance of changing either colour or rotation
					// speed.
					if (Math.random() > 0.5)
						((Leaf)object).setTransitionColor(true);
					else
						((Leaf)object).setTransitionRotSpeed(true);
					collidedEntities.add(collidedEntities.size(), object);
					// The unpop sound plays only when unlock() returns true.
					if (((Leaf)object).isLocked() && ((Leaf)object).unlock()) {
						((Leaf)object).unpopSound();
					}
				}
				// Set on every overlapping tick, even for leaves already changed.
				object.setCollided(true);
				collided = true;
				return true;
			} else {
				if (collidedEntities.contains(object)) {
					collidedEntities.removeElement(object);
				}
				return false;
			}
		}
	}

	/** Moves the entity in its heading and speed. */
	public void move(double time) {
		switch (state) {
			case SLEEPING :
				sleepMove(time);
				break;

			case WANDERING :
				wanderMove(time);
				break;

			case DISAPPEARING :
				disappearingMove(time);
				break;

			case EVADE :
				evadeMove(time);
				break;

			default :
				super.move(time);
				break;
		}
	}

	/** Process the butterfly's disappearing movement - fades the butterfly out and, when the fade is over, sets the entity to the dead status. */
	protected void disappearingMove(double time) {
		if (disappearingIteration > 0) {
			disappearingIteration--;
			float alpha = (float)disappearingIteration / DISAPPEARINGDELAY;
			if (alpha > 1.0f)
				alpha = 1.0f;
			setAlphaComposite(alpha);
		} else {
			setAlphaComposite(null);
			state = DEAD;
		}
		// The butterfly keeps moving while it fades.
		super.move(time);
	}

	/** Sets the velocity of the Entity by changing its heading. */
	public void setVelocity(double xcomp, double ycomp) {
		super.setVelocity(xcomp, ycomp);
		// Keeps the same frame in the other half when facing flips: frame 35 moving right becomes
		// 3, and 3 moving left becomes 35. A Vx of 0 keeps the frame.
		if (Vx > 0 && currentFrame >= BUTTERFLYLEFT) {
			currentFrame = (currentFrame - BUTTERFLYLEFT) + BUTTERFLYRIGHT;
		} else if (Vx < 0 && currentFrame < BUTTERFLYLEFT) {
			currentFrame += BUTTERFLYLEFT;
		}
	}

	/** Draws the entity and advances its animation frame. */
	public void draw(Graphics g, ImageObserver observer, int offsetx, int offsety) {
		super.draw(g, observer, offsetx, offsety);

		// The frame is drawn on every call, but it advances only every drawDelay plus 1 calls.
		if (drawIteration < drawDelay) {
			drawIteration++;
			return ;
		} else
			drawIteration = 0;

		// Each direction loops within its own half of the frames.
		if (currentFrame == BUTTERFLYLEFT - 1)
			currentFrame = BUTTERFLYRIGHT;
		else if (currentFrame == BUTTERFLYF)
			currentFrame = BUTTERFLYLEFT;
		else
			currentFrame++;
	}

	/** Draws the entity at the current position at the current scale size at the table indices and alpha composite value. */
	public synchronized void drawFrame(Graphics g, ImageObserver observer, int offsetx, int offsety) {
		// With 8 columns, frame 35 is row 4, column 3.
		int j = currentFrame / columns;
		int i = currentFrame - j * columns;

		currentRow = j;
		currentColumn = i;

		Composite oldAc = null;
		if (ac != null && g instanceof Graphics2D) {
			oldAc = ((Graphics2D) g).getComposite();
			((Graphics2D) g).setComposite(ac);
		}
		// Height above ground raises the image on screen by locZ.
		int dPers = (int)(locY - locZ - height / 2);
		g.drawImage(theImgs[currentImg], (int)locX + offsetx, dPers + offsety, (int)locX + width + offsetx, dPers + height + offsety, currentColumn * width, currentRow * height, (currentColumn + 1) * width, (currentRow + 1) * height, observer);
		if (ac != null && g instanceof Graphics2D && oldAc != null)
			((Graphics2D) g).setComposite(oldAc);
	}

	/** Writes out Entity data. */
	public void write(java.io.DataOutputStream fout) throws IOException {
		// read must consume fields in exactly this order. Touches, currentFrame and drawDelay are
		// not written.
		super.write(fout);
		fout.writeBoolean(thrustSet);
		fout.writeDouble(thrustx);
		fout.writeDouble(thrusty);
		fout.writeDouble(thrustz);
		fout.writeDouble(thrustImpulse);
		fout.writeInt(disappearingIteration);
		fout.writeInt(wanderIteration);
	}

	/** Reads in Entity data. */
	public void read(java.io.DataInputStream fin) throws IOException {
		super.read(fin);
		thrustSet = fin.readBoolean();
		thrustx = fin.readDouble();
		thrusty = fin.readDouble();
		thrustz = fin.readDouble();
		thrustImpulse = fin.readDouble();
		disappearingIteration = fin.readInt();
		wanderIteration = fin.readInt();
	}

}
