// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): the scene; drawing does nothing.
package com.threed.jpct;

import java.util.ArrayList;

public class World {
	private final ArrayList<Object3D> objects = new ArrayList<>();
	private final Camera camera = new Camera();

	// Adding an object twice keeps it once.
	public void addObject(Object3D obj) {
		if (!objects.contains(obj))
			objects.add(obj);
	}

	public void removeObject(Object3D obj) {
		objects.remove(obj);
	}

	public void removeAll() {
		objects.clear();
	}

	public Camera getCamera() {
		return camera;
	}

	public void compileAllObjects() {
	}

	public void renderScene(FrameBuffer fb) {
	}

	public void draw(FrameBuffer fb) {
	}
}
