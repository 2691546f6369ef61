// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): a 3D vector.
package com.threed.jpct;

public class SimpleVector {
	// Do not change: shared by everyone who reads it.
	public static final SimpleVector ORIGIN = new SimpleVector();

	public float x, y, z;

	public SimpleVector() {
	}

	public SimpleVector(float x, float y, float z) {
		set(x, y, z);
	}

	public SimpleVector(SimpleVector v) {
		set(v);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(SimpleVector v) {
		set(v.x, v.y, v.z);
	}

	public SimpleVector calcAdd(SimpleVector v) {
		return new SimpleVector(x + v.x, y + v.y, z + v.z);
	}

	public SimpleVector calcSub(SimpleVector v) {
		return new SimpleVector(x - v.x, y - v.y, z - v.z);
	}

	// A new vector of length 1 in the same direction; a zero vector stays zero.
	public SimpleVector normalize() {
		float len = length();
		return len == 0 ? new SimpleVector() : new SimpleVector(x / len, y / len, z / len);
	}

	// Scales this vector in place.
	public void scalarMul(float f) {
		x *= f;
		y *= f;
		z *= f;
	}

	public float distance(SimpleVector v) {
		return calcSub(v).length();
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	// Equal when x, y and z are the same floats (Float.equals rules).
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SimpleVector))
			return false;
		SimpleVector v = (SimpleVector) o;
		return Float.compare(x, v.x) == 0 && Float.compare(y, v.y) == 0 && Float.compare(z, v.z) == 0;
	}

	@Override
	public int hashCode() {
		return (Float.hashCode(x) * 31 + Float.hashCode(y)) * 31 + Float.hashCode(z);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
