// Stand-in for the speedbase road map library (outside code the game does not have): the road of a map.
package speedbase.android.realbotou.com;

public class RoadInfo {
	public float roadWidth, roadHalfWidth, roadQuarterWidth;
	public float fullDistance; // length of the closed road (one lap)
	private final WayPoint[] points;

	RoadInfo(float width, WayPoint[] points, float fullDistance) {
		roadWidth = width;
		roadHalfWidth = width / 2;
		roadQuarterWidth = width / 4;
		this.points = points;
		this.fullDistance = fullDistance;
	}

	// The waypoint at or before dist along the road; dist wraps around the lap, negatives too.
	public WayPoint getLastWayPoint(float dist) {
		float d = wrap(dist);
		int lo = 0, hi = points.length - 1;
		while (lo < hi) {
			int mid = (lo + hi + 1) / 2;
			if (points[mid].distance <= d)
				lo = mid;
			else
				hi = mid - 1;
		}
		return points[lo];
	}

	// How far past getLastWayPoint(dist) the point dist lies.
	public float getForward(float dist) {
		return wrap(dist) - getLastWayPoint(dist).distance;
	}

	private float wrap(float dist) {
		float d = dist % fullDistance;
		if (d < 0)
			d += fullDistance;
		return d >= fullDistance ? 0 : d;
	}
}
