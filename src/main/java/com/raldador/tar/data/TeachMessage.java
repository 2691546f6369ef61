/*
 * Pairs a teaching id with the distance, in metres, at which it triggers.
 */
package com.raldador.tar.data;

/**
 * 教学里程碑
 */
public class TeachMessage {
	public int teach_id;
	/** 触发里程 (m) */
	public float teach_distance;

	public TeachMessage(int teach_id, float teach_distance) {
		this.teach_id = teach_id;
		this.teach_distance = teach_distance;
	}
}
