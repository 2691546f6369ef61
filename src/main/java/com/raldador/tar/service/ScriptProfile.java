package com.raldador.tar.service;

import java.util.ArrayList;

/**
 * 关卡脚本: 按里程触发的事件, sorted by distance
 */
public class ScriptProfile {
	public ArrayList<Event> events = new ArrayList<Event>();

	public static class Event {
		/** 触发里程 (m) */
		public float distance;
		/** 0 NPC AI 开, 1 NPC AI 关, 2 / 3 objects 的 NPC 开始 / 停止加速 */
		public int action;
		/** 车的序号, 逗号分隔, e.g. "1,2" */
		public String objects;
	}
}
