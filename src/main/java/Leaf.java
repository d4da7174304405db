/*
 * Models one leaf sprite in the game as a small state machine: it wanders or falls, can be locked
 * by a player, and ends by exploding or fading out to DEAD. move advances position for the current
 * state and counts wall contacts, and draw steps a frame counter through a sprite sheet of
 * `columns` frames per row, so calcSize must set `columns` before the first draw. unlock records
 * the last owner's name and position so draw can fade that name out after the owner is gone. Two
 * leaves match when enough of their four traits (type, edge, color, rotation speed) are equal.
 * Both text and binary persistence append the same leaf fields, in the same order, after the base
 * entity's data.
 */
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.solrono.doc.Scanner;
import org.solrono.game.Entity;
import org.solrono.game.Game;
import org.solrono.game.Sound;

public class Leaf extends Entity {
  /**
   * Extra states beyond the base entity's; isVisible and getSelectable both treat EXPLODING and
   * DISAPPEARING as gone.
   */
  public static final int LOCKED = 4;
  public static final int FALLING = 5;
  public static final int EXPLODING = 6;
  public static final int DISAPPEARING = 7;
  /**
   * Trait indices for the static matchesWith; any other index matches nothing.
   */
  public static final int TYPE = 0;
  public static final int EDGE = 1;
  public static final int COLOR = 2;
  public static final int ROTATION = 3;
  public static final int CAMELLIA = 1;
  public static final int REDWOOD = 2;
  public static final int LONGLEAF = 3;
  public static final int TOOTHED = 0;
  public static final int SMOOTH = 1;
  public static final int GREEN = 0;
  public static final int YELLOW = 1;
  public static final int RED = 2;
  public static final int MAXROTSPEED = 2;
  public double maxVelocity = 5;
  public double minVelocity = .5;
  public static final int DISAPPEARINGDELAY = 20;
  /**
   * Frames left before the leaf turns DEAD; disappearingMove derives the fade alpha from it,
   * clamped to 1, so values above the delay keep the leaf opaque.
   */
  protected int disappearingIteration= DISAPPEARINGDELAY;
  public static final int NUMHITSTOEXPLODE = 4;
  /**
   * Counts move steps taken while the bounding box is outside the bounds; the steps need not be
   * consecutive.
   */
  protected int hitWallIteration= 0;
  /**
   * True while the explosion rows of the sheet are being played rather than the rotation rows.
   */
  protected boolean drawExplosion= false;

  protected int type= SMOOTH;
  protected int edge= TOOTHED;
  protected int color= GREEN;
  protected int rotSpeed= 1;
  /**
   * Shared by all leaves: how many of the four traits must be equal for matchesWith to succeed.
   */
  public static int numMatchingChar= 3;
  protected long maxColorTransitionTime= 30000;
  protected long maxRotTransitionTime= 30000;
  protected long colorTransitionTime= maxColorTransitionTime;
  protected long rotTransitionTime= maxRotTransitionTime;
  protected boolean transitionColor= false;
  protected boolean transitionRotSpeed= false;
  protected LeafPlayer owner;
  protected String oldOwnerName;
  protected boolean oldThisPlayer= false;
  protected double oldLocX;
  protected double oldLocY;
  /**
   * Frames left in which the previous owner's name is drawn fading at oldLocX/oldLocY.
   */
  protected int oldOwnerDisplayIteration= 0;
  protected int rows;
  protected int columns;
  /**
   * Frame counter into the sprite sheet; draw turns it into a row and column.
   */
  protected int drawIteration= 0;

  public Leaf() {
    super();
    mass= .005;
    height= 64;
    width= 64;
  }

  public Leaf(int xBnd, int yBnd) {
    super(xBnd, yBnd);
    mass= .005;
    height= 64;
    width= 64;
  }
  
  public Leaf(int xBnd, int yBnd, Image srcImg, Sound srcSnd) {
    super(xBnd, yBnd, srcImg, srcSnd);
    mass= .005;
  }

