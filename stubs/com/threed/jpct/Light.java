// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): a light; it lights nothing.
package com.threed.jpct;

public class Light {
	public Light(World world) {
	}

	public void setIntensity(float r, float g, float b) {
	}
}
