// Stand-in for the speedbase road map library (outside code the game does not have): a map file reader.
package speedbase.android.realbotou.com;

import com.threed.jpct.SimpleVector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Map file, UTF-8 text, one entry a line; blank lines and lines starting with # are skipped:
 * <pre>
 * width 10        road width, once, > 0
 * p 0 0 0         a road point x y z (jPCT axes: y down); 3 or more, in driving order
 * </pre>
 * The road is closed: it runs from the last point back to the first. The first point is the start
 * (distance 0). Consecutive points must differ in x or z.
 */
public class MapComponent {
	public RoadInfo roadInfo;
	public LevelData level;

	// Reads and closes the stream; throws IllegalArgumentException on a malformed map.
	public static MapComponent deserialize(InputStream in) {
		if (in == null)
			throw new IllegalArgumentException("map: no stream");
		float width = -1;
		ArrayList<SimpleVector> pts = new ArrayList<>();
		int lineNo = 0;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				lineNo++;
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] t = line.split("\\s+");
				if (t[0].equals("width") && t.length == 2 && width < 0) {
					width = num(t[1], lineNo);
					if (width <= 0)
						throw new IllegalArgumentException("map line " + lineNo + ": width must be > 0");
				} else if (t[0].equals("p") && t.length == 4) {
					pts.add(new SimpleVector(num(t[1], lineNo), num(t[2], lineNo), num(t[3], lineNo)));
				} else {
					throw new IllegalArgumentException("map line " + lineNo + ": expected 'width W' (once) or 'p X Y Z', got: " + line);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (width < 0)
			throw new IllegalArgumentException("map: no 'width' line");
		if (pts.size() < 3)
			throw new IllegalArgumentException("map: a closed road needs at least 3 points, got " + pts.size());
		WayPoint[] wps = new WayPoint[pts.size()];
		double dist = 0;
		for (int i = 0; i < wps.length; i++) {
			SimpleVector a = pts.get(i), b = pts.get((i + 1) % wps.length);
			if (a.x == b.x && a.z == b.z)
				throw new IllegalArgumentException("map: points " + (i + 1) + " and " + ((i + 1) % wps.length + 1)
						+ " have the same x and z (no heading)");
			wps[i] = new WayPoint(a, b, (float) dist);
			dist += a.distance(b);
		}
		MapComponent mc = new MapComponent();
		mc.roadInfo = new RoadInfo(width, wps, (float) dist);
		mc.level = new LevelData();
		return mc;
	}

	private static float num(String s, int lineNo) {
		try {
			float f = Float.parseFloat(s);
			if (Float.isFinite(f))
				return f;
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new IllegalArgumentException("map line " + lineNo + ": not a number: " + s);
	}
}
