// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * A node of the drawing tree. Its position is where its anchor point goes in the parent; its
 * children are placed relative to that position, and get its alpha and scale. A plain XNode
 * draws nothing and has size 0.
 */
public class XNode extends XMotionNode {
	protected int width, height;
	/** Fraction of the size that sits at the position: 0,0 = top-left, 0.5,0.5 = centre. */
	protected float anchorX, anchorY;

	private XNode parent;
	private final ArrayList<XNode> children = new ArrayList<>();
	private int zOrder;

	/** Set-up hook for subclasses; a new node is ready without it. */
	public void init() {
	}

	/** Per-frame hook for subclasses (it does not reach the children; motions run on XScheduler). */
	public void cycle() {
	}

	/** Adds child on top of the others. */
	public void addChild(XNode child) {
		addChild(child, children.isEmpty() ? 0 : children.get(children.size() - 1).zOrder);
	}

	/** Adds child at z: higher z draws later (on top); among equal z, the last added is on top. */
	public void addChild(XNode child, int z) {
		if (child.parent != null)
			child.parent.children.remove(child);
		child.parent = this;
		child.zOrder = z;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		children.add(i, child);
	}

	/** Removes child and cleans it up (its motions stop). */
	public void removeChild(XNode child) {
		if (children.remove(child)) {
			child.parent = null;
			child.cleanup();
		}
	}

	/** Unscaled size of what the node draws. */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setAnchorPoint(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	@Override
	public void cleanup() {
		super.cleanup();
		for (int i = 0; i < children.size(); i++)
			children.get(i).cleanup();
	}

	/** Draws this node and its children in the parent's coordinates; paint carries the alpha. */
	public void draw(Canvas canvas, Paint paint) {
		if (!visible)
			return;
		int parentAlpha = paint.getAlpha();
		paint.setAlpha(Math.round(parentAlpha * Math.max(0, Math.min(1, alpha))));
		canvas.save();
		canvas.translate(posX, posY);
		canvas.scale(scaleX, scaleY);
		float ox = anchorX * width, oy = anchorY * height;
		canvas.translate(-ox, -oy);
		drawSelf(canvas, paint);
		canvas.translate(ox, oy);
		for (int i = 0; i < children.size(); i++)
			children.get(i).draw(canvas, paint);
		canvas.restore();
		paint.setAlpha(parentAlpha);
	}

	/** Draws the node's own content in the box 0,0 - width,height. */
	protected void drawSelf(Canvas canvas, Paint paint) {
	}

	/** Position on screen: the sum of the positions up the tree. */
	protected float getScreenX() {
		float x = 0;
		for (XNode n = this; n != null; n = n.parent)
			x += n.posX;
		return x;
	}

	protected float getScreenY() {
		float y = 0;
		for (XNode n = this; n != null; n = n.parent)
			y += n.posY;
		return y;
	}

	/** Whether this node and all its parents are visible. */
	protected boolean isShownOnScreen() {
		for (XNode n = this; n != null; n = n.parent)
			if (!n.visible)
				return false;
		return true;
	}
}
