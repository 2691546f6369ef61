// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class XTool {
	private static final Paint paint = new Paint();

	/** Fills x, y, w, h (canvas coordinates) with color, its alpha times alpha (0-1). */
	public static void fillRect(Canvas canvas, float x, float y, float w, float h, int color,
			float alpha) {
		paint.setColor(color);
		paint.setAlpha(Math.round(Color.alpha(color) * alpha));
		canvas.drawRect(x, y, x + w, y + h, paint);
	}
}
