// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.client;

import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XNode;
import a5game.motion.XScheduler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * The host: runs a state at about 30 frames a second while attached to a window, draws it if it
 * is an XNode, and gives it the touches.
 */
public class XGameView extends View {
	private static final long FRAME_MS = 33;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private A5GameState state;
	private long lastFrame = SystemClock.uptimeMillis();
	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			frame();
			postDelayed(this, FRAME_MS);
		}
	};

	public XGameView(Context context) {
		super(context);
		XTextureCache.getInstance().setContext(context);
	}

	public void setState(A5GameState state) {
		this.state = state;
		invalidate();
	}

	/** One frame: motions step by the time since the last frame, the state cycles, then a redraw. */
	public void frame() {
		long now = SystemClock.uptimeMillis();
		XScheduler.tick((now - lastFrame) / 1000f);
		lastFrame = now;
		if (state != null)
			state.cycle();
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		lastFrame = SystemClock.uptimeMillis();
		postDelayed(frameTask, FRAME_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(frameTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (state instanceof XNode)
			((XNode) state).draw(canvas, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state != null)
			state.handleEvent(new XMotionEvent(event));
		return true;
	}
}
