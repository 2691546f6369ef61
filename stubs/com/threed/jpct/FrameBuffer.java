// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): the screen; drawing does nothing.
package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {
	private final int width, height;

	// gl may be null.
	public FrameBuffer(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void dispose() {
	}

	public void clear(RGBColor color) {
	}

	public void display() {
	}

	public void blit(Texture src, int srcX, int srcY, int destX, int destY, int srcW, int srcH, int destW, int destH, int transValue,
			boolean additive, RGBColor addColor) {
	}
}
