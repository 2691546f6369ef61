// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

import java.util.ArrayList;

/**
 * The engine-wide list of running motions. The host (XGameView) ticks it each frame, whatever the
 * screens' cycle() does.
 */
public class XScheduler {
	private static final ArrayList<XMotion> running = new ArrayList<>();

	static void add(XMotion motion) {
		running.remove(motion);
		running.add(motion);
	}

	static void stop(XMotionNode node) {
		for (int i = running.size() - 1; i >= 0; i--)
			if (running.get(i).target == node)
				running.remove(i);
	}

	/** Steps every running motion by seconds; an ended one leaves the list, then its delegate runs. */
	public static void tick(float seconds) {
		for (XMotion motion : running.toArray(new XMotion[0])) {
			// A delegate called earlier in this tick may have stopped it.
			if (!running.contains(motion))
				continue;
			if (motion.step(seconds) >= 0) {
				running.remove(motion);
				motion.finish();
			}
		}
	}
}
