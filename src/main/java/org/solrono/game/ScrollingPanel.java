/*
 * Shows a scrollable view of a game area that can be larger than the component. The whole area is
 * drawn into an offscreen image, and the part under the `visible` rectangle is copied to the
 * screen, centred by `offset` when the component is larger than the area. The velocity `vx`/`vy`
 * is set by arrow keys, mouse drags, auto-scroll or scroll-to-point. Each paint calls move(1),
 * which shifts `visible` and clamps it inside the area. The mouse adapters subtract `offset`, and
 * the handlers then add `visible.x`/`visible.y`, so the superclass receives coordinates in the
 * full area.
 */
package org.solrono.game;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import org.solrono.application.Application;

public class ScrollingPanel extends GamePanel
{
	/**
	 * The image is sized to the whole area, not the screen, so scrolling only changes which region
	 * is copied out of it.
	 */
	protected Image offscreenImg;
	protected Graphics offscreen;

	/**
	 * The viewport's top-left corner in area coordinates; its width and height are recalculated by
	 * setBounds.
	 */
	protected Rectangle visible;
	/**
	 * The margin in component pixels that centres the area when the component is larger than it;
	 * zero on an axis where the component is smaller.
	 */
	protected Dimension offset = new Dimension(0,0);

	/**
	 * The scroll velocity in pixels per move step; vmag is the speed used by arrow keys and drags.
	 */
	protected double vx = 0;
	protected double vy = 0;
	protected double vmag = 10;

	/**
	 * The last mouse position seen, used to find the direction of the next drag step.
	 */
	protected int prevX = 0;  // for dragging
	protected int prevY = 0;

	protected boolean scrolling = false;
	protected boolean autoScroll = false;
	protected boolean scrollingToPoint = false;
	/**
	 * The clamped target point and speed used while scrollingToPoint is set.
	 */
	protected int stpx = 0;
	protected int stpy = 0;
	protected double stpspeed = 8.0;

	public ScrollingPanel(int visibleWidth, int visibleHeight, 
												int aWidth, int aHeight) {
		super(aWidth, aHeight);

		visible = new Rectangle(visibleWidth, visibleHeight);
		minSize = new Dimension(visibleWidth, visibleHeight);
		constantBounds = true;
	}

	public ScrollingPanel(int visibleWidth, int visibleHeight,
												int aWidth, int aHeight, Game aGame) {
		super(aWidth, aHeight, aGame);

		visible = new Rectangle(visibleWidth, visibleHeight);
		minSize = new Dimension(visibleWidth, visibleHeight);
		constantBounds = true;
	}

	/**
	 * If createImage returns null, getGraphics throws, and offscreen stays null so the next paint
	 * tries again.
	 */
	protected void createOffscreen() {
		try {
			offscreenImg = createImage(width, height);
			offscreen = offscreenImg.getGraphics();
			offscreen.setColor(Color.black);
		} catch (Exception e) {
			offscreen = null;
		}
	}

