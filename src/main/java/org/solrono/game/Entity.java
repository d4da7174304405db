/*
 * Models a movable, drawable game object: a position and velocity kept inside a bounding region,
 * images drawn as cells of a sprite sheet, an optional hint label and an optional alpha composite.
 * Callers set the velocity or call accelerate. They then call move, which advances the position
 * and bounces off the region's edges. collide and getCollidedDirection swap velocities with
 * another entity and classify how the two overlap. The entity observes its own images, so width
 * and height fill in once an image finishes loading. Its numeric state round-trips through
 * toString and fromString or through write and read, and precedes orders entities by top edge,
 * then x.
 */
package org.solrono.game;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.solrono.doc.Scanner;

/** The <code>Entity</code> class contains code needed for managing objects
in a game.

@see Game*/
public class Entity implements Cloneable, ImageObserver, Sortable {

    /**
     * Life states kept in state; within this class only DEAD is acted on, by kill and isAlive.
     */
    public static final int SLEEPING = 0;
    public static final int WANDERING = 1;
    public static final int SEEKING = 2;
    public static final int DEAD = 3;

    /**
     * Compass directions numbered clockwise from NORTH; setCollisionDirection wraps larger values
     * into this 0 to 7 range.
     */
    public static final int NORTH = 0;
    public static final int NORTHEAST = 1;
    public static final int EAST = 2;
    public static final int SOUTHEAST = 3;
    public static final int SOUTH = 4;
    public static final int SOUTHWEST = 5;
    public static final int WEST = 6;
    public static final int NORTHWEST = 7;

    /**
     * Results of getCollidedDirection when the other box lies wholly inside this one, or when none
     * of its edge tests match.
     */
    public static final int CENTER = -1;
    public static final int NODIRECTION = -2;

    /** Location of the entity on the x-axis. */
    protected double locX = 0;

    /** Location of the entity on the y-axis. */
    protected double locY = 0;

    /** The width of the entity. */
    protected int width = 0;

    /** The height of the entity. */
    protected int height = 0;

    /** The lowest x-value the entity can reach. */
    protected int minX = 0;

    /** The lowest y-value the entity can reach. */
    protected int minY = 0;

    /** The highest x-value the entity can reach. */
    protected int maxX = 100;

    /** The highest y-value the entity can reach. */
    protected int maxY = 100;

    /** The velocity of the entity in the x direction. */
    protected double Vx = 0;

    /** The velocity of the entity in the y direction. */
    protected double Vy = 0;

    /** The mass of the entity. */
    protected double mass = 100;

    /** Whether or not the entity is visible. */
    protected boolean visible = true;

    /** Whether or not the entity is capable of be selected. */
    protected boolean selectable = true;

    /**
     * Set by collide on the entity it is called on, and cleared by every move.
     */
    protected boolean collided = false;

    protected int collisionDirection;

    /**
     * New entities start out WANDERING.
     */
    protected int state = WANDERING;

    /**
     * calcSize reads index 0 and drawFrame draws index currentImg, so a non-null array needs at
     * least one element.
     */
    protected Image theImgs[];

    protected Sound theSnds[];

    protected int currentImg = 0;

    protected boolean showHint = false;

    protected String hint = "";

    /**
     * When non-null, drawFrame paints with this composite, e.g. for translucency.
     */
    protected AlphaComposite ac = null;
    
    protected int rows = 1;
    protected int columns = 1;
    
    /**
     * Cell of the sprite sheet that drawFrame draws; each cell is width by height pixels.
     */
    protected int currentColumn = 0;
    protected int currentRow = 0;

    public Entity() {}

    public Entity(int xBnd, int yBnd) {
        maxX = xBnd;
        maxY = yBnd;
    }

    /**
     * A null image or sound gives a null array rather than a one-element array holding null.
     */
    public Entity(int xBnd, int yBnd, Image srcImg, Sound srcSnd) {
        maxX = xBnd;
        maxY = yBnd;

        Image imgs[] = null;
        Sound snds[] = null;

        if (srcImg != null) {
            imgs = new Image[1];
            imgs[0] = srcImg;
        }

        if (srcSnd != null) {
            snds = new Sound[1];
            snds[0] = srcSnd;
        }

        setResources(imgs, snds);
        calcSize();
    }

