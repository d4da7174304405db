/*
 * Swing panel that hosts one Game, paints it and turns AWT key and mouse events into calls on it.
 * Three nested adapters pass each event to a panel method, and that method forwards it to the game
 * only when a game is set and propagateInputEvents is true; the adapters discard the returned
 * booleans. Painting applies any stored rendering hints, fills the background, lets the game draw
 * and then calls the drawTextInfo hook. Size changes from layout update the stored width and
 * height and, if allowed, the game's bounds.
 */
package org.solrono.game;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

public class GamePanel extends JPanel {
  protected Game itsGame;
  /**
   * Current drawing size; starts at the constructor values and follows setBounds unless
   * constantBounds is set.
   */
  protected int width, height;
  /**
   * Fixed at construction, so the minimum size does not follow later resizes.
   */
  protected Dimension minSize;
  /**
   * When true, setBounds still moves the component but leaves width, height and the game's bounds
   * unchanged.
   */
  protected boolean constantBounds = false;
  /**
   * When false, resizes update only the panel's own size, not the game's.
   */
  protected boolean adjustGameBounds = true;
  /**
   * When false, every input method returns false without touching the game.
   */
  protected boolean propagateInputEvents = true;
  protected Color backgroundColor = Color.white;
  protected RenderingHints renderHints;

  public GamePanel(int aWidth, int aHeight) {
    width = aWidth;
    height = aHeight;
    minSize = new Dimension(width,height);

    setupInterface();
  }

  public GamePanel(int aWidth, int aHeight, Game aGame) {
    this(aWidth,aHeight);
    setGame(aGame);
  }

  public void setupInterface() {
    /* set up listeners for the game */
    addKeyListener(new GPKeyAdapter(this));
    addMouseListener(new GPMouseAdapter(this));
    addMouseMotionListener(new GPMouseMotionAdapter(this));

    // Without focus the panel gets no key events, so GPKeyAdapter would never be called.
    setFocusable(true);
  }

  public void setAntiAliasing(boolean on) {
    if (on) setRenderHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    else setRenderHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
  }

  public void setRenderQuality(boolean on) {
    if (on) setRenderHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    else setRenderHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
  }

  /**
   * On selects speed; off returns to the default setting, not to quality.
   */
  public void setRenderSpeed(boolean on) {
    if (on) setRenderHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
    else setRenderHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
  }

  public void setRenderHint(RenderingHints.Key key, Object value) {
    // The hints object is made on the first call and later calls add or replace keys, so
    // setRenderQuality and setRenderSpeed overwrite each other's KEY_RENDERING value.
    if (renderHints == null) renderHints = new RenderingHints(key, value);
    else renderHints.put(key, value);
  }

  public synchronized void setGame(Game game) {
    itsGame = game;
  }

  public Dimension getPreferredSize() {
    return new Dimension(width,height);
  }

  public Dimension getMinimumSize() {
    /* the size given to the constructor */
    return minSize;
  }

  public void setBounds(int x, int y, int aWidth, int aHeight) {
    super.setBounds(x, y, aWidth, aHeight);

    // Only a real change in size is passed on, so repeated layouts at the same size leave the game
    // alone.
    if ((!constantBounds) && ((width != aWidth) || (height != aHeight))) {
      width = aWidth;
      height = aHeight;

      if ((itsGame != null) && (adjustGameBounds)) {
        itsGame.setBounds(aWidth, aHeight);
      }
    }
  }

  public void paintComponent(Graphics g) {
    // Applied before any drawing, so the hints cover the background, the game and the text alike.
    if (renderHints != null)
      ((Graphics2D)g).setRenderingHints(renderHints);

    drawBackground(g);
    if (itsGame != null)
      itsGame.draw(g, this);
    drawTextInfo(g);
  }

  public synchronized void drawBackground(Graphics g) {
    /* draw a background */
    Color oldColor = g.getColor();
    g.setColor(backgroundColor);
    g.fillRect(0,0,width,height);
    g.setColor(oldColor);
  }

  public void drawTextInfo(Graphics g) {
    /* hook for subclasses to draw game text info */
  }

  public synchronized boolean pressedKey(int key) {
    if (itsGame != null) {
      if (propagateInputEvents) {
        return itsGame.keyPressed(key);
      }
    }

    return false;
  }

  public synchronized boolean releasedKey(int key) {
    if (itsGame != null) {
      if (propagateInputEvents) {
        return itsGame.keyReleased(key);
      }
    }

    return false;
  }

  public synchronized boolean typedKey(int key) {
    // Typed keys are never passed to the game.
    return false;
  }

  public synchronized boolean clickedMouse(int x, int y) {
    if (itsGame != null) {
      if (propagateInputEvents) {
        // A click while the game is INTRODUCING starts it through run; other clicks are not
        // forwarded.
        if (itsGame.getStatus() == Game.INTRODUCING) {
          itsGame.run();
          return true;
        }
      }
    }
    return false;
  }

  public synchronized boolean pressedMouse(int x, int y) {
    if (itsGame != null) {
      if (propagateInputEvents) {
        if (itsGame.acceptsInput())
          return itsGame.select(x,y);
        // A press while the game is not RUNNING is reported as handled without calling select;
        // drag and move below follow the same rule.
        return true;
      }
    }

    return false;
  }

  public synchronized boolean releasedMouse(int x, int y) {
    if (itsGame != null) {
      if (propagateInputEvents) {
        // Releases reach deSelect in any status, with no acceptsInput check.
        return itsGame.deSelect(x,y);
      }
    }

    return false;
  }

  public synchronized boolean draggedMouse(int x, int y) {
    if (itsGame != null) {
      if (propagateInputEvents) {
        if (itsGame.acceptsInput())
          return itsGame.drag(x,y);
        return true;
      }
    }
    return false;
  }

  public synchronized boolean movedMouse(int x, int y) {
    if (itsGame != null) {
      if (propagateInputEvents) {
        if (itsGame.acceptsInput())
          return itsGame.move(x,y);
        return true;
      }
    }
    return false;
  }

  static class GPKeyAdapter extends KeyAdapter {
    private final GamePanel panel;
    GPKeyAdapter(GamePanel panel) { this.panel = panel; }

    public void keyPressed(KeyEvent e) {
      panel.pressedKey(e.getKeyCode());
    }

    public void keyReleased(KeyEvent e) {
      panel.releasedKey(e.getKeyCode());
    }

    public void keyTyped(KeyEvent e) {
      panel.typedKey(e.getKeyChar());
    }
  }

  static class GPMouseAdapter extends MouseAdapter {
    private final GamePanel panel;
    GPMouseAdapter(GamePanel panel) { this.panel = panel; }

    public synchronized void mouseClicked(MouseEvent e) {
      panel.clickedMouse(e.getX(),e.getY());
    }

    public synchronized void mousePressed(MouseEvent e) {
      panel.pressedMouse(e.getX(),e.getY());
    }

    public synchronized void mouseReleased(MouseEvent e) {
      panel.releasedMouse(e.getX(),e.getY());
    }
  }

  static class GPMouseMotionAdapter extends MouseMotionAdapter {
    private final GamePanel panel;
    GPMouseMotionAdapter(GamePanel panel) { this.panel = panel; }

    public synchronized void mouseDragged(MouseEvent e) {
      panel.draggedMouse(e.getX(),e.getY());
    }

    public synchronized void mouseMoved(MouseEvent e) {
      panel.movedMouse(e.getX(),e.getY());
    }
  }
}
