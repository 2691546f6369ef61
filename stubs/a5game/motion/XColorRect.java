// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.motion;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** A filled rectangle, placed by its top-left corner. */
public class XColorRect extends XNode {
	private final int color;

	public XColorRect(int x, int y, int w, int h, int color) {
		setPos(x, y);
		width = w;
		height = h;
		this.color = color;
	}

	@Override
	protected void drawSelf(Canvas canvas, Paint paint) {
		int before = paint.getColor();
		int alpha = paint.getAlpha();
		paint.setColor(color);
		paint.setAlpha(Color.alpha(color) * alpha / 255);
		canvas.drawRect(0, 0, width, height, paint);
		paint.setColor(before);
	}
}
