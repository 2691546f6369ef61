/*
 * Holds the screen width and height in an eagerly made singleton. The centre getters halve them,
 * so 800x480 gives (400, 240), and every getter reads 0 until setSize runs.
 */
package com.raldador.tools;

/**
 * 屏幕尺寸, set once by the start
 */
public class ScreenManager {
	private static final ScreenManager instance = new ScreenManager();
	private float width;
	private float height;

	public static ScreenManager sharedScreenManager() {
		return instance;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getCenterX() {
		return width / 2;
	}

	public float getCenterY() {
		return height / 2;
	}
}
