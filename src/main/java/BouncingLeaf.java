/*
 * A leaf that bounces off the edges of its bounds instead of leaving them. Each constructor runs
 * setupValues after the superclass constructor, which raises maxVelocity to 50. The empty
 * checkBoundary replaces the inherited one, so wanderMove handles all edge behaviour. Each axis
 * moves freely while the bounding box is inside [min, max - size]. Once the box is outside on an
 * axis, that axis is pushed back.
 */
import java.awt.Rectangle;

import org.solrono.game.Sound;

/** A leaf that bounces around the canvas. */
public class BouncingLeaf extends Leaf {
	public BouncingLeaf() {
		super();
		setupValues();
	}

	public BouncingLeaf(int xBnd, int yBnd) {
		super(xBnd, yBnd);
		setupValues();
	}

	public BouncingLeaf(int xBnd, int yBnd, java.awt.Image srcImg, Sound srcSnd) {
		super(xBnd, yBnd, srcImg, srcSnd);
		setupValues();
	}

	public BouncingLeaf(int xBnd, int yBnd, java.awt.Image[] srcImgs, Sound[] srcSnds) {
		super(xBnd, yBnd, srcImgs, srcSnds);
		setupValues();
	}

	public BouncingLeaf(int xBnd, int yBnd, java.awt.Image[] srcImgs, Sound[] srcSnds, int aType, int aEdge, int aColor, int aRotSpeed, long aMaxColorTransitionTime, long aMaxRotationTransitionTime) {
		super(xBnd, yBnd, srcImgs, srcSnds, aType, aEdge, aColor, aRotSpeed, aMaxColorTransitionTime, aMaxRotationTransitionTime);
		setupValues();
	}

	/** Sets the max velocity. */
	protected void setupValues() {
		maxVelocity = 50;
	}

	protected void checkBoundary() {
	};

	/** Moves the leaf in its heading and speed, bouncing off the edges. */
	protected void wanderMove(double time) {
		Rectangle bnds = getBoundingBox();
		if (bnds.x >= minX && bnds.x <= maxX - bnds.width) {
			locX += time * Vx;
		} else {
			// Flips the sign only while the velocity still points outward, so a leaf already
			// heading back in is not turned around again.
			if ((bnds.x < minX && Vx < 0) || (bnds.x > maxX - bnds.width && Vx > 0)) {
				Vx = -Vx;
			}
			// Snaps the box onto the edge it crossed. For example, with minX 0 and bnds.x -5, locX
			// grows by 5.
			locX += (bnds.x < minX) ? (minX - bnds.x) : (maxX - bnds.width - bnds.x);
		}
		if (bnds.y >= minY && bnds.y <= maxY - bnds.height) {
			locY += time * Vy;
		} else {
			// Gravity is taken off Vy before the outward test, so the bounce uses the adjusted
			// speed.
			Vy += -BouncingGame.g;
			if ((bnds.y < minY && Vy < 0) || (bnds.y > maxY - bnds.height && Vy > 0)) {
				Vy = -Vy;
			}
			locY += time * Vy;
		}
		collided = false;
	}
}
