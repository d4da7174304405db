/*
 * Groups other entities into an area that moves with its own location and draws them together.
 * Members keep their offsets from the field whenever it is placed or moved. Interlopers, added
 * directly or snapped inside an edge by moveInside, are also put in the entities list, which is
 * what draw sorts and paints. cleanup prunes dead entries from all three lists. Only the showBnds
 * flag is saved after the base state.
 */
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.solrono.game.Entity;
import org.solrono.game.EntityVector;
import org.solrono.game.Sound;

public class Field extends Entity 
{
	/**
	 * Entities carried along by place and move; they are not drawn unless they are also in
	 * entities.
	 */
	protected EntityVector members = new EntityVector();
	protected EntityVector interlopers = new EntityVector();
	/**
	 * The list that draw sorts and paints and that cleanup scans for dead entries.
	 */
	protected EntityVector entities = new EntityVector();
	protected boolean showBnds = false;
	protected String hint = "";

	public Field () {
		super();
	}

	public Field (int aWidth, int aHeight, int xBnd, int yBnd) {
		super(xBnd,yBnd);
		this.width = aWidth;
		this.height = aHeight;
	}

	public Field (int xBnd, int yBnd, Image srcImg, Sound srcSnd) {
		super(xBnd,yBnd,srcImg,srcSnd);
	}
	
	public Field (int xBnd, int yBnd, Image[] srcImgs, Sound[] srcSnds) {
		super(xBnd,yBnd,srcImgs,srcSnds);
	}

	public Field (int aWidth, int aHeight, int xBnd, int yBnd, Image srcImg, Sound srcSnd) {
		super(xBnd,yBnd,srcImg,srcSnd);
		this.width = aWidth;
		this.height = aHeight;
	}
	
	public Field (int aWidth, int aHeight, int xBnd, int yBnd, Image[] srcImgs, Sound[] srcSnds) {
		super(xBnd,yBnd,srcImgs,srcSnds);
		this.width = aWidth;
		this.height = aHeight;
	}
	
	public void setup () {};

	/**
	 * Only entries of entities are checked; a dead one is also dropped from interlopers and
	 * members. The i-- is needed because removal shifts the next element into index i, which would
	 * otherwise be skipped.
	 */
	public synchronized void cleanup () {
		for(int i = 0; i < entities.size(); i++) {
			if(!((Entity)entities.get(i)).isAlive()) {
				// Remove the entity from the interloper, member and entity vectors
				int index = interlopers.indexOf(entities.get(i));
				if(index != -1) {
					interlopers.removeElementAt(index);
				}
				index = members.indexOf(entities.get(i));
				if(index != -1) {
					members.removeElementAt(index);
				}
				entities.removeElementAt(i);
				i--;
			}
		}
	}
	
	public EntityVector getMembers () { return members; }
	public EntityVector getInterlopers () { return interlopers; }
	public void setShowBnds (boolean value) { showBnds = value; }

	// Get field specific hint string
	public String getHint () { return this.hint; }
	public void setHint (String aHint) { this.hint = aHint; }

	/**
	 * Each member's offset is taken from the field's current location before super.place changes
	 * it. Example: field at (10,10), member at (15,12), place(100,50) puts the member at (105,52).
	 */
	public void place (double x, double y) {
		for(int i = 0; i < members.size(); i++) {
			double dx = ((Entity)members.get(i)).getLocX() - this.locX;
			double dy = ((Entity)members.get(i)).getLocY() - this.locY;
			((Entity)members.get(i)).place(x+dx,y+dy);
		}
		super.place(x,y);
	}
	
	/**
	 * The old location is saved before super.move so each member can be shifted by the same delta
	 * the field just moved.
	 */
	public void move (double time)
	{
		double oldLocX = this.locX;
		double oldLocY = this.locY;
		super.move(time);
		for(int i = 0; i < members.size(); i++) {
			double dx = ((Entity)members.get(i)).getLocX() - oldLocX;
			double dy = ((Entity)members.get(i)).getLocY() - oldLocY;
			((Entity)members.get(i)).place(this.locX+dx,this.locY+dy);
		}
	}

