// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

/** Changes nothing; ends after duration seconds. */
public class XDelayTime extends XMotionInterval {
	public XDelayTime(float duration) {
		super(duration);
	}
}
