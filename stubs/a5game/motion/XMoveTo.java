// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

public class XMoveTo extends XMotionInterval {
	private final float x, y;
	private float x0, y0;

	public XMoveTo(float duration, float x, float y) {
		super(duration);
		this.x = x;
		this.y = y;
	}

	@Override
	void start(XMotionNode node) {
		super.start(node);
		x0 = node.posX;
		y0 = node.posY;
	}

	@Override
	void update(float t) {
		target.setPos(x0 + (x - x0) * t, y0 + (y - y0) * t);
	}
}
