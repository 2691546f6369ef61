// Stand-in for the speedbase road map library (outside code the game does not have): a road waypoint.
package speedbase.android.realbotou.com;

import com.threed.jpct.SimpleVector;

// A road point and the straight segment from it to the next one. Axes as in jPCT: x right,
// y DOWN, z forward; "right" means to the right when facing along the road, up being -y.
public class WayPoint {
	// Heading in the x-z plane: atan2(-dz, dx), so 0 = +x and -PI/2 = +z; rotateY(-angleH - PI/2)
	// turns an object's +z onto the heading and its +x to the road's right.
	public float angleH;
	// Slope: atan2(dy, horizontal length), positive going downhill (y grows); rotateX(angleV)
	// before that rotateY tips the object's +z along the segment.
	public float angleV;
	public SimpleVector position;
	final float distance; // from the start of the road to this point
	private final SimpleVector dir, right; // unit vectors: along the segment; sideways, horizontal

	WayPoint(SimpleVector position, SimpleVector next, float distance) {
		this.position = position;
		this.distance = distance;
		SimpleVector d = next.calcSub(position);
		float flat = (float) Math.sqrt(d.x * d.x + d.z * d.z);
		angleH = (float) Math.atan2(-d.z, d.x);
		angleV = (float) Math.atan2(d.y, flat);
		dir = d.normalize();
		right = new SimpleVector(d.z / flat, 0, -d.x / flat);
	}

	// The point along units ahead toward the next waypoint (along the sloped segment), moved
	// offset units to the right (negative: left), level, perpendicular to the heading.
	public SimpleVector posAside(float along, float offset) {
		return new SimpleVector(position.x + dir.x * along + right.x * offset, position.y + dir.y * along,
				position.z + dir.z * along + right.z * offset);
	}
}