    public Entity(int xBnd, int yBnd, Image srcImgs[], Sound srcSnds[]) {
        maxX = xBnd;
        maxY = yBnd;
        setResources(srcImgs, srcSnds);
        calcSize();
    }

    /**
     * getWidth and getHeight return -1 while the image is still loading; the old size is then
     * kept, and imageUpdate fills it in later because this entity is passed as the observer.
     */
    public void calcSize() {
        if (theImgs == null)
            return;

        // We need to check if the image is ready,
        // if not, we need to manage its data
        int w = theImgs[0].getWidth(this);
        int h = theImgs[0].getHeight(this);

        if (w != -1)
            width = w;

        if (h != -1)
            height = h;
    }

    /**
     * Shallow copy: the image and sound arrays and the composite are shared with the clone.
     */
    public synchronized Object clone() {
        try {
            Entity c = (Entity) super.clone();
            return c;
        } catch (CloneNotSupportedException e) { }

        // Reached only if cloning fails, which implementing Cloneable rules out.
        throw new InternalError();
    }

    public Rectangle getBoundingBox() {
        // Casting truncates the position, so an x of 12.9 gives 12 and -0.5 gives 0.
        return new Rectangle((int) locX, (int) locY, width, height);
    }

    public void setBounds(int aMinX, int aMinY, int aMaxX, int aMaxY) {
        minX = aMinX;
        minY = aMinY;
        maxX = aMaxX;
        maxY = aMaxY;
    }

    public boolean isCollided() {
        return collided;
    }

    public void setCollided(boolean madeCollision) {
        collided = madeCollision;
    }

    public void setCollisionDirection(int dir) {
        // Values above NORTHWEST wrap, e.g. 9 becomes 1 (NORTHEAST); negative values such as
        // CENTER are stored unchanged.
        if (dir > NORTHWEST)
            dir = dir % 8;

        collisionDirection = dir;
    }

