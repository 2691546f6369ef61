/*
 * Static helpers shared across the game: opening raw resources, masked bit-field reads and writes,
 * random ranges, clamping, linear interpolation, and easing curves keyed by Animator3D's ease
 * constants. init must run before rawIS, which throws when there is no context or no matching
 * resource.
 */
package com.raldador.tar.service;

import android.content.Context;

import com.raldador.tar.effects.Animator3D;
import com.threed.jpct.SimpleVector;

import java.io.InputStream;

/**
 * 工具函数: 资源, 状态位, 随机数, 插值
 */
public class Utils {
	public static Context context;

	/** 启动时设置一次 */
	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	/** Opens res/raw/<name without extension>, e.g. "finishline.png" -> R.raw.finishline. */
	public static InputStream rawIS(String name) {
		int dot = name.lastIndexOf('.');
		// Only the last extension is stripped. A name with no dot, or with its only dot at the
		// start, is looked up whole.
		String res = dot > 0 ? name.substring(0, dot) : name;
		int id = context == null ? 0 : context.getResources().getIdentifier(res, "raw", context.getPackageName());
		if (id == 0)
			throw new IllegalStateException("no raw resource: " + res);
		return context.getResources().openRawResource(id);
	}

	public static boolean isStatus(int status, int value, int mask) {
		// Example: status 0x35, mask 0x0F and value 0x05 gives true, because 0x35 masked is 0x05.
		return (status & mask) == value;
	}

	public static boolean isBeyondStatus(int status, int value, int mask) {
		return (status & mask) >= value;
	}

	public static int setStatus(int status, int value, int mask) {
		// Example: setStatus(0x35, 0x02, 0x0F) gives 0x32. value is not masked, so any bits it has
		// outside mask are set too.
		return (status & ~mask) | value;
	}

	/** min 到 maxExclusive-1; min >= maxExclusive 时返回 min */
	public static int randomInRange(int min, int maxExclusive) {
		// Example: (2, 5) returns 2, 3 or 4, because Math.random() is always below 1.
		return maxExclusive <= min ? min : min + (int) (Math.random() * (maxExclusive - min));
	}

	public static float randomInRange(float min, float max) {
		return min + (float) Math.random() * (max - min);
	}

	/**
	 * Argument order is min, max, value. If min is above max, values below min give min and all
	 * others give max.
	 */
	public static float clamp(float min, float max, float v) {
		return v < min ? min : (v > max ? max : v);
	}

	public static float lerpSafe(float a, float b, float t) {
		return lerp(a, b, clamp(0, 1, t));
	}

	public static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}

	public static SimpleVector lerp(SimpleVector a, SimpleVector b, float t) {
		return new SimpleVector(lerp(a.x, b.x, t), lerp(a.y, b.y, t), lerp(a.z, b.z, t));
	}

	/** 缓动曲线, t 0..1 -> 进度 (0 起, 除 BackAndForth 外 1 止) */
	public static float interpolate(float t, int easeType, float param) {
		// t is clamped first, so every curve sees 0..1 whatever the caller passes.
		t = clamp(0, 1, t);
		final float s = 1.70158f; // back 的过冲量
		switch (easeType) {
		case Animator3D.Ease_SlowDown:
			return 1 - (1 - t) * (1 - t);
		case Animator3D.Ease_Elastic: // 指数衰减的正弦, 周期 0.3
			if (t == 0 || t == 1)
				return t;
			// The 0.075 shift is a quarter of the 0.3 period, so the sine starts at -1 and the
			// curve begins at 0.
			return (float) (Math.pow(2, -10 * t) * Math.sin((t - 0.075) * 2 * Math.PI / 0.3) + 1);
		case Animator3D.Ease_Bounce:
			return bounce(t);
		case Animator3D.Ease_Back: // 冲过终点再回来
			float u = t - 1;
			return u * u * ((s + 1) * u + s) + 1;
		case Animator3D.Ease_Back_In: // 先向后退再冲向终点
			return t * t * ((s + 1) * t - s);
		case Animator3D.Ease_BackAndForth: // 到终点再回到起点
			return (float) Math.sin(Math.PI * t);
		case Animator3D.Ease_Iterative: // 20 步, 每步走剩余距离的 param, 归一到 1
			if (param <= 0 || param >= 1)
				return t;
			// Example: param 0.5 gives 1 - 0.5^(20t) divided by 1 - 0.5^20, so t 0.1 yields about
			// 0.75 of the way.
			return (float) ((1 - Math.pow(1 - param, 20 * t)) / (1 - Math.pow(1 - param, 20)));
		default:
			return t;
		}
	}

	// 落地弹跳, 四段抛物线
	private static float bounce(float t) {
		// n equals d squared, so the first segment reaches exactly 1 at t = 1/d.
		final float n = 7.5625f, d = 2.75f;
		if (t < 1 / d)
			return n * t * t;
		if (t < 2 / d)
			return n * (t -= 1.5f / d) * t + 0.75f;
		if (t < 2.5f / d)
			return n * (t -= 2.25f / d) * t + 0.9375f;
		return n * (t -= 2.625f / d) * t + 0.984375f;
	}
}
