// Stand-in for the jPCT-AE 3D engine's util package (outside code the game does not have): a sky box; drawing does nothing.
package com.threed.jpct.util;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

public class SkyBox {
	// Texture names as added to the TextureManager; they are not checked.
	public SkyBox(String left, String front, String right, String back, String up, String down, float size) {
	}

	public void render(World world, FrameBuffer fb) {
	}
}
