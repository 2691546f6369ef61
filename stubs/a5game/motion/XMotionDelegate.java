// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

public interface XMotionDelegate {
	/** Called once when motion, run on node, has ended (not when it was stopped). */
	void onMotionFinish(XMotion motion, XMotionNode node);
}
