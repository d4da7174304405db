/*
 * Base class for a game hosted by a panel: it holds the game's status, score, bounds, images and
 * sounds. Its step, draw and input handlers by default only set a not-implemented message and
 * return false, and subclasses replace them. Status moves through the constants below. pause and
 * resume switch between PAUSED and RUNNING unless the game is DISABLED, and only RUNNING accepts
 * input. Static helpers draw text anchored at a point with an optional translucent backing box,
 * draw label and value pairs, and shorten strings to fit a width, using a shared background colour
 * and alpha.
 */
package org.solrono.game;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

public abstract class Game {

  /**
   * Values of status; DISABLED stops run, pause and resume from changing it.
   */
  public static final int DISABLED     = -1;
  public static final int LOADING      = 0;
  public static final int INTRODUCING  = 1;
  public static final int RUNNING      = 2;
  public static final int COMPLETED    = 3;
  public static final int FAILED       = 4;
  public static final int PAUSED       = 5;
  public static final int ALLCOMPLETED = 6;

  /**
   * Static, so shared by every game; stays -1 until set, and resume resets it to the current time
   * so the interval measured from it starts at the resume.
   */
  protected static long lastStepTime = -1;
  protected Image[] imgs;
  protected Sound[] snds;

  protected String message = "";
  /**
   * RUNNING is kept by the sized constructor; the no-argument constructor replaces it with
   * LOADING.
   */
  protected int status = RUNNING;
  protected int score = 0;
  protected int maxX = 400;
  protected int maxY = 200;
  protected int prevX = 0;
  protected int prevY = 0;
  protected Entity currentSelection;

  /**
   * Default backing colour for drawMessage; null means no box is drawn behind the text.
   */
  protected static Color backgroundColor = null;
  /**
   * Alpha used by drawTransparentRect, on java.awt.Color's 0 to 255 scale, so 128 is about half
   * opaque.
   */
  protected static int alpha = 128;

  public Game () {
    status = LOADING;
  }

  public Game(int wWidth, int wHeight, Image[] srcImgs, Sound[] srcSnds) {
    maxX = wWidth;
    maxY = wHeight;
    imgs = srcImgs;
    snds = srcSnds;
  }

  /**
   * Copies the inclusive range resi..resf of imgs, so 2 and 4 give imgs[2], imgs[3] and imgs[4];
   * returns null for a reversed range or one outside the array.
   */
  public Image[] createEntityImgs(int resi, int resf) {
    Image[] imgArray;

    if ((resi > resf) || (resf >= imgs.length) || (resi < 0))
      return null;

    imgArray = new Image[resf-resi+1];

    for (int i = resi; i <= resf; i++)
      imgArray[i-resi] = imgs[i];

    return imgArray;
  }

  /**
   * Same inclusive range copy as createEntityImgs, applied to snds.
   */
  public Sound[] createEntitySounds(int resi, int resf) {
    Sound[] clipArray = new Sound[resf-resi+1];

    for (int i = resi; i <= resf; i++)
      clipArray[i-resi] = snds[i];

    return clipArray;
  }

  public abstract String getTitle();

  public abstract String getInstructions();

  public void disable() {
    status = DISABLED;
  }

  /**
   * A disabled game stays disabled; any other status, including PAUSED or INTRODUCING, becomes
   * RUNNING.
   */
  public void run() {
    if (status != DISABLED) status = RUNNING;
  }

  /* Pauses the game unless it is already paused or disabled. */
  public synchronized boolean pause() {
    if ((status != PAUSED) && (status != DISABLED)) {
      status = PAUSED;
      message = "Paused";
      return true;
    }
    return false;
  }

  /* Resumes the game unless it is already running or disabled.
     Return status indicates whether any change was necessary. */
  public synchronized boolean resume() {
    if ((status != RUNNING) && (status != DISABLED)) {
      status = RUNNING;
      message = "Resumed";
      // The interval measured from lastStepTime restarts here rather than spanning the pause.
      lastStepTime = System.currentTimeMillis();
      return true;
    }
    return false;
  }

  public boolean step() {
    message = "step function has not been implemented";
    return false;
  }

  public void draw(Graphics g, ImageObserver observer) {
    draw(g,observer,0,0);
  }