	public Dimension getPreferredSize() {
		return minSize;
	}

	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}

	public Dimension getMaximumSize() {
		return new Dimension(width,height);
	}

	public Rectangle getVisible() {
		return visible;
	}

	public Dimension getOffset() {
		return offset;
	}

	public void setupInterface() {
		addKeyListener(new GPKeyAdapter(this));
		addMouseListener(new SPMouseAdapter(this));
		addMouseMotionListener(new SPMouseMotionAdapter(this));
		setFocusable(true);
	}

	/**
	 * For example, an area width of 800 in a component 1000 wide gives visible.width 800 and
	 * offset.width (1000-800)/2 = 100; in a component 600 wide it gives visible.width 600 and
	 * offset 0.
	 */
	public void setBounds(int x, int y, int aWidth, int aHeight) {
		super.setBounds(x, y, aWidth, aHeight);
		if (aWidth > width) {
			visible.width = width;
			offset.width = (aWidth - width) / 2;
		} else {
			visible.width = aWidth;
			offset.width = 0;
		}
		if (aHeight > height) {
			visible.height = height;
			offset.height = (aHeight - height) / 2;
		} else {
			visible.height = aHeight;
			offset.height = 0;
		}
	}

	/**
	 * Any explicit change to scrolling cancels a pending scroll-to-point.
	 */
	public void setScrolling(boolean value) {
		scrolling = value;
		scrollingToPoint = false;
	}

	/**
	 * Auto-scroll keeps running until the viewport reaches an edge, because move calls
	 * stopAutoScroll when fixToBounds reports a clamp.
	 */
	public void setAutoScroll(double svx, double svy) {
		autoScroll = true;
		vx = svx;
		vy = svy;
		setScrolling(true);
	}

	public void stopAutoScroll() {
		vx = vy = 0;
		autoScroll = false;
		setScrolling(false);
	}

	/**
	 * Returns false only when both coordinates lie outside the area; a single out-of-range
	 * coordinate is clamped to the edge. For example, (-50, 100) in an 800x600 area targets (0,
	 * 100).
	 */
	public boolean setScrollTo(int x, int y, double speed) {
		if ((x < 0 || x > width) && (y < 0 || y > height)) {
			return false;
		}

		if (x >= 0 && x <= width) {
			stpx = x;
		} else if (x < 0) {
			stpx = 0;
		} else {
			stpx = width;
		}

		if (y >= 0 && y <= height) {
			stpy = y;
		} else if (y < 0) {
			stpy = 0;
		} else {
			stpy = height;
		}

		stpspeed = speed;
		scrollingToPoint = true;
		autoScroll = false;

		return true;
	}

	/**
	 * True when the entity's box touches or crosses any viewport edge; the right and bottom tests
	 * are skipped once left or top already hit.
	 */
	public boolean hitVisibleBounds(Entity object) {
		Rectangle bnds = object.getBoundingBox();
		boolean hitLWall = bnds.x <= visible.x;
		boolean hitRWall = false, hitTWall = bnds.y <= visible.y, hitBWall = false;
		
		if (! hitLWall) {
			hitRWall = bnds.x >= visible.x + visible.width - bnds.width;
		}
		if (! hitTWall) {
			hitBWall = bnds.y >= visible.y + visible.height - bnds.height;
		}

		return hitLWall || hitTWall || hitRWall || hitBWall;
	}

	/**
	 * Scrolling advances one step per repaint, so scroll speed follows the repaint rate.
	 */
	public void paintComponent(Graphics g) {
		if (renderHints != null) {
			((Graphics2D)g).setRenderingHints(renderHints);
		}

		move(1);

		if (offscreen == null) {
			createOffscreen();
		}
		if (renderHints != null) {
			((Graphics2D)offscreen).setRenderingHints(renderHints);
		}
		drawBackground(offscreen);
		if (itsGame != null) {
			itsGame.draw(offscreen, this);
		}
		// Clears the margins around the centred image only when there is an offset, and not on Mac
		// OS X.
		if (!Application.MACOSX &&
					(offset.width > 0 || offset.height > 0))
			g.clearRect(0, 0, getWidth(), getHeight());
		// Copies the source rectangle `visible` from the offscreen image to the same size at
		// `offset` on screen.
		g.drawImage(offscreenImg, offset.width, offset.height, 
					        offset.width+visible.width, offset.height + visible.height, 
				            visible.x, visible.y, visible.x + visible.width, 
											visible.y + visible.height, this);
		drawTextInfo(g);
	}

	/**
	 * Only the visible region is filled, since that is the only part copied to the screen.
	 */
	public synchronized void drawBackground(Graphics g) {
		Color oldColor = g.getColor();
		g.setColor(backgroundColor);
		g.fillRect(visible.x, visible.y, visible.width, visible.height);
		g.setColor(oldColor);
	}

	/**
	 * Steers the viewport centre toward the target at stpspeed and stops within 2 pixels. For
	 * example, centre (400,300) and target (700,700) give dx 300, dy 400, magnitude 500, so at
	 * speed 8 vx=4.8 and vy=6.4.
	 */
	public void calcScrollToPoint() {
		int cx = visible.x + visible.width / 2;
		int cy = visible.y + visible.height / 2;
		int dx = stpx - cx;
		int dy = stpy - cy;
		double magnitude = Math.sqrt(dx * dx + dy * dy);
		double ux = dx / magnitude;
		double uy = dy / magnitude;

		if (magnitude > 2) {
			vx = ux * stpspeed;
			vy = uy * stpspeed;
		} else {
			vx = vy = 0;
			scrollingToPoint = false;
		}
	}

	/**
	 * Velocity is truncated to int each step, so a speed below 1, such as 0.9, does not move the
	 * view.
	 */
	public void move(double time) {
		if (scrollingToPoint) {
			calcScrollToPoint();
		}
		visible.x += (int)(vx * time);
		visible.y += (int)(vy * time);
		if (fixToBounds()) {
			if (autoScroll) stopAutoScroll();
		}
	}

	/**
	 * Reports true even when the view sits exactly on an edge, so auto-scroll also stops there.
	 */
	public boolean fixToBounds() {
		boolean fixed = false;
		if (visible.x <= 0) {
			visible.x = 0;
			fixed = true;
		}
		if (visible.y <= 0) {
			visible.y = 0;
			fixed = true;
		}
		if (visible.x >= width - visible.width) {
			visible.x = width - visible.width;
			fixed = true;
		}
		if (visible.y >= height - visible.height) {
			visible.y = height - visible.height;
			fixed = true;
		}
		return fixed;
	}

	/**
	 * The superclass handles keys first; arrows set one axis each, so holding two keys gives a
	 * diagonal scroll.
	 */
	public synchronized boolean pressedKey(int key) {
		if (super.pressedKey(key)) {
			return true;
		}

		switch (key) {
			case KeyEvent.VK_LEFT:
				vx = -vmag;
				break;
			case KeyEvent.VK_UP:
				vy = -vmag;
				break;
			case KeyEvent.VK_RIGHT:
				vx = vmag;
				break;
			case KeyEvent.VK_DOWN:
				vy = +vmag;
				break;
		}
		switch (key) {
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				setScrolling(true);
				return true;
		}
		return false;
	}

	/**
	 * Releasing either key of an axis zeroes that axis, even if its opposite key is still held.
	 */
	public synchronized boolean releasedKey(int key) {
		if (super.releasedKey(key)) {
			return true;
		}

		switch (key) {
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
				vx = 0;
				break;
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				vy = 0;
				break;
		}
		switch (key) {
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				setScrolling(false);
				return true;
		}
		return false;
	}

	/**
	 * Adding `visible` turns panel coordinates into area coordinates; a press the superclass does
	 * not consume starts drag-scrolling, and the method always returns true.
	 */
	public synchronized boolean pressedMouse(int x, int y) {
		prevX = x;
		prevY = y;
		if (! super.pressedMouse(x + visible.x, y + visible.y))
			setScrolling(true);
		return true;
	}

	public synchronized boolean releasedMouse(int x, int y) {
		if (super.releasedMouse(x + visible.x, y + visible.y)) {
			return true;
		} else if (scrolling) {
			vx = vy = 0;
			setScrolling(false);
			return true;
		} 
		return false;
	}

	/**
	 * With a selected entity that is away from the viewport edges, scrolling stops; otherwise the
	 * view moves along the unit drag direction at vmag, so a step of (3,4) gives vx=6 and vy=8.
	 */
	public synchronized boolean draggedMouse(int x, int y) {
		if (! super.draggedMouse(x + visible.x, y + visible.y)) {
			if (itsGame != null && itsGame.getCurrentSelection() != null &&
					! hitVisibleBounds(itsGame.getCurrentSelection())) {
				vx = vy = 0;
				setScrolling(false);
			} else {
				double dx = x - prevX;
				double dy = y - prevY;
				double magnitude = Math.sqrt(dx * dx + dy * dy);
				double ux = dx / magnitude;
				double uy = dy / magnitude;
				vx = ux * vmag;
				vy = uy * vmag;
				prevX = x;
				prevY = y;
				setScrolling(true);
			}
		}
		return true;
	}

	public synchronized boolean movedMouse(int x, int y) {
		return super.movedMouse(x + visible.x, y + visible.y);
	}

	/**
	 * Subtracts the centring offset so the panel's handlers get coordinates relative to the drawn
	 * image.
	 */
	static class SPMouseAdapter extends MouseAdapter {
		private final ScrollingPanel panel;

		SPMouseAdapter(ScrollingPanel panel) {
			this.panel = panel;
		}

		public synchronized void mouseClicked(MouseEvent e) {
			panel.clickedMouse(e.getX()-panel.offset.width, e.getY()-panel.offset.height);
		}

		public synchronized void mousePressed(MouseEvent e) {
			panel.pressedMouse(e.getX()-panel.offset.width, e.getY()-panel.offset.height);
		}

		public synchronized void mouseReleased(MouseEvent e) {
			panel.releasedMouse(e.getX()-panel.offset.width, e.getY()-panel.offset.height);
		}
	}

	static class SPMouseMotionAdapter extends MouseMotionAdapter {
		private final ScrollingPanel panel;

		SPMouseMotionAdapter(ScrollingPanel panel) {
			this.panel = panel;
		}

		public synchronized void mouseDragged(MouseEvent e) {
			panel.draggedMouse(e.getX()-panel.offset.width, e.getY()-panel.offset.height);
		}

		public synchronized void mouseMoved(MouseEvent e) {
			panel.movedMouse(e.getX()-panel.offset.width, e.getY()-panel.offset.height);
		}
	}
}
