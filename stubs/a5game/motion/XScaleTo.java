// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

/** Takes both scaleX and scaleY to scale. */
public class XScaleTo extends XMotionInterval {
	private final float scale;
	private float sx0, sy0;

	public XScaleTo(float duration, float scale) {
		super(duration);
		this.scale = scale;
	}

	@Override
	void start(XMotionNode node) {
		super.start(node);
		sx0 = node.scaleX;
		sy0 = node.scaleY;
	}

	@Override
	void update(float t) {
		target.setScaleX(sx0 + (scale - sx0) * t);
		target.setScaleY(sy0 + (scale - sy0) * t);
	}
}