  public void draw(Graphics g, ImageObserver observer, int offsetx, int offsety) {
    message = "draw function has not been implemented";
  }

  public String getMessage () {
    return message;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus (int value) {
    status = value;
  }

  public Entity getCurrentSelection () {
    return currentSelection;
  }

  /**
   * Only RUNNING accepts input; GamePanel checks this before forwarding presses, drags and moves.
   */
  public boolean acceptsInput () {
    return (status == RUNNING);
  }

  public void setBounds(int aMaxX, int aMaxY) {
    maxX = aMaxX;
    maxY = aMaxY;
  }

  public boolean keyPressed(int key) {
    message = "keyPressed function has not been implemented";
    return false;
  }

  /**
   * The indexed input variants are empty hooks; GamePanel calls only the forms without an index.
   */
  public synchronized void keyPressed(int key, int index) {
    /* pass */
  }

  public synchronized boolean keyReleased(int key) {
    return false;
  }

  public boolean select (int x, int y) {
    message = "select function has not been implemented";
    return false;
  }

  public synchronized void select (int i, int j, int index) {
    /* pass */
  }

  public boolean drag(int x, int y) {
    message = "drag function has not been implemented";
    return false;
  }

  public synchronized void drag(int dx, int dy, int index) {
    /* pass */
  }

  public boolean move(int x, int y) {
    message = "drag function has not been implemented";
    return false;
  }

  public boolean deSelect (int x, int y) {
    message = "deselect function has not been implemented";
    return false;
  }

  public synchronized void deSelect (int x, int y, int index) {
    /* pass */
  }

  public static void setBackgroundColor(Color aColor) {
    backgroundColor = aColor;
  }

  public static Color getBackgroundColor() {
    return backgroundColor;
  }

  public static void setAlpha(int val) {
    alpha = val;
  }

  public static int getAlpha() {
    return alpha;
  }

  /**
   * Each pass cuts the last five characters and appends "...", a net loss of two, until the text
   * fits w or fewer than five characters remain, so a 20-character string goes to 18, then 16, and
   * so on.
   */
  public static String trim(String str, Graphics g, Font fnt, int w) {
    while (true) {
      Graphics2D g2 = (Graphics2D)g;
      double strWidth = fnt.getStringBounds(str, g2.getFontRenderContext()).getWidth();
      if ((strWidth <= w) || (str.length() < 5)) break;
      str = str.substring(0, str.length() - 5)+"...";
    }

    return str;
  }

  public Rectangle2D drawMessage(Graphics g, String msg) {
    return drawMessage(g, msg, new Font("Serif", Font.BOLD, 36));
  }

  public Rectangle2D drawMessage(Graphics g, String msg, Font msgFont) {
    // Centres on the game area, for example at 200,100 with the default 400 by 200 bounds.
    return drawMessage(g, msg, msgFont, maxX/2, maxY/2);
  }

  public static Rectangle2D drawMessage(Graphics g, String msg, int x, int y) {
    return drawMessage(g, msg, new Font("Serif", Font.BOLD, 36), x, y, Entity.CENTER);
  }

  public static Rectangle2D drawMessage(Graphics g, String msg, Font msgFont, int x, int y) {
    return drawMessage(g, msg, msgFont, x, y, Entity.CENTER);
  }

  public static Rectangle2D drawMessage(Graphics g, String msg, Font msgFont, int x, int y, Color backgrndColor) {
    return drawMessage(g, msg, msgFont, x, y, Entity.CENTER, backgrndColor);
  }

  public static Rectangle2D drawMessage(Graphics g, String msg, Font msgFont, int x, int y, int anchor) {
    return drawMessage(g, msg, msgFont, x, y, anchor, backgroundColor);
  }

  /**
   * x,y is the anchor point, and the baseline is shifted from it so the anchored side of the
   * string sits on that point.
   */
  public static Rectangle2D drawMessage(Graphics g, String msg, Font msgFont, int x, int y, int anchor, Color backgrndColor) {
    Graphics2D g2 = (Graphics2D)g;
    Rectangle2D bnds = msgFont.getStringBounds(msg, g2.getFontRenderContext());
    int dx = 0, dy = 0;

    // Set before the metrics calls below, so the ascent and descent belong to msgFont.
    g2.setFont(msgFont);

    /* horizontal offset for the anchor */
    switch (anchor) {
      // Centre, north and south anchors move left by half the width, so a 100-pixel string starts
      // 50 pixels left of x; west anchors keep x as the left edge.
      case Entity.CENTER:
      case Entity.NORTH:
      case Entity.SOUTH: dx -= (int)(bnds.getWidth()/2); break;
      case Entity.NORTHEAST:
      case Entity.EAST:
      case Entity.SOUTHEAST: dx -= (int)(bnds.getWidth()); break;
      default: break;
    }
    /* vertical offset for the anchor */
    switch (anchor) {
      // North anchors drop the baseline by the ascent so the text's top is at y, south anchors
      // raise it by the descent so its bottom is at y, and the rest keep y as the baseline.
      case Entity.NORTH:
      case Entity.NORTHEAST:
      case Entity.NORTHWEST: dy += g2.getFontMetrics().getAscent(); break;
      case Entity.SOUTHEAST:
      case Entity.SOUTH:
      case Entity.SOUTHWEST: dy -= g2.getFontMetrics().getDescent(); break;
      default: break;
    }

    if (backgrndColor != null) {
      Color oldColor = g.getColor();
      g.setColor(backgrndColor);
      // The box starts one ascent above the baseline, takes the size of the string bounds and is
      // filled before the text, so the text lies on top of it.
      drawTransparentRect(g, x+dx, y+dy-g2.getFontMetrics().getAscent(), (int)bnds.getWidth(), (int)bnds.getHeight());
      g.setColor(oldColor);
    }

    g.drawString(msg, x+dx, y+dy);
    // Returns the unshifted string bounds; drawLabelMessage uses their width to place the second
    // string.
    return bnds;
  }

  public static void drawLabelMessage(Graphics g, String label, String msg, Font labelFont, Font msgFont, int x, int y, int anchor) {
    drawLabelMessage(g, label, msg, labelFont, msgFont, x, y, anchor, backgroundColor);
  }

  public static void drawLabelMessage(Graphics g, String label, String msg, Font labelFont, Font msgFont, int x, int y, int anchor, Color backgrndColor) {
    // North and south put the label's right edge and the message's left edge at x, so the pair
    // meets at x.
    switch (anchor) {
      case Entity.NORTH:
        drawMessage(g, label, labelFont, x, y, Entity.NORTHEAST, backgrndColor);
        drawMessage(g, msg, msgFont, x, y, Entity.NORTHWEST, backgrndColor);
        break;
      case Entity.NORTHEAST:
      case Entity.EAST:
      case Entity.SOUTHEAST:
        // East anchors draw the message first against x, then the label further left by the
        // message's width, so the label still comes before the message.
        Rectangle2D bnds = drawMessage(g, msg, msgFont, x, y, anchor, backgrndColor);
        drawMessage(g, label, labelFont, x-(int)bnds.getWidth(), y, anchor, backgrndColor);
        break;
      case Entity.SOUTH:
        drawMessage(g, label, labelFont, x, y, Entity.SOUTHEAST, backgrndColor);
        drawMessage(g, msg, msgFont, x, y, Entity.SOUTHWEST, backgrndColor);
        break;
      default:
        // Other anchors place the label at x and move the message right by the label's width.
        bnds = drawMessage(g, label, labelFont, x, y, anchor, backgrndColor);
        drawMessage(g, msg, msgFont, x+(int)bnds.getWidth(), y, anchor, backgrndColor);
        break;
    }
  }

  public static void drawTransparentRect(Graphics g, int x, int y, int width, int height) {
    drawTransparentRect(g, alpha, x, y, width, height);
  }

  public static void drawTransparentRect(Graphics g, int transparency, int x, int y, int width, int height) {
    Color oldColor = g.getColor();
    // Keeps the current colour's RGB but applies the given alpha, then restores the previous
    // colour.
    g.setColor(new Color(oldColor.getRed(), oldColor.getGreen(), oldColor.getBlue(), transparency));
    g.fillRect(x, y, width, height);
    g.setColor(oldColor);
  }

  public static long getLastStepTime() {
    return lastStepTime;
  }
}
