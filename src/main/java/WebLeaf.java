/*
 * Links a Leaf to up to two partner leaves taken from a shared Vector, steers it along the line
 * between them and draws gray lines to them. Partners arrive as indices (leftNumber, rightNumber)
 * from text or a stream, and setLeftLink/setRightLink later turn them into references once the
 * whole Vector exists. Each resolved partner records this leaf in its source list, so that
 * exploding or dying here clears the link from the other side. Saving recomputes the indices from
 * each partner's current position in that Vector.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.solrono.doc.Scanner;
import org.solrono.game.EntityVector;
import org.solrono.game.Sound;

public class WebLeaf extends Leaf {
	/**
	 * Index of the left partner in itsVector, with -1 meaning none; it only becomes a reference
	 * when setLeftLink runs.
	 */
	protected int leftNumber=-1;
	protected int rightNumber=-1;
	protected WebLeaf left;
	protected WebLeaf right;
	/**
	 * Leaves that linked to this one as a partner, walked by explode and kill.
	 */
	protected EntityVector source=new EntityVector();
	/**
	 * Vector the partners were resolved from; toString and write use it to turn references back
	 * into indices.
	 */
	protected Vector itsVector=null;
	public WebLeaf() {
		super();
	}
	public WebLeaf(int xBnd, int yBnd) {
		super(xBnd,yBnd);
	}
	public WebLeaf(int xBnd, int yBnd, Image srcImg, Sound srcSnd) {
		super(xBnd,yBnd,srcImg,srcSnd);
	}
	public WebLeaf(int xBnd, int yBnd, Image[] srcImgs, Sound[] srcSnds) {
		super(xBnd,yBnd,srcImgs,srcSnds);
	}
	public WebLeaf(int xBnd, int yBnd, Image[] srcImgs, Sound[] srcSnds, int aType, int aEdge, int aColor, int aRotSpeed, long aMaxColorTransitionTime, long aMaxRotationTransitionTime) {
		super(xBnd,yBnd,srcImgs,srcSnds,aType,aEdge,aColor,aRotSpeed,aMaxColorTransitionTime,aMaxRotationTransitionTime);
	}
	/**
	 * An index outside 0..size-1, including -1, leaves left as it was, but the Vector is still
	 * remembered; the element must be a WebLeaf or the cast fails.
	 */
	public void setLeftLink(Vector src) {
		itsVector=src;
		if (leftNumber>=0&&leftNumber<src.size()) {
			left=(WebLeaf)src.get(leftNumber);
			left.addSource(this);
		}
	}
	public void setRightLink(Vector src) {
		itsVector=src;
		if (rightNumber>=0&&rightNumber<src.size()) {
			right=(WebLeaf)src.get(rightNumber);
			right.addSource(this);
		}
	}
	/**
	 * Appends without checking for duplicates, so linking the same leaf twice lists it twice.
	 */
	public void addSource(WebLeaf aSource) {
		source.add(source.size(),aSource);
	}
	/**
	 * Records the index only; the reference is set on the next setLeftLink.
	 */
	public void setLeftPartner(int num) {
		leftNumber=num;
	}
	public WebLeaf getLeftPartner() {
		return left;
	}
	public void setRightPartner(int num) {
		rightNumber=num;
	}
	public WebLeaf getRightPartner() {
		return right;
	}
	public void explode() {
			super.explode();
			// Every leaf that linked here drops its reference, so none keeps steering toward or
			// drawing a line to this one.
			if (source!=null) for (int i=0;i<source.size();i++) ((WebLeaf)source.get(i)).removePartner(this);
	}
	public void kill() {
		super.kill();
		if (source!=null) for (int i=0;i<source.size();i++) ((WebLeaf)source.get(i)).removePartner(this);
	}
	/**
	 * Unlocking cascades along the chain of right partners first, then cuts the left link from
	 * both sides before this leaf unlocks itself.
	 */
	public boolean unlock() {
		if (right!=null) right.unlock();
		if (left!=null){left.removePartner(this);removePartner(left);}
		return super.unlock();
	}
	/**
	 * Compares by reference, and the checks are independent, so a leaf that is both partners
	 * clears both.
	 */
	public void removePartner(WebLeaf l) {
		if (l==left){leftNumber=-1;left=null;}
			if (l==right){rightNumber=-1;right=null;}
	}
	public void removePartners() {
		rightNumber=leftNumber=-1;
		right=left=null;
	}
	/**
	 * Empty override, so Leaf's own checkBoundary behaviour does not apply here.
	 */
	protected void checkBoundary() {
	}
	/**
	 * With both partners the velocity is replaced by a unit vector parallel to the left-to-right
	 * line; with fewer, Leaf's velocity is kept. Example: left (0,0), right (3,4), leaf at (0,0):
	 * slope 4/3, normScale 5/3, velocity (0.6, 0.8).
	 */
	public void move(double time) {
		if (left!=null&&right!=null) {
			double dy=right.locY-left.locY;
			double dx=right.locX-left.locX;
			int signx=1;
			int signy=1;
			int polarity=1;
			double lDist=StrictMath.pow(locX-left.locX,2)+StrictMath.pow(locY-left.locY,2);
			double rDist=StrictMath.pow(locX-right.locX,2)+StrictMath.pow(locY-right.locY,2);
			// Heads toward the farther partner: polarity stays 1 (toward right) when the leaf is
			// no farther from left than from right, including a tie.
			if (lDist>rDist) polarity=-polarity;
			// The signs follow right minus left, but only strict inequalities flip them; with
			// equal y's x stays positive, which is harmless only because the y part is then zero.
			if (left.locX>right.locX&&left.locY>right.locY) {signy=-1;signx=-1;}
			else if (left.locX>right.locX&&left.locY<right.locY)  signx=-1;
			else if (left.locX<right.locX&&left.locY>right.locY)  signy=-1;
			// Vertical line: no branch above fires when the x's are equal, so the velocity is
			// always (0, polarity).
			if (dx==0) setVelocity(0,polarity*signy*1);
			else {
				double lrSlope=dy/dx;
				double normScale=StrictMath.pow(1+lrSlope*lrSlope,0.5);
				setVelocity(polarity*signx*1/normScale,polarity*signy*StrictMath.abs(lrSlope)/normScale);
			}
			super.move(time);
		}
		else super.move(time);
	}
	/**
	 * Lines are drawn after the sprite, so they appear on top of it.
	 */
	public void draw(Graphics g, ImageObserver observer, int offsetx, int offsety) {
		super.draw(g,observer,offsetx,offsety);
		drawLineToParts(g,offsetx,offsety);
	}
	protected void drawLineToParts(Graphics g, int offsetx, int offsety) {
		Color oldColor;
		oldColor=g.getColor();
		g.setColor(Color.gray);
		drawLineToPart(g,left,offsetx,offsety);
		drawLineToPart(g,right,offsetx,offsety);
		// Restores the caller's colour so later drawing is not gray.
		g.setColor(oldColor);
	}
	protected void drawLineToPart(Graphics g, WebLeaf part, int offsetx, int offsety) {
		if (part!=null) {
			// Joins the centres of the two bounding boxes, both shifted by the view offset.
			double halfWidth=width/2;
			double halfHeight=height/2;
			double rhalfWidth=part.width/2;
			double rhalfHeight=part.height/2;
			g.drawLine((int)(locX+halfWidth)+offsetx,(int)(locY+halfHeight)+offsety,(int)(part.locX+rhalfWidth)+offsetx,(int)(part.locY+rhalfHeight)+offsety);
		}
	}
	public String toString() {
		// indexOf gives -1 if the partner is no longer in the Vector, which is then written as no
		// partner.
		if (itsVector!=null&&left!=null) leftNumber=itsVector.indexOf(left);
		if (itsVector!=null&&right!=null) rightNumber=itsVector.indexOf(right);
		return super.toString()+" "+leftNumber+" "+rightNumber;
	}
	public void fromString(Scanner in) {
		super.fromString(in);
		// Same order as toString appends them; the references stay unset until the link methods
		// run.
		leftNumber=in.readInt();
		rightNumber=in.readInt();
	}
	public void write(DataOutputStream fout) throws IOException {
		super.write(fout);
		// Indices are refreshed before writing and follow super's data in the same order read
		// expects.
		if (itsVector!=null&&left!=null) leftNumber=itsVector.indexOf(left);
		if (itsVector!=null&&right!=null) rightNumber=itsVector.indexOf(right);
		fout.writeInt(leftNumber);
		fout.writeInt(rightNumber);
	}
	public void read(DataInputStream fin) throws IOException {
		super.read(fin);
		leftNumber=fin.readInt();
		rightNumber=fin.readInt();
	}
}
