// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.client;

import a5game.common.XMotionEvent;

/** What XGameView runs: a screen that steps each frame and takes touches. */
public interface A5GameState {
	void init();

	void cycle();

	void handleEvent(XMotionEvent event);
}
