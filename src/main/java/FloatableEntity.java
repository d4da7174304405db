/*
 * Adds a height above the ground to an entity, pulled down by a constant vertical acceleration.
 * Each move first updates height and vertical speed, then runs the base movement. When height
 * drops below zero, the entity is reset to the ground and stopped. Drawing lifts the frame by its
 * height and adds a shadow while it is airborne.
 */
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

import org.solrono.game.Entity;
import org.solrono.game.Sound;

public class FloatableEntity extends Entity 
{
	/**
	 * Vertical acceleration per time unit. Inside draw and drawFrame, the Graphics parameter named
	 * g hides this field.
	 */
	protected float g = (float)-0.1;
	protected double locZ = 0;
	protected double Vz = 0;
	
	public FloatableEntity () {
		super();
	}

	public FloatableEntity (int xBnd, int yBnd) {
		super(xBnd,yBnd);
	}

	public FloatableEntity (int xBnd, int yBnd, Image srcImg, Sound srcSnd) {
		super(xBnd,yBnd,srcImg,srcSnd);
	}
	
	public FloatableEntity (int xBnd, int yBnd, Image[] srcImgs, Sound[] srcSnds) {
		super(xBnd,yBnd,srcImgs,srcSnds);
	}

	public void place (double x, double y, double z) {
		this.locX = x;
		this.locY = y;
		this.locZ = z;
	}

	/**
	 * Gravity is applied before the height update. Example: locZ=0, Vz=1, time=1 gives Vz=0.9 and
	 * locZ=0.9. A negative height is only corrected on the next call, which zeroes all three
	 * velocities.
	 */
	public void moveZ (double time)
	{
		accelerate(time,0,0,g);
		
		if(locZ >= 0)
			locZ += time*Vz;
		else {
			Vz = Vy = Vx = 0;
			locZ = 0;
		}
	}
	
	public void move (double time)
	{
		moveZ(time);
		super.move(time);
	}
	
	public void accelerate (double time, double Ax, double Ay, double Az)
	{
		setVelocity(Vx+Ax*time,Vy+Ay*time,Vz+Az*time);
	}

	public void setVelocity (double xcomp, double ycomp, double zcomp) {
		setVelocity(xcomp,ycomp);
		this.Vz = zcomp;
	}

	public void draw (Graphics g, ImageObserver observer, int offsetx, int offsety)
	{
		// Do this before we draw floating frame
		if(locZ > 0)
			drawShadow(g,offsetx,offsety);
		
		drawFrame(g,observer,offsetx,offsety);
	}
	
	public synchronized void drawFrame (Graphics g, ImageObserver observer, int offsetx, int offsety)
	{
	    // Save old composite mode
	    Composite oldAc = null;
	    if(ac != null && g instanceof Graphics2D) {
		oldAc = ((Graphics2D)g).getComposite();
		((Graphics2D)g).setComposite(ac);
	    }
		
		// The source rectangle picks one width-by-height cell at currentColumn and currentRow. The
		// destination is shifted up by locZ.
		g.drawImage(theImgs[currentImg],(int)locX+offsetx,(int)(locY-locZ)+offsety,(int)locX+width+offsetx,(int)(locY-locZ)+height+offsety,currentColumn*width,currentRow*height,(currentColumn+1)*width,(currentRow+1)*height,observer);

	    // Restore composite mode
	    if(ac != null && g instanceof Graphics2D) ((Graphics2D)g).setComposite(oldAc);
	}

}
