// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

/** What motions change: position, scale, alpha; plus visibility. */
public abstract class XMotionNode {
	float posX, posY;
	float scaleX = 1, scaleY = 1;
	float alpha = 1;
	boolean visible = true;

	public void setPos(float x, float y) {
		posX = x;
		posY = y;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public void setScale(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public void setScaleX(float scale) {
		scaleX = scale;
	}

	public void setScaleY(float scale) {
		scaleY = scale;
	}

	/** 0 (clear) to 1 (opaque); multiplies into the children. */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	/** An invisible node neither draws nor takes touches, nor do its children. */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisible() {
		return visible;
	}

	/** Starts motion on this node from its current values; XScheduler steps it each frame. */
	public void runMotion(XMotion motion) {
		motion.start(this);
		XScheduler.add(motion);
	}

	/** Stops this node's motions without calling their delegates. */
	public void stopAllMotions() {
		XScheduler.stop(this);
	}

	public void cleanup() {
		stopAllMotions();
	}
}