	/**
	 * Duplicates are refused and return false, so an entity is never listed twice in interlopers
	 * or entities.
	 */
	public boolean addInterloper (Entity object) {
		if(!interlopers.contains(object)) {
			interlopers.add(object);
			entities.add(object);
			return true;
		}
		return false;
	}

	/**
	 * Places the object so its bounding box touches the field's edge on the given side, then
	 * records it as an interloper. CENTER records it without moving it and still returns false.
	 * Corner sides combine one vertical and one horizontal case from the switches below.
	 */
	public boolean moveInside (Entity object, int side) {
		if(side == NODIRECTION) {
			return false;
		} else if(side == CENTER) {
			addInterloper(object);
			return false;
		}

		double x = object.getLocX(), y = object.getLocY();

		// Get field and object bounding boxes
		Rectangle bndBox = getBoundingBox();
		Rectangle oBndBox = object.getBoundingBox();
		switch(side)
		{
			case NORTH:
			case NORTHEAST:
			case EAST:
			break;
			case SOUTHEAST:
			case SOUTH:
			case SOUTHWEST:
				// oBndBox.y minus locY is the box's offset from the object's location. Example:
				// field box y=0, height=100; object box height 20 with offset 5 gives y=75, so the
				// box spans 80 to 100.
				y = bndBox.y+bndBox.height-oBndBox.height-(oBndBox.y-object.getLocY());
			break;
		}

		switch(side)
		{
			case NORTH:
			case NORTHWEST:
			case NORTHEAST:
				// Sets the location so the object's box top meets the field's box top.
				y = bndBox.y-(oBndBox.y-object.getLocY());
			break;
		}

		switch(side)
		{
			case NORTHEAST:
			case EAST:
			case SOUTHEAST:
				// Sets the location so the object's box right edge meets the field's right edge.
				x = bndBox.x+bndBox.width-oBndBox.width-(oBndBox.x-object.getLocX());
			break;
		}

		switch(side)
		{
			case SOUTHWEST:
			case WEST:
			case NORTHWEST:
				x = bndBox.x-(oBndBox.x-object.getLocX());
			break;
		}
		// Move the object to this new location
		object.place(x,y);
		addInterloper(object);
		return true;
	}

	/**
	 * Copies theImgs from resi through resf inclusive. For example, resi=2 and resf=4 give three
	 * images. A resf below resi-1 makes the size negative, and the array creation throws.
	 */
	public Image[] createEntityImgs (int resi, int resf) {
		// Create array of images
		Image[] imgArray = new Image[resf-resi+1];

		for(int i = resi; i <= resf; i++) 
			imgArray[i-resi] = theImgs[i];

		return imgArray;
	}
	
	public void draw (Graphics g, ImageObserver observer, int offsetx, int offsety)
	{
	    // Save old composite mode
	    Composite oldAc = null;
	    // The field's composite applies only while its entities are drawn. It is restored before
	    // the hint and bounds box are drawn.
	    if(ac != null && g instanceof Graphics2D) {
		oldAc = ((Graphics2D)g).getComposite();
		((Graphics2D)g).setComposite(ac);
	    }
		
		// Sort entites and draw
		entities.sort();

		for(int i = 0; i < entities.size(); i++) 
			((Entity)entities.get(i)).draw(g,observer,offsetx,offsety);

	    // Restore composite mode
	    if(ac != null && g instanceof Graphics2D) ((Graphics2D)g).setComposite(oldAc);
		
		// Draw hint if necessary
		if(showHint)
			drawHint(g,offsetx,offsety);

		// Draw in box to show bounded area
		if(showBnds) {
			// Save
			Color oldColor = g.getColor();
			Rectangle rect = getBoundingBox();
			// Draw bounds
			g.setColor(Color.gray);
			g.drawRect(rect.x+offsetx,rect.y+offsety,rect.width,rect.height);
			// Restore
			g.setColor(oldColor);
		}
	}

	/**
	 * read must consume fields in the same order write produces them: base state first, then
	 * showBnds.
	 */
	public void write (DataOutputStream fout) throws IOException
	{
		super.write(fout);
		fout.writeBoolean(this.showBnds);
	}

	public void read (DataInputStream fin) throws IOException
	{
		super.read(fin);
		this.showBnds = fin.readBoolean();
	}
}