    public int getCollisionDirection() {
        return collisionDirection;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public void setSelectable(boolean value) {
        selectable = value;
    }

    public boolean getSelectable() {
        return selectable;
    }

    /**
     * Recomputes the size from the first image immediately.
     */
    public void setResources(Image srcImgs[], Sound srcSnds[]) {
        theImgs = srcImgs;
        theSnds = srcSnds;
        calcSize();
    }

    public void setState(int value) {
        state = value;
    }

    public int getState() {
        return state;
    }

    public double getLocX() {
        return locX;
    }

    public double getLocY() {
        return locY;
    }

    public double getVx() {
        return Vx;
    }

    public double getVy() {
        return Vy;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String aHint) {
        hint = aHint;
    }

    public void setWidth(int w) {
        width = w;
    }

    public void setHeight(int h) {
        height = h;
    }

    public void setShowHint(boolean value) {
        showHint = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAlive() {
        return (state != DEAD);
    }

    public boolean isShowingHint() {
        return showHint;
    }

    public boolean clickedInside(int wX, int wY) {
        // Includes the right and bottom edges and uses the unrounded position, unlike inside: with
        // locX 10 and width 20, x 30 counts here but not in inside.
        return (locX <= wX && wX <= locX+width &&
                locY <= wY && wY <= locY+height);
    }

    public boolean inside(int wX, int wY) {
        return getBoundingBox().contains(wX, wY);
    }

    public boolean inside(Rectangle rect) {
        return getBoundingBox().intersects(rect);
    }

    public void place(double x, double y) {
        locX = x;
        locY = y;
    }

    /**
     * Each axis is handled separately. Inside the allowed range the position advances by time
     * times velocity. Outside it, the entity is snapped back to the nearest edge without advancing
     * that tick, and the velocity is reversed only if it still points outward. E.g. with minX 0,
     * maxX 100, width 10, x 95 and Vx 3: 95 exceeds 90, so Vx becomes -3 and locX moves by -5 to
     * 90.
     */
    public void move(double time) {
        Rectangle bnds = getBoundingBox();

        if (bnds.x >= minX && bnds.x <= maxX-bnds.width)
            locX += time*Vx;
        else {
            if ((bnds.x < minX && Vx < 0) ||
                    (bnds.x > maxX-bnds.width && Vx > 0))
                Vx = -Vx;

            locX += (bnds.x < minX ? minX-bnds.x : maxX-bnds.width-bnds.x);
        }

        if (bnds.y >= minY && bnds.y <= maxY-bnds.height)
            locY += time*Vy;
        else {
            if ((bnds.y < minY && Vy < 0) ||
                    (bnds.y > maxY-bnds.height && Vy > 0))
                Vy = -Vy;

            locY += (bnds.y < minY ? minY-bnds.y : maxY-bnds.height-bnds.y);
        }

        // Clearing here means isCollided reports only collisions found since the last move.
        collided = false;
    }

    public void setVelocity(double xcomp, double ycomp) {
        Vx = xcomp;
        Vy = ycomp;
    }

    public void accelerate(double time, double Ax, double Ay) {
        setVelocity(Vx+Ax*time, Vy+Ay*time);
    }

    /**
     * Speeds up along the current direction of travel by magA per unit time. E.g. velocity (3, 4)
     * has length 5, so the unit vector is (0.6, 0.8); with magA 10 and time 1 the new velocity is
     * (9, 12).
     */
    public void accelerate(double time, double magA) {
        double ux = 0, uy = 0;

        // At rest there is no direction, so one axis and one sign are picked at random, each with
        // even odds.
        if (Vx == 0 && Vy == 0) {
            int sign = 1;
            if (Math.random() > 0.5)
                sign = -sign;

            if (Math.random() > 0.5)
                ux = sign;
            else
                uy = sign;
        } else {
            double magV = Math.sqrt(Vx*Vx+Vy*Vy);
            ux = Vx/magV;
            uy = Vy/magV;
        }

        setVelocity(Vx+ux*magA*time, Vy+uy*magA*time);
    }

    /**
     * Overlap is tested on bounding boxes; an invisible entity on either side means no collision.
     */
    public boolean collide(Entity object) {
        Rectangle rect = getBoundingBox();

        if (!visible || !object.visible)
            return false;

        if (object.inside(rect)) {
            // Collision

            double x = Vx, y = Vy;

            // Velocities for elastic collisions
            {
                // The two entities exchange velocities, with mass not taken into account; only
                // this entity is marked collided.
                Vx = object.Vx;
                Vy = object.Vy;

                object.Vx = x;
                object.Vy = y;
            }

            collided = true;

            return true;
        } else
            return false;
    }

    /**
     * Classifies where the other entity's box overlaps this one by which of its four corners fall
     * inside this box. Sides are tried in the order west, east, north, south, and the first whose
     * edge test matches decides the result.
     */
    public int getCollidedDirection(Entity object) {
        Rectangle ob = object.getBoundingBox();
        Rectangle b = getBoundingBox();
        Point oNE = new Point(ob.x+ob.width, ob.y);
        Point oSE = new Point(ob.x+ob.width, ob.y+ob.height);
        Point oSW = new Point(ob.x, ob.y+ob.height);
        Point oNW = new Point(ob.x, ob.y);

        // All four corners inside means the other box lies wholly within this one.
        if (inside(oNE.x, oNE.y) && inside(oSE.x, oSE.y) &&
                inside(oSW.x, oSW.y) && inside(oNW.x, oNW.y))
            return CENTER;

        // West case: the other box straddles this box's left edge but ends before its right edge.
        // Its east corners decide: both or neither inside gives WEST, only the top one gives
        // SOUTHWEST, only the bottom one gives NORTHWEST.
        if ((oNW.x < b.x && b.x < oNE.x) && (oNE.x < b.x+b.width)) {
            // West
            if (inside(oNE.x, oNE.y)) {
                if (inside(oSE.x, oSE.y))
                    return WEST;
                else
                    return SOUTHWEST;
            } else {
                if (inside(oSE.x, oSE.y))
                    return NORTHWEST;
                else
                    return WEST;
            }
        } else if ((b.x < oNW.x && oNW.x < b.x+b.width) && (b.x+b.width < oNE.x)) {
            // East
            if (inside(oNW.x, oNW.y)) {
                // East case: the other box straddles this box's right edge. Its west corners
                // decide the same way, giving EAST, SOUTHEAST or NORTHEAST.
                if (inside(oSW.x, oSW.y))
                    return EAST;
                else
                    return SOUTHEAST;
            } else {
                if (inside(oSW.x, oSW.y))
                    return NORTHEAST;
                else
                    return EAST;
            }
        } else if (oNW.y < b.y && b.y < oSW.y) {
            // North
            if (inside(oSW.x, oSW.y)) {
                // North case: the other box straddles this box's top edge. Its bottom corners
                // decide, giving NORTH, NORTHEAST or NORTHWEST.
                if (inside(oSE.x, oSE.y))
                    return NORTH;
                else
                    return NORTHEAST;
            } else {
                if (inside(oSE.x, oSE.y))
                    return NORTHWEST;
                else
                    return NORTH;
            }
        } else if (oNW.y < b.y+b.height && b.y+b.height < oSW.y) {
            // South
            if (inside(oNW.x, oNW.y)) {
                // South case: the other box straddles this box's bottom edge. Its top corners
                // decide, giving SOUTH, SOUTHEAST or SOUTHWEST.
                if (inside(oNE.x, oNE.y))
                    return SOUTH;
                else
                    return SOUTHEAST;
            } else {
                if (inside(oNE.x, oNE.y))
                    return SOUTHWEST;
                else
                    return SOUTH;
            }
        }

        // Reached when none of the four edge tests match.
        return NODIRECTION;
    }

    public void kill() {
        state = DEAD;
    }

    public void draw(Graphics g, ImageObserver observer) {
        draw(g, observer, 0, 0);
    }

    public void draw(Graphics g, ImageObserver observer, int offsetx, int offsety) {
        drawFrame(g, observer, offsetx, offsety);

        if (showHint)
            drawHint(g, offsetx, offsety);
    }

    public synchronized void drawFrame(Graphics g, ImageObserver observer) {
        drawFrame(g, observer, 0, 0);
    }

    public synchronized void drawFrame(Graphics g, ImageObserver observer,
                                       int offsetx, int offsety) {
        // The graphics composite is saved before ac is applied and restored afterwards, so later
        // drawing on the same Graphics is unaffected.
        Composite oldAc = null;
        Composite curAc = ac;
        if (curAc != null && g instanceof Graphics2D) {
            oldAc = ((Graphics2D) g).getComposite();
            ((Graphics2D) g).setComposite(curAc);
        }

        // Copies one sprite-sheet cell. The source rectangle is offset by the current column and
        // row times the entity size, e.g. width and height 32 with column 2 and row 1 take pixels
        // (64, 32) to (96, 64).
        g.drawImage(theImgs[currentImg],
        offsetx+(int)locX, offsety+(int)locY,
                offsetx+(int)locX+width, offsety+(int)locY+height,
                currentColumn*width, currentRow*height,
                (currentColumn+1)*width, (currentRow+1)*height,
                observer);

        if (oldAc != null && g instanceof Graphics2D)
            ((Graphics2D) g).setComposite(oldAc);
    }

    public void drawHint(Graphics g) {
        drawHint(g, 0, 0);
    }

    public void drawHint(Graphics g, int offsetx, int offsety) {
        Color oldColor = g.getColor();
        g.setColor(Color.gray);

        // The hint is anchored at the entity's horizontal middle, 9 pixels above its top, in
        // 10-point bold serif.
        Game.drawMessage(g, getHint(), new Font("Serif", Font.BOLD, 10),
        (int)(locX+(width/2))+offsetx, (int)(locY-9)+offsety);

        g.setColor(oldColor);
    }

    public void drawShadow(Graphics g, int offsetx, int offsety) {
        Color oldColor = g.getColor();
        // Black at alpha 16 out of 255 draws a faint oval shadow that fills the bounding box.
        g.setColor(new Color(0, 0, 0, 16));

        Rectangle bnds = getBoundingBox();
        g.fillOval(bnds.x+offsetx, bnds.y+offsety, bnds.width, bnds.height);

        g.setColor(oldColor);
    }

    public void drawBoundingBox(Graphics g, int offsetx, int offsety) {
        Color oldColor = g.getColor();
        g.setColor(Color.gray);

        Rectangle rect = getBoundingBox();
        g.drawRect(rect.x+offsetx, rect.y+offsety, rect.width, rect.height);

        g.setColor(oldColor);
    }

    public void setAlphaComposite(float alpha) {
        // SRC_OVER blends the image over what is already drawn, scaled by alpha.
        setAlphaComposite(AlphaComposite.SRC_OVER, alpha);
    }

    public synchronized void setAlphaComposite(AlphaComposite a) {
        ac = a;
    }

    public synchronized void setAlphaComposite(int rule, float alpha) {
        ac = AlphaComposite.getInstance(rule, alpha);
    }

    public AlphaComposite getAlphaComposite() {
        return ac;
    }

    /**
     * Called by the image loader as data arrives; width or height is recorded only when its flag
     * says that value is now known.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
        // Record the image dimensions once they become available
        if ((infoflags & WIDTH) != 0)
            width = w;

        if ((infoflags & HEIGHT) != 0)
            height = h;

        // Returning false tells the image producer that no further updates are wanted.
        return false;
    }

    public String toString() {
        // Fields are space-separated, in the same order fromString reads them back; images,
        // sounds, hint and composite are left out.
        return locX+" "+locY+" "+width+" "+height+" "+minX+" "+minY+" "+maxX+" "+maxY+" "+Vx+" "+Vy+" "+mass+" "+visible+" "+selectable+" "+collided+" "+collisionDirection+" "+state+" "+currentImg;
    }

    /**
     * Reads fields in the order toString writes them; any other order would put values into the
     * wrong fields.
     */
    public void fromString(Scanner in) {
        locX = in.readDouble();
        locY = in.readDouble();
        width = in.readInt();
        height = in.readInt();
        minX = in.readInt();
        minY = in.readInt();
        maxX = in.readInt();
        maxY = in.readInt();
        Vx = in.readDouble();
        Vy = in.readDouble();
        mass = in.readDouble();
        setVisible(in.readBoolean());
        setSelectable(in.readBoolean());
        collided = in.readBoolean();
        collisionDirection = in.readInt();
        state = in.readInt();
        currentImg = in.readInt();
    }

    /**
     * Must mirror write field by field and type by type, because the binary stream has no field
     * markers.
     */
    public void read(DataInputStream fin) throws IOException {
        locX = fin.readDouble();
        locY = fin.readDouble();
        width = fin.readInt();
        height = fin.readInt();
        minX = fin.readInt();
        minY = fin.readInt();
        maxX = fin.readInt();
        maxY = fin.readInt();
        Vx = fin.readDouble();
        Vy = fin.readDouble();
        mass = fin.readDouble();
        setVisible(fin.readBoolean());
        setSelectable(fin.readBoolean());
        collided = fin.readBoolean();
        collisionDirection = fin.readInt();
        state = fin.readInt();
        currentImg = fin.readInt();
    }

    public void write(DataOutputStream fout) throws IOException {
        fout.writeDouble(locX);
        fout.writeDouble(locY);
        fout.writeInt(width);
        fout.writeInt(height);
        fout.writeInt(minX);
        fout.writeInt(minY);
        fout.writeInt(maxX);
        fout.writeInt(maxY);
        fout.writeDouble(Vx);
        fout.writeDouble(Vy);
        fout.writeDouble(mass);
        fout.writeBoolean(visible);
        fout.writeBoolean(selectable);
        fout.writeBoolean(collided);
        fout.writeInt(collisionDirection);
        fout.writeInt(state);
        fout.writeInt(currentImg);
    }

    /**
     * Orders entities by the top edge of their bounding box, breaking ties by x. E.g. an entity at
     * y 10 precedes one at y 20, and at equal y the smaller x comes first. Returns false for
     * anything that isn't an Entity.
     */
    public boolean precedes(Object b) {
        if (!(b instanceof Entity))
            return false;

        int y = getBoundingBox().y;
        int by = ((Entity) b).getBoundingBox().y;

        if (y == by)
            return (getLocX() < ((Entity) b).getLocX());
        else
            return (y < by);
    }
}
