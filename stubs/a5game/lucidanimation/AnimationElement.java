// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.lucidanimation;

/** The playing part of an XAnimationSprite. */
public class AnimationElement {
	/** The placeholder files hold no frames: the sprite keeps showing its first bitmap. */
	public void startAnimation(int animation) {
	}
}
