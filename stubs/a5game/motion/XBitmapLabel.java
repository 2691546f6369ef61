// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

import android.graphics.Bitmap;

/**
 * A number drawn from a strip of the 10 digits 0-9. Its position is the top edge's centre (the
 * screens centre it on a sprite's x and give its top y); after setLayout(1) it is the top-left.
 */
public class XBitmapLabel extends XLabelAtlas {
	public XBitmapLabel(int num, Bitmap digits) {
		super(digits, '0', 10, String.valueOf(num));
	}

	public void setNum(int num) {
		setString(String.valueOf(num));
	}

	/** 1 = x is the left edge (the number grows rightwards); other values = x is the centre. */
	public void setLayout(byte layout) {
		anchorX = layout == 1 ? 0 : 0.5f;
	}
}