  public Leaf(int xBnd, int yBnd, Image[] srcImgs, Sound[] srcSnds) {
    super(xBnd, yBnd, srcImgs, srcSnds);
    mass= .005;
  }

  public Leaf(int xBnd, int yBnd, Image[] srcImgs, Sound[] srcSnds, int aType, int aEdge, int aColor, int aRotSpeed, long aMaxColorTransitionTime, long aMaxRotationTransitionTime) {
    this(xBnd, yBnd, srcImgs, srcSnds);
    type= aType;
    edge= aEdge;
    color= aColor;
    rotSpeed= aRotSpeed;
    maxColorTransitionTime= aMaxColorTransitionTime;
    maxRotTransitionTime= aMaxRotationTransitionTime;
    colorTransitionTime= maxColorTransitionTime;
    rotTransitionTime= maxRotTransitionTime;
    // Image index follows the color value only when that many images exist; otherwise currentImg
    // keeps the base class's choice.
    if (theImgs.length> color) {
      currentImg= color;
    }
  }

  /**
   * Rows and columns count 64-pixel frames in the first image; draw divides by columns, so an
   * image narrower than 64 makes columns zero and drawing fails.
   */
  public void calcSize() {
    height= 64;
    width= 64;
    rows= theImgs[0].getHeight(this)/height;
    columns= theImgs[0].getWidth(this)/width;
  }

  /**
   * Landing step: the leaf bounces off the side walls and the top, but on reaching the bottom it
   * is pinned there with both velocity parts zeroed. The bounds are tested before the step, so one
   * step may carry the leaf past an edge, and the next call clamps it back.
   */
  public void land(double time) {
    if ((locX>= minX) && (locX<= maxX-width)) {
      locX+= time*Vx;
    } else {
      Vx= -Vx;
      locX= (locX<minX) ? minX : maxX-width;
    }
    if ((locY>= minY) && (locY<= maxY-height)) {
      locY+= time*Vy;
    } else if (locY>= maxY-height) {
      locY= maxY-height;
      Vy= 0;
      Vx= 0;
    } else {
      locY= minY;
      Vy= -Vy;
    }
  }

  public void popSound() {
    if ((theSnds!= null) && (theSnds.length> 0) && (theSnds[0]!= null)) {
      theSnds[0].play();
    }
  }

  public void unpopSound() {
    if ((theSnds!= null) && (theSnds.length> 1) && (theSnds[1]!= null)) {
      theSnds[1].play();
    }
  }

  public void blastSound() {
    if ((theSnds!= null) && (theSnds.length> 2) && (theSnds[2]!= null)) {
      theSnds[2].play();
    }
  }

  /**
   * Fails while the leaf is exploding, fading or not selectable; on success, state and owner are
   * set together, which draw relies on when it reads the owner's name in the LOCKED state.
   */
  public boolean lock(LeafPlayer aOwner) {
    if (!getSelectable())
      return false;
    state= LOCKED;
    owner= aOwner;
    return true;
  }

  /**
   * Returns whether there was an owner. The name, whether it was this player, and the position are
   * saved before the owner is cleared so the fading label can still be drawn. Only LOCKED goes
   * back to WANDERING; other states are kept.
   */
  public boolean unlock() {
    boolean success= (owner!= null);
    if (collided) {
      oldOwnerDisplayIteration= DISAPPEARINGDELAY;
    }
    if (owner!= null) {
      oldOwnerName= owner.getName();
      oldThisPlayer= owner.isThisPlayer();
    }
    oldLocX= getLocX();
    oldLocY= getLocY();
    // Runs before owner is nulled because it needs the owner to detach this leaf from its list.
    removeOwner();
    owner= null;
    if (state== LOCKED) {
      // back to the floating state
      state= WANDERING;
    }
    return success;
  }

