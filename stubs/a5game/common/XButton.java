// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.common;

import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A button, placed by its top-left corner (a sprite button by its centre). An XButtonGroup
 * presses and fires it: its listener gets an XActionEvent with the button as source and its
 * command as id.
 */
public class XButton extends XNode {
	/** Draws the image slots flipped left-right (a sprite button mirrors by its sprite's scale). */
	public boolean bBgMirror;

	private Bitmap[] imgs;
	private XActionListener listener;
	private int command;
	private boolean customTouch;
	private int touchX, touchY;
	// Kept for the game; the engine plays no sound.
	private String clickSound;
	boolean pressed;

	private XButton() {
	}

	/** Slot 0 is the normal image, slot 1 (if there and not null) the pressed one. */
	public static XButton createImgsButton(Bitmap[] imgs) {
		XButton button = new XButton();
		button.imgs = imgs;
		button.width = imgs[0].getWidth();
		button.height = imgs[0].getHeight();
		return button;
	}

	/**
	 * Shows the sprite and takes its size. Placed like the sprite, by its centre (BuyProp puts the
	 * minus button's top-left and the plus button's centre on the same row).
	 */
	public static XButton createSpriteButton(XSprite sprite) {
		XButton button = new XButton();
		button.width = sprite.getWidth();
		button.height = sprite.getHeight();
		button.setAnchorPoint(0.5f, 0.5f);
		sprite.setPos(0, 0);
		button.addChild(sprite);
		return button;
	}

	/** An invisible touch area. */
	public static XButton createNoImgButton(int x, int y, int w, int h) {
		XButton button = new XButton();
		button.setPos(x, y);
		button.width = w;
		button.height = h;
		return button;
	}

	public void setActionListener(XActionListener listener) {
		this.listener = listener;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	/** Top-left of the touch rect in screen pixels, in place of the position summed up the tree. */
	public void setCustomTouchPos(int x, int y) {
		customTouch = true;
		touchX = x;
		touchY = y;
	}

	/** null = silent. */
	public void setDefaultClickSound(String sound) {
		clickSound = sound;
	}

	/** Whether a touch at x, y (screen pixels) is on this button, which must be shown. */
	boolean hit(float x, float y) {
		if (!isShownOnScreen())
			return false;
		float left = customTouch ? touchX : getScreenX() - anchorX * width;
		float top = customTouch ? touchY : getScreenY() - anchorY * height;
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	void fire() {
		if (listener != null)
			listener.actionPerformed(new XActionEvent(this, command));
	}

	@Override
	protected void drawSelf(Canvas canvas, Paint paint) {
		if (imgs == null)
			return;
		Bitmap img = pressed && imgs.length > 1 && imgs[1] != null ? imgs[1] : imgs[0];
		canvas.save();
		if (bBgMirror)
			canvas.scale(-1, 1, width / 2f, 0);
		canvas.drawBitmap(img, 0, 0, paint);
		canvas.restore();
	}
}
