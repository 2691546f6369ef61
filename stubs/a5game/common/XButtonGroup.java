// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.common;

import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Gives touches to its buttons: a DOWN presses the last-added shown button under it, an UP still
 * on that button fires it.
 */
public class XButtonGroup {
	private final ArrayList<XButton> buttons = new ArrayList<>();
	private XButton pressed;

	public void addButton(XButton button) {
		buttons.add(button);
	}

	public void handleEvent(XMotionEvent event) {
		if (event.action == MotionEvent.ACTION_DOWN) {
			release();
			for (int i = buttons.size() - 1; i >= 0; i--) {
				if (buttons.get(i).hit(event.x, event.y)) {
					pressed = buttons.get(i);
					pressed.pressed = true;
					break;
				}
			}
		} else if (event.action == MotionEvent.ACTION_MOVE) {
			if (pressed != null)
				pressed.pressed = pressed.hit(event.x, event.y);
		} else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
			XButton button = pressed;
			release();
			if (button != null && event.action == MotionEvent.ACTION_UP && button.hit(event.x, event.y))
				button.fire();
		}
	}

	/** Presses are settled in handleEvent: nothing to step per frame. */
	public void cycle() {
	}

	private void release() {
		if (pressed != null)
			pressed.pressed = false;
		pressed = null;
	}
}
