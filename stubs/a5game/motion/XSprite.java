// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

import a5game.common.XTextureCache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A bitmap, placed by its centre (anchor 0.5, 0.5) unless setAnchorPoint says otherwise. */
public class XSprite extends XNode {
	private Bitmap bitmap;

	/** path is relative to the assets, e.g. "UI/daily_bg.png". */
	public XSprite(String path) {
		this(XTextureCache.getInstance().getBitmap(path));
	}

	public XSprite(Bitmap bitmap) {
		setTexture(bitmap);
		anchorX = 0.5f;
		anchorY = 0.5f;
	}

	/** Shows another bitmap; the size follows it. */
	public void setTexture(Bitmap bitmap) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	@Override
	protected void drawSelf(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}
}
