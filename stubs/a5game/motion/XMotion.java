// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

/** Something that changes a node over time; started by XMotionNode.runMotion. */
public abstract class XMotion {
	private XMotionDelegate delegate;
	XMotionNode target;

	public void setDelegate(XMotionDelegate delegate) {
		this.delegate = delegate;
	}

	/** Begins on node, from its current values. */
	void start(XMotionNode node) {
		target = node;
	}

	/** Advances by dt seconds; returns the time left over once ended, or -1 while running. */
	abstract float step(float dt);

	void finish() {
		if (delegate != null)
			delegate.onMotionFinish(this, target);
	}
}
