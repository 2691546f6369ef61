// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.common;

import android.view.MotionEvent;

/** A touch: its action (MotionEvent.ACTION_DOWN, _MOVE, _UP, ...) and where, in view pixels. */
public class XMotionEvent {
	final int action;
	final float x, y;

	public XMotionEvent(MotionEvent event) {
		action = event.getActionMasked();
		x = event.getX();
		y = event.getY();
	}
}
