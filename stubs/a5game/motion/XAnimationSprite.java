// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;

import android.graphics.Bitmap;

/** An animation; with placeholder files it shows its first bitmap, placed by its centre. */
public class XAnimationSprite extends XSprite {
	private final AnimationElement element = new AnimationElement();

	public XAnimationSprite(AnimationFile file, Bitmap[] bitmaps) {
		super(bitmaps[0]);
	}

	public AnimationElement getAnimationElement() {
		return element;
	}
}
