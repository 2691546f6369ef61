// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

import a5game.common.XTextureCache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text drawn from a strip image of glyphCount equal-width glyphs side by side; a character's glyph
 * is char - firstChar (48 = '0'). Characters outside the strip are skipped. Placed by its centre
 * (DailyViewUI puts one at getWidth() / 2 + 2 to start it 2 px right of a point).
 */
public class XLabelAtlas extends XNode {
	private final Bitmap strip;
	private final int firstChar, glyphCount, glyphWidth;
	private String text;
	private final Rect src = new Rect(), dst = new Rect();

	/** path is relative to the assets. */
	public XLabelAtlas(int firstChar, String path, String text, int glyphCount) {
		this(XTextureCache.getInstance().getBitmap(path), firstChar, glyphCount, text);
		anchorY = 0.5f;
	}

	/** Leaves the anchor at the top edge's centre, for XBitmapLabel. */
	XLabelAtlas(Bitmap strip, int firstChar, int glyphCount, String text) {
		this.strip = strip;
		this.firstChar = firstChar;
		this.glyphCount = glyphCount;
		glyphWidth = strip.getWidth() / glyphCount;
		height = strip.getHeight();
		anchorX = 0.5f;
		setString(text);
	}

	public void setString(String text) {
		this.text = text;
		int n = 0;
		for (int i = 0; i < text.length(); i++)
			if (glyph(text.charAt(i)) >= 0)
				n++;
		width = n * glyphWidth;
	}

	private int glyph(char c) {
		int g = c - firstChar;
		return g >= 0 && g < glyphCount ? g : -1;
	}

	@Override
	protected void drawSelf(Canvas canvas, Paint paint) {
		int x = 0;
		for (int i = 0; i < text.length(); i++) {
			int g = glyph(text.charAt(i));
			if (g < 0)
				continue;
			src.set(g * glyphWidth, 0, (g + 1) * glyphWidth, height);
			dst.set(x, 0, x + glyphWidth, height);
			canvas.drawBitmap(strip, src, dst, paint);
			x += glyphWidth;
		}
	}
}
