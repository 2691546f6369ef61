/*
 * Shows a three-step countdown over three seconds, taking one cell of a horizontal strip per
 * second. update stops the effect by itself once elapsed time reaches three seconds.
 */
package com.raldador.tar.effects;

import com.raldador.tar.service.Utils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

/**
 * 限时关卡最后3秒的3-2-1倒计时，数字每秒换一个，开始时放大再缩回。
 */
public class CountDownEffect {
	private static final String KTex = "effect_countdown.png"; // 横排"321"，每格一个数字
	private static final float KDuration = 3f;
	private Texture tex;
	private boolean running = false;
	private float elapse = 0;

	public void firstLoad(FrameBuffer fb) {
		TextureManager tm = TextureManager.getInstance();
		if (!tm.containsTexture(KTex)) {
			tm.addTexture(KTex, new Texture(Utils.rawIS(KTex), true));
		}
		tex = tm.getTexture(KTex);
	}

	// GameView3D calls this on every frame of its 200 ms trigger window, so a running countdown
	// is not restarted.
	public void start() {
		if (!running) {
			running = true;
			elapse = 0;
		}
	}

	public void stop() {
		running = false;
	}

	public void update(FrameBuffer fb, float dt) {
		if (!running) {
			return;
		}
		elapse += dt;
		if (elapse >= KDuration) {
			stop(); // 到0自动结束
			return;
		}
		int cell = (int) elapse; // 0:"3" 1:"2" 2:"1"
		float t = elapse - cell;
		int cw = tex.getWidth() / 3, ch = tex.getHeight();
		// The size shrinks within each second from 1.5 times 30% of the screen height down to 30%.
		// At t 0 the factor is 1.5, and at t 0.5 it is 1.125.
		int size = (int) (fb.getHeight() * 0.3f * (1 + 0.5f * (1 - t) * (1 - t)));
		// Transparency falls from 9 to 0 across each second, following 1 minus t squared.
		fb.blit(tex, cell * cw, 0, (fb.getWidth() - size) / 2, (fb.getHeight() - size) / 2, cw, ch, size, size, (int) (9 * (1 - t * t)), false, null);
	}
}
