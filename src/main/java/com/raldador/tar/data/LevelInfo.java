package com.raldador.tar.data;

/**
 * 关卡
 */
public class LevelInfo {
	public int level_id;
}
