// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): engine settings; nothing reads them.
package com.threed.jpct;

public class Config {
	public static int maxPolysVisible = 4096;
	public static float farPlane = 1000;
	public static float glTransparencyMul = 0.06f;
	public static float glTransparencyOffset = 0.4f;
	public static boolean useVBO = true;
	public static float collideOffset = 40;
}
