// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): an object's triangles.
package com.threed.jpct;

import java.util.Arrays;

public class Mesh {
	private static final int STRIDE = 15; // x, y, z, u, v for each of a triangle's 3 corners
	private float[] data;
	private int count;

	Mesh(int maxTriangles) {
		data = new float[Math.max(maxTriangles, 0) * STRIDE];
	}

	// maxTriangles is only a starting capacity: the mesh grows when more are added.
	void add(SimpleVector p1, float u1, float v1, SimpleVector p2, float u2, float v2, SimpleVector p3, float u3, float v3) {
		if ((count + 1) * STRIDE > data.length)
			data = Arrays.copyOf(data, Math.max(data.length * 2, (count + 1) * STRIDE));
		float[] t = { p1.x, p1.y, p1.z, u1, v1, p2.x, p2.y, p2.z, u2, v2, p3.x, p3.y, p3.z, u3, v3 };
		System.arraycopy(t, 0, data, count++ * STRIDE, STRIDE);
	}

	// Frees the unused capacity.
	public void compress() {
		data = Arrays.copyOf(data, count * STRIDE);
	}
}
