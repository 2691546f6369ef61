package com.raldador.tar.service;

/**
 * AI 车道保持参数
 */
public class AIProfile {
	/** 两次换道间隔 (s) */
	public float laneChangeTime = 4f;
	/** 横向移动速度 (m/s) */
	public float laneSpeed = 2f;

	/** NPC 赛车: 换道更勤, 更快 */
	public static class NPC extends AIProfile {
		public NPC() {
			laneChangeTime = 3f;
			laneSpeed = 3f;
		}
	}
}
