// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): a mesh with a transform.
package com.threed.jpct;

// Axes: x right, y DOWN, z forward (away from a default camera); subtract from y to lift.
// rotateX/Y/Z(a) turn counterclockwise when looking along the positive axis, so rotateY(a > 0)
// turns an object facing +z to its left (seen from above), rotateX(a > 0) tips +z down (toward +y).
// Each rotate applies after the earlier ones, about the parent's (or world's) axes through the
// object's own origin. A point p of the mesh ends up at parent(rotation * (scale * p) + translation).
// The centre (getTransformedCenter) is the origin of the object's own space, not its mesh's middle.
public class Object3D {
	public static final int TRANSPARENCY_MODE_DEFAULT = 0;
	public static final int TRANSPARENCY_MODE_ADD = 1;

	private static int nextId;

	private final Mesh mesh;
	private String name = "object" + nextId++;
	private final SimpleVector translation = new SimpleVector();
	private Matrix rotation = new Matrix();
	private float scale = 1;
	private boolean visible = true, culling = true;
	private int transparency = -1, transparencyMode = TRANSPARENCY_MODE_DEFAULT;
	private String texture;
	private Matrix textureMatrix;
	private Object3D parent;

	public Object3D(int maxTriangles) {
		mesh = new Mesh(maxTriangles);
	}

	// Shares src's mesh; copies its name, transform and settings, but not its parent or children.
	public Object3D(Object3D src) {
		mesh = src.mesh;
		name = src.name;
		translation.set(src.translation);
		rotation = new Matrix(src.rotation);
		scale = src.scale;
		visible = src.visible;
		culling = src.culling;
		transparency = src.transparency;
		transparencyMode = src.transparencyMode;
		texture = src.texture;
		textureMatrix = src.textureMatrix;
	}

	// An object without triangles, used as a parent for others.
	public static Object3D createDummyObj() {
		return new Object3D(0);
	}

	public void addTriangle(SimpleVector vert1, float u1, float v1, SimpleVector vert2, float u2, float v2, SimpleVector vert3, float u3,
			float v3) {
		mesh.add(vert1, u1, v1, vert2, u2, v2, vert3, u3, v3);
	}

	public void build() {
	}

	public void strip() {
	}

	public void setCulling(boolean culling) {
		this.culling = culling;
	}

	public void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	public void setTransparencyMode(int mode) {
		transparencyMode = mode;
	}

	public void setTexture(String name) {
		texture = name;
	}

	public void setTextureMatrix(Matrix m) {
		textureMatrix = m;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// The child is then placed relative to this object; a child has one parent, the last one set.
	public void addChild(Object3D child) {
		child.parent = this;
	}

	// Same as new Object3D(this).
	public Object3D cloneObject() {
		return new Object3D(this);
	}

	public void translate(float x, float y, float z) {
		translation.set(translation.x + x, translation.y + y, translation.z + z);
	}

	public void translate(SimpleVector v) {
		translate(v.x, v.y, v.z);
	}

	public void clearTranslation() {
		translation.set(0, 0, 0);
	}

	public void clearRotation() {
		rotation = new Matrix();
	}

	public void rotateX(float a) {
		rotation = Matrix.rotation(0, a).mul(rotation);
	}

	public void rotateY(float a) {
		rotation = Matrix.rotation(1, a).mul(rotation);
	}

	public void rotateZ(float a) {
		rotation = Matrix.rotation(2, a).mul(rotation);
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void setVisibility(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisibility() {
		return visible;
	}

	// The object's origin in world space, after its own and its parents' transforms.
	public SimpleVector getTransformedCenter() {
		return worldMatrix().apply(SimpleVector.ORIGIN);
	}

	public Mesh getMesh() {
		return mesh;
	}

	// Rotation only (no scale or translation), including the parents'.
	Matrix worldRotation() {
		return parent == null ? new Matrix(rotation) : parent.worldRotation().mul(rotation);
	}

	private Matrix worldMatrix() {
		Matrix local = new Matrix(rotation);
		for (int i = 0; i < 9; i++)
			local.m[i] *= scale;
		local.translate(translation.x, translation.y, translation.z);
		return parent == null ? local : parent.worldMatrix().mul(local);
	}
}
