// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

/** Runs its motions in turn; each starts from where the one before left the node. */
public class XSequence extends XMotion {
	private final XMotion[] motions;
	private int index;

	public XSequence(XMotion... motions) {
		this.motions = motions;
	}

	@Override
	void start(XMotionNode node) {
		super.start(node);
		index = 0;
		motions[0].start(node);
	}

	@Override
	float step(float dt) {
		float left;
		while ((left = motions[index].step(dt)) >= 0) {
			motions[index].finish();
			if (++index == motions.length)
				return left;
			motions[index].start(target);
			dt = left;
		}
		return -1;
	}
}
