/*
 * Plain holder for the race result dialog; getMsgSuccess fills every field from its arguments in
 * one call, and toString lists them all for logging.
 */
package com.raldador.tar.data;

/**
 * 比赛结果对话框的数据
 */
public class DialogMsg {
	/** mm:ss:cc */
	public String time;
	public int gold;
	public int rank;
	/** 显示超越时刻 */
	public boolean showBeyond;
	/** 新纪录 */
	public boolean newRecord;
	public int score;

	public static DialogMsg getMsgSuccess(String time, int gold, int rank, boolean showBeyond, boolean newRecord, int score) {
		DialogMsg m = new DialogMsg();
		m.time = time;
		m.gold = gold;
		m.rank = rank;
		m.showBeyond = showBeyond;
		m.newRecord = newRecord;
		m.score = score;
		return m;
	}

	@Override
	public String toString() {
		return "DialogMsg time=" + time + " gold=" + gold + " rank=" + rank + " showBeyond=" + showBeyond + " newRecord="
				+ newRecord + " score=" + score;
	}
}