  public void removeOwner() {
    if (owner!= null) {
      owner.removeLeaf(this);
    }
  }

  public boolean isLocked() {
    return (state== LOCKED);
  }

  public boolean isOwner(LeafPlayer aPlayer) {
    return (owner== aPlayer);
  }

  public boolean isVisible() {
    return (state!= DISAPPEARING) && (state!= EXPLODING) && visible;
  }

  /**
   * Repeated calls on an exploding, fading or dead leaf do nothing. A spinning leaf (rotSpeed of 1
   * or more) first finishes its rotation cycle, so the fade is lengthened by the frames left in
   * that cycle: with columns 8 and drawIteration 3, the counter becomes 20+16-3=33. A leaf with
   * rotSpeed 0 plays the explosion rows at once.
   */
  public void explode() {
    if ((state== EXPLODING) || (state== DISAPPEARING) || (state== DEAD)) {
      return;
    }
    state= EXPLODING;
    boolean justHadOwner= (owner!= null);
    // The unpop sound plays only when the leaf actually had an owner.
    if (unlock())
      unpopSound();
    drawExplosion= (rotSpeed< 1);
    if (!drawExplosion) {
      disappearingIteration+= 2*columns-drawIteration;
      if (justHadOwner) {
        oldOwnerDisplayIteration= disappearingIteration;
      }
    } else {
      if (justHadOwner) {
        oldOwnerDisplayIteration= DISAPPEARINGDELAY;
      }
    }
  }

  /**
   * Skips the explosion and fades straight out, starting from the current disappearingIteration
   * value.
   */
  public void kill() {
    boolean justHadOwner= (owner!= null);
    unlock();
    state= DISAPPEARING;
    if (justHadOwner) {
      oldOwnerDisplayIteration= DISAPPEARINGDELAY;
    }
  }

  public void move(double time) {
    // Wall contacts are counted in every state, so a leaf that stays out of bounds for
    // NUMHITSTOEXPLODE steps explodes.
    checkBoundary();
    switch(state) {
      case WANDERING:
        wanderMove(time);
        break;
      case FALLING:
        // A falling leaf stops being moved once its top passes the lower bound.
        if (locY< maxY) {
          land(time);
        }
        break;
      case EXPLODING:
      case DISAPPEARING:
        disappearingMove(time);
        break;
      default:
        super.move(time);
    }
  }

  protected void checkBoundary() {
    Rectangle bnds= getBoundingBox();
    if ((bnds.x< minX) || (bnds.x> maxX-bnds.width) || (bnds.y< minY) || (bnds.y> maxY-bnds.height)) {
      hitWallIteration++;
      if (hitWallIteration>= NUMHITSTOEXPLODE) {
        explode();
      }
    }
  }

  protected void wanderMove(double time) {
    super.move(time);
  }

  /**
   * Each step lowers the counter and sets the alpha to counter/20: at 10 the leaf is drawn at half
   * opacity. At zero the composite is cleared and the leaf becomes DEAD; it keeps moving while it
   * fades.
   */
  protected void disappearingMove(double time) {
    if (disappearingIteration> 0) {
      disappearingIteration--;
      float alpha= ((float)disappearingIteration)/((float)DISAPPEARINGDELAY);
      if (alpha> 1.0f) {
        alpha= 1.0f;
      }
      setAlphaComposite(alpha);
    } else {
      setAlphaComposite(null);
      // fully faded out
      state= DEAD;
    }
    super.move(time);
  }

  /**
   * Caps the speed and keeps the direction: (6,8) has magnitude 10, so with a maximum of 5 it
   * becomes (3,4).
   */
  public void setVelocity(double xcomp, double ycomp) {
    double mag= Math.pow(xcomp*xcomp+ycomp*ycomp,0.50);
    if (mag< maxVelocity) {
      super.setVelocity(xcomp, ycomp);
    } else {
      super.setVelocity(maxVelocity*xcomp/mag, maxVelocity*ycomp/mag);
    }
  }

