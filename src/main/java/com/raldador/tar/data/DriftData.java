/*
 * Reads start, end and dir from the reader in that order; sorting orders bends by start distance.
 */
package com.raldador.tar.data;

/**
 * 漂移弯: 一圈内的起止里程 (m) 和方向
 */
public class DriftData implements Comparable<DriftData> {
	public float start, end;
	/** -1 左, 1 右 */
	public int dir;

	public DriftData(XDReader r) {
		start = r.readFloat();
		end = r.readFloat();
		dir = r.readInt();
	}

	@Override
	public int compareTo(DriftData o) {
		return Float.compare(start, o.start);
	}
}
