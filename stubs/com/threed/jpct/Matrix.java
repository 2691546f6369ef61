// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): an affine transform.
package com.threed.jpct;

// A 3x3 rotation/scale part plus a translation, applied to column vectors: p' = m * p + t.
// Rotations turn counterclockwise when looking along the positive axis (see Object3D).
public class Matrix {
	final float[] m = { 1, 0, 0, 0, 1, 0, 0, 0, 1 }; // row-major: m[row * 3 + col]
	float tx, ty, tz;

	public Matrix() {
	}

	Matrix(Matrix src) {
		System.arraycopy(src.m, 0, m, 0, 9);
		tx = src.tx;
		ty = src.ty;
		tz = src.tz;
	}

	public void translate(float x, float y, float z) {
		tx += x;
		ty += y;
		tz += z;
	}

	// Rotation by a radians about axis 0 (x), 1 (y) or 2 (z).
	static Matrix rotation(int axis, float a) {
		Matrix r = new Matrix();
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		int i = (axis + 1) % 3, j = (axis + 2) % 3;
		r.m[i * 3 + i] = c;
		r.m[i * 3 + j] = s;
		r.m[j * 3 + i] = -s;
		r.m[j * 3 + j] = c;
		return r;
	}

	// this after b: (this * b)(p) = this(b(p)).
	Matrix mul(Matrix b) {
		Matrix r = new Matrix();
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				r.m[row * 3 + col] = m[row * 3] * b.m[col] + m[row * 3 + 1] * b.m[3 + col] + m[row * 3 + 2] * b.m[6 + col];
		SimpleVector t = apply(new SimpleVector(b.tx, b.ty, b.tz));
		r.tx = t.x;
		r.ty = t.y;
		r.tz = t.z;
		return r;
	}

	SimpleVector apply(SimpleVector p) {
		return new SimpleVector(m[0] * p.x + m[1] * p.y + m[2] * p.z + tx, m[3] * p.x + m[4] * p.y + m[5] * p.z + ty,
				m[6] * p.x + m[7] * p.y + m[8] * p.z + tz);
	}

	SimpleVector column(int c) {
		return new SimpleVector(m[c], m[3 + c], m[6 + c]);
	}

	void setColumns(SimpleVector a, SimpleVector b, SimpleVector c) {
		SimpleVector[] cols = { a, b, c };
		for (int i = 0; i < 3; i++) {
			m[i] = cols[i].x;
			m[3 + i] = cols[i].y;
			m[6 + i] = cols[i].z;
		}
	}
}