  public boolean matchesWith(Leaf aLeaf) {
    return (numMatchingChar(aLeaf)>= numMatchingChar);
  }

  public static boolean matchesWith(Leaf aLeaf, Leaf bLeaf, int c) {
    switch (c) {
      case TYPE:
        return (aLeaf.type== bLeaf.type);
      case EDGE:
        return (aLeaf.edge== bLeaf.edge);
      case COLOR:
        return (aLeaf.color== bLeaf.color);
      case ROTATION:
        return (aLeaf.rotSpeed== bLeaf.rotSpeed);
      default:
        return false;
    }
  }

  /**
   * Counts equal traits, from 0 to 4; matchesWith compares this count with the shared threshold.
   */
  public int numMatchingChar(Leaf aLeaf) {
    int matching= 0;
    if (type== aLeaf.type) {
      matching++;
    }
    if (edge== aLeaf.edge) {
      matching++;
    }
    if (color== aLeaf.color) {
      matching++;
    }
    if (rotSpeed== aLeaf.rotSpeed) {
      matching++;
    }
    return matching;
  }

  public void draw(Graphics g, ImageObserver observer, int offsetx, int offsety) {
    // With columns 8, drawIteration 10 gives j=1 and i=2; rotation uses rows 0 and 1, and
    // explosion frames sit two rows lower.
    int i,j;
    j= drawIteration/columns;
    i= drawIteration-j*columns;
    if ((state== EXPLODING) && (drawExplosion)) {
      currentRow= j+2;
    } else {
      currentRow= j;
    }
    currentColumn= i;
    // The explosion always advances one frame per draw, while rotation advances by rotSpeed, so
    // rotSpeed 0 holds a still frame.
    if ((state== EXPLODING) && (drawExplosion)) {
      drawIteration++;
    } else {
      drawIteration+= rotSpeed;
    }
    // At the end of the two-row cycle, rotation wraps to frame 0 and the explosion is held on its
    // last frame. An exploding leaf that was still spinning switches to the explosion rows here,
    // after its rotation wraps.
    if (drawIteration>= 2*columns-1) {
      if ((state== EXPLODING) && (drawExplosion)) {
        drawIteration--;
      } else {
        drawIteration= 0;
      }
      if (state== EXPLODING) {
        drawExplosion= true;
      }
    }
    if (state!= DEAD) {
      drawFrame(g, observer, offsetx, offsety);
    }
  
    if (state== LOCKED) {
      drawHint(g, ac, owner.getName(), ((int)(locX+width/2))+offsetx, (int)locY+offsety);
    } else if ((oldOwnerDisplayIteration> 0) && (oldOwnerName!= null)) {
      float alpha= ((float)oldOwnerDisplayIteration)/((float)DISAPPEARINGDELAY);
      if (alpha> 1.0f) {
        alpha= 1.0f;
      }
      drawHint(g, AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha), oldOwnerName, ((int)(oldLocX+width/2))+offsetx, (int)oldLocY+offsety);
      oldOwnerDisplayIteration--;
    }
  }

  public void drawHint(Graphics g) {
    if (owner!= null) {
      drawHint(g, ac, owner.getName(), ((int)(locX+width/2)), (int)locY);
    }
  }
  
  /**
   * The label is red when the current owner, or the last owner if none, is this player. The
   * caller's composite and color are saved and restored so later drawing is not affected; a null
   * composite leaves the current one in place.
   */
  public void drawHint(Graphics g, Composite alpha, String message, int x, int y) {
    Color oldColor= g.getColor();
    Composite oldAc= null;
    Composite curAc= alpha;
    if ((owner!= null) ? owner.isThisPlayer() : oldThisPlayer) {
      g.setColor(Color.red);
    }
    if ((curAc!= null) && (g instanceof Graphics2D)) {
      oldAc= ((Graphics2D)g).getComposite();
      ((Graphics2D)g).setComposite(curAc);
    }
    Game.drawMessage(g, message, new Font("Serif", Font.BOLD, 14), x, y, SOUTH);
    if ((oldAc!= null) && (g instanceof Graphics2D)) {
      ((Graphics2D)g).setComposite(oldAc);
    }
    g.setColor(oldColor);
  }

  public boolean getTransitionColor() {
    return transitionColor;
  }

  public void setTransitionColor(boolean value) {
    transitionColor= value;
  }

  public boolean getTransitionRotSpeed() {
    return transitionRotSpeed;
  }

  public void setTransitionRotSpeed(boolean value) {
    transitionRotSpeed= value;
  }

  public int getType() {
    return type;
  }

  public int getColor() {
    return color;
  }

  /**
   * Values outside GREEN..RED are ignored. A valid color also switches the image and ends any
   * pending color transition.
   */
  public void setColor(int newColor) {
    if ((newColor>= GREEN) && (newColor<= RED)) {
      color= newColor;
      if (theImgs.length> color) {
        currentImg= color;
      }
      transitionColor= false;
    }
  }

  public int getRotSpeed() {
    return rotSpeed;
  }

  /**
   * Speeds outside 0..MAXROTSPEED are ignored; stopping resets the frame counter so a still leaf
   * shows frame 0.
   */
  public void setRotSpeed(int newRotSpeed) {
    if ((newRotSpeed>= 0) && (newRotSpeed<= MAXROTSPEED)) {
      rotSpeed= newRotSpeed;
      if (rotSpeed== 0) {
         drawIteration=0;
      }
      transitionRotSpeed= false;
    }
  }

  public boolean getSelectable() {
    return selectable && (state!= DISAPPEARING) && (state!= EXPLODING);
  }

  /**
   * Reapplies the color-to-image choice, because the base call replaces the image array.
   */
  public void setResources(Image[] srcImgs, Sound[] srcSnds) {
    super.setResources(srcImgs, srcSnds);
    if (theImgs.length> color) {
      currentImg= color;
    }
  }

  /**
   * Field order here must match fromString, and write must match read, or reloaded leaves get
   * shifted values.
   */
  public String toString() {
    return super.toString()+" "+type+" "+edge+" "+color+" "+rotSpeed+" "+minVelocity+" "+maxVelocity+" "+maxColorTransitionTime+" "+maxRotTransitionTime+" "+disappearingIteration+" "+hitWallIteration;
  }
  
  public void fromString(Scanner in) {
    super.fromString(in);
    type= in.readInt();
    edge= in.readInt();
    color= in.readInt();
    rotSpeed= in.readInt();
    minVelocity= in.readDouble();
    maxVelocity= in.readDouble();
    maxColorTransitionTime= in.readLong();
    maxRotTransitionTime= in.readLong();
    disappearingIteration= in.readInt();
    hitWallIteration= in.readInt();
  }
  
  public void write(DataOutputStream fout) throws IOException {
    super.write(fout);
    fout.writeInt(type);
    fout.writeInt(edge);
    fout.writeInt(color);
    fout.writeInt(rotSpeed);
    fout.writeDouble(minVelocity);
    fout.writeDouble(maxVelocity);
    fout.writeLong(maxColorTransitionTime);
    fout.writeLong(maxRotTransitionTime);
    fout.writeInt(disappearingIteration);
    fout.writeInt(hitWallIteration);
  }
  
  public void read(DataInputStream fin) throws IOException {
    super.read(fin);
    type= fin.readInt();
    edge= fin.readInt();
    color= fin.readInt();
    rotSpeed= fin.readInt();
    minVelocity= fin.readDouble();
    maxVelocity= fin.readDouble();
    maxColorTransitionTime= fin.readLong();
    maxRotTransitionTime= fin.readLong();
    disappearingIteration= fin.readInt();
    hitWallIteration= fin.readInt();
  }
}
