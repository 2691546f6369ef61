/*
 * Blinks a warning image near the top of the screen while running. start(false) runs the timer
 * without drawing anything.
 */
package com.raldador.tar.effects;

import com.raldador.tar.service.Utils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

/**
 * 导弹来袭警告：屏幕上方闪烁的红色"WARNING"。
 */
public class MissileWarnEffect {
	private static final String KTex = "effect_warn.png";
	private static final float KBlink = 0.25f; // 亮/灭各0.25秒
	private Texture tex;
	private boolean running = false;
	private boolean show = false; // 运行中是否显示
	private float elapse = 0;

	public void firstLoad(FrameBuffer fb) {
		TextureManager tm = TextureManager.getInstance();
		if (!tm.containsTexture(KTex)) {
			tm.addTexture(KTex, new Texture(Utils.rawIS(KTex), true));
		}
		tex = tm.getTexture(KTex);
	}

	public void start(boolean show) {
		running = true;
		this.show = show;
		elapse = 0;
	}

	public void stop() {
		running = false;
	}

	public void update(FrameBuffer fb, float dt) {
		if (!running) {
			return;
		}
		elapse += dt;
		// 闪烁：亮的半周期才画
		if (show && ((int) (elapse / KBlink)) % 2 == 0) {
			// The image is half the screen wide, its height is scaled to keep the texture's aspect
			// ratio, and it sits one sixth of the way down.
			int w = fb.getWidth() / 2, h = w * tex.getHeight() / tex.getWidth();
			fb.blit(tex, 0, 0, (fb.getWidth() - w) / 2, fb.getHeight() / 6, tex.getWidth(), tex.getHeight(), w, h, 7, false, null);
		}
	}
}
