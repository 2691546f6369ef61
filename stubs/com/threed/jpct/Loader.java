// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): a small Wavefront OBJ reader.
package com.threed.jpct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Loader {
	/**
	 * Reads v, vt and f (3 or more corners, fanned into triangles; indices 1, 1/1, 1/1/1 or 1//1,
	 * counted from 1). Each o or g name gives one object, named as in the file, in file order; faces
	 * before any o/g go to an object named "object". Names without faces are left out, but at least
	 * one object is returned. Coordinates are multiplied by scale and not flipped. Other lines and
	 * the mtl stream are ignored; both streams are closed.
	 */
	public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) {
		if (obj == null)
			throw new IllegalArgumentException("loadOBJ: no OBJ stream");
		ArrayList<SimpleVector> vs = new ArrayList<>();
		ArrayList<float[]> vts = new ArrayList<>();
		LinkedHashMap<String, ArrayList<float[]>> groups = new LinkedHashMap<>(); // name -> triangles
		String current = "object";
		int lineNo = 0;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(obj, StandardCharsets.UTF_8))) {
			if (mtl != null)
				mtl.close();
			for (String line; (line = in.readLine()) != null;) {
				lineNo++;
				String[] t = line.trim().split("\\s+");
				switch (t[0]) {
				case "v":
					vs.add(new SimpleVector(num(t, 1, lineNo) * scale, num(t, 2, lineNo) * scale, num(t, 3, lineNo) * scale));
					break;
				case "vt":
					vts.add(new float[] { num(t, 1, lineNo), t.length > 2 ? num(t, 2, lineNo) : 0 });
					break;
				case "o":
				case "g":
					current = line.trim().substring(1).trim();
					break;
				case "f":
					if (t.length < 4)
						throw new IllegalArgumentException("loadOBJ line " + lineNo + ": a face needs 3 corners");
					float[][] c = new float[t.length - 1][];
					for (int i = 1; i < t.length; i++)
						c[i - 1] = corner(t[i], vs, vts, lineNo);
					ArrayList<float[]> tris = groups.computeIfAbsent(current, k -> new ArrayList<>());
					for (int i = 1; i + 1 < c.length; i++)
						tris.add(concat(c[0], c[i], c[i + 1]));
					break;
				default: // comments, vn, s, usemtl, mtllib, ...
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (groups.isEmpty())
			groups.put(current, new ArrayList<>());
		Object3D[] out = new Object3D[groups.size()];
		int n = 0;
		for (String name : groups.keySet()) {
			ArrayList<float[]> tris = groups.get(name);
			Object3D o = new Object3D(tris.size());
			o.setName(name);
			for (float[] f : tris)
				o.addTriangle(new SimpleVector(f[0], f[1], f[2]), f[3], f[4], new SimpleVector(f[5], f[6], f[7]), f[8], f[9],
						new SimpleVector(f[10], f[11], f[12]), f[13], f[14]);
			out[n++] = o;
		}
		return out;
	}

	private static float num(String[] t, int i, int lineNo) {
		try {
			return Float.parseFloat(t[i]);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("loadOBJ line " + lineNo + ": expected a number at field " + i);
		}
	}

	// "v", "v/vt", "v/vt/vn" or "v//vn" -> x, y, z, u, v
	private static float[] corner(String s, ArrayList<SimpleVector> vs, ArrayList<float[]> vts, int lineNo) {
		String[] p = s.split("/");
		SimpleVector v = vs.get(index(p[0], vs.size(), lineNo));
		float[] uv = p.length > 1 && !p[1].isEmpty() ? vts.get(index(p[1], vts.size(), lineNo)) : new float[2];
		return new float[] { v.x, v.y, v.z, uv[0], uv[1] };
	}

	private static int index(String s, int size, int lineNo) {
		int i;
		try {
			i = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			i = 0;
		}
		if (i < 1 || i > size)
			throw new IllegalArgumentException("loadOBJ line " + lineNo + ": bad index " + s + " (have " + size + ")");
		return i - 1;
	}

	private static float[] concat(float[] a, float[] b, float[] c) {
		float[] r = new float[15];
		System.arraycopy(a, 0, r, 0, 5);
		System.arraycopy(b, 0, r, 5, 5);
		System.arraycopy(c, 0, r, 10, 5);
		return r;
	}
}
