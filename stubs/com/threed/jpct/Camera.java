// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): a camera.
package com.threed.jpct;

// Orientation columns are the camera's right, down and forward axes in world space; the default
// camera looks along +z with -y up (axes as in Object3D). rotateX/Y/Z turn the camera about its
// OWN axes, counterclockwise looking along the positive axis: rotateX(a > 0) pitches the view
// down, rotateY(a > 0) turns it left, rotateZ(a > 0) rolls it counterclockwise as seen by it.
public class Camera {
	public static final int CAMERA_MOVEIN = 1;
	public static final int CAMERA_MOVEOUT = 2;
	public static final int CAMERA_MOVELEFT = 3;
	public static final int CAMERA_MOVERIGHT = 4;
	public static final int CAMERA_MOVEUP = 5;
	public static final int CAMERA_MOVEDOWN = 6;

	private final SimpleVector position = new SimpleVector();
	private Matrix orientation = new Matrix();
	private float fov = 1.25f;

	public void setPosition(SimpleVector p) {
		position.set(p);
	}

	public void setPosition(float x, float y, float z) {
		position.set(x, y, z);
	}

	// Turns to face target, keeping world up (-y) as up; straight up or down keeps the right axis.
	public void lookAt(SimpleVector target) {
		SimpleVector f = target.calcSub(position).normalize();
		if (f.length() == 0)
			return;
		SimpleVector r = cross(f, new SimpleVector(0, -1, 0));
		if (r.length() < 1e-6f) {
			r = orientation.column(0);
			SimpleVector along = new SimpleVector(f);
			along.scalarMul(r.x * f.x + r.y * f.y + r.z * f.z);
			r = r.calcSub(along);
		}
		r = r.normalize();
		orientation.setColumns(r, cross(f, r), f);
	}

	// Moves along the camera's own axes: IN = forward, UP = its -y axis.
	public void moveCamera(int mode, float distance) {
		int axis = mode <= CAMERA_MOVEOUT ? 2 : mode <= CAMERA_MOVERIGHT ? 0 : 1;
		boolean negative = mode == CAMERA_MOVEOUT || mode == CAMERA_MOVELEFT || mode == CAMERA_MOVEUP;
		SimpleVector d = orientation.column(axis);
		d.scalarMul(negative ? -distance : distance);
		position.set(position.calcAdd(d));
	}

	public void rotateX(float a) {
		orientation = orientation.mul(Matrix.rotation(0, a));
	}

	public void rotateY(float a) {
		orientation = orientation.mul(Matrix.rotation(1, a));
	}

	public void rotateZ(float a) {
		orientation = orientation.mul(Matrix.rotation(2, a));
	}

	// Takes the object's world orientation: the camera then looks along the object's +z axis.
	public void align(Object3D obj) {
		orientation = obj.worldRotation();
	}

	// The forward axis, unit length.
	public SimpleVector getDirection() {
		return orientation.column(2);
	}

	public void setFOV(float fov) {
		this.fov = fov;
	}

	private static SimpleVector cross(SimpleVector a, SimpleVector b) {
		return new SimpleVector(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}
}
