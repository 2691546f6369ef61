// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

public class XFadeTo extends XMotionInterval {
	private final float alpha;
	private float alpha0;

	public XFadeTo(float duration, float alpha) {
		super(duration);
		this.alpha = alpha;
	}

	@Override
	void start(XMotionNode node) {
		super.start(node);
		alpha0 = node.alpha;
	}

	@Override
	void update(float t) {
		target.setAlpha(alpha0 + (alpha - alpha0) * t);
	}
}
