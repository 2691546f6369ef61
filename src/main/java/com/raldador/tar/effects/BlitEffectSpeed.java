/*
 * Draws a full-screen speed-line texture whose opacity eases between 0 and 1 over 0.3 s. firstLoad
 * must run first, because update skips drawing while the texture is null.
 */
package com.raldador.tar.effects;

import com.raldador.tar.service.Utils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

/**
 * 全屏速度线：start()淡入，stop()淡出，淡出完毕才真正结束。
 */
public class BlitEffectSpeed {
	private static final String KTex = "effect_speed.png";
	private static final float KFadeTime = 0.3f; // 淡入淡出时长（秒）
	private Texture tex;
	private boolean running = false; // 正在显示（含淡出中）
	private boolean fadingIn = false;
	private float alpha = 0; // 0..1

	public void firstLoad(FrameBuffer fb) {
		TextureManager tm = TextureManager.getInstance();
		if (!tm.containsTexture(KTex)) {
			tm.addTexture(KTex, new Texture(Utils.rawIS(KTex), true));
		}
		tex = tm.getTexture(KTex);
	}

	// 从当前透明度继续淡入
	public void start() {
		running = true;
		fadingIn = true;
	}

	// firstAlpha: 从完全透明开始淡入
	public void start(boolean firstAlpha) {
		if (firstAlpha) {
			alpha = 0;
		}
		start();
	}

	public void stop() {
		fadingIn = false;
	}

	public void update(FrameBuffer fb, float dt) {
		if (!running || tex == null) {
			return;
		}
		// Example: at 60 fps dt is about 0.0167, so alpha moves about 0.056 per frame and reaches
		// 1 after 18 frames.
		alpha += (fadingIn ? dt : -dt) / KFadeTime;
		alpha = Math.max(0, Math.min(1, alpha));
		// running clears only when a fade-out reaches zero. A start() during a fade-out resumes
		// from the current alpha instead of restarting.
		if (alpha <= 0 && !fadingIn) {
			running = false;
			return;
		}
		float a = alpha * alpha * (3 - 2 * alpha); // ease in/out
		// blit transparency works like Object3D's: 0.1 + 0.1 * value = opacity
		fb.blit(tex, 0, 0, 0, 0, tex.getWidth(), tex.getHeight(), fb.getWidth(), fb.getHeight(), (int) (a * 9), true, null);
	}
}
