// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

/** A motion that lasts a given number of seconds. */
public abstract class XMotionInterval extends XMotion {
	private final float duration;
	private float elapsed;

	protected XMotionInterval(float duration) {
		this.duration = duration;
	}

	@Override
	void start(XMotionNode node) {
		super.start(node);
		elapsed = 0;
	}

	@Override
	float step(float dt) {
		elapsed += dt;
		boolean ended = elapsed >= duration;
		update(ended ? 1 : elapsed / duration);
		return ended ? elapsed - duration : -1;
	}

	/** Sets the node for progress t, 0 (start) to 1 (end). */
	void update(float t) {
	}
}
