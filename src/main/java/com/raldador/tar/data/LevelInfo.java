package com.raldador.tar.data;

/**
 * 关卡
 */
public class LevelInfo {
	public int level_id;
	public int map_id;
	/** 地图版本, 1 = 带模糊贴图 */
	public int map_ver;
	/** 0 自由, 1 比赛, 2 躲避, 3 条件, 4 限时积分, 5 限时金币 */
	public int level_type;
	/** 里程 (m) */
	public int distance_limit;
	/** 时限 (s) */
	public int time_limit;
	public int star_level_3;
	public int pass_condition;
	/** NPC 表, 逗号分隔 */
	public String stage_info;
	/** 导弹表 */
	public String item_info;
	/** 道具, "类型:里程" 逗号分隔 */
	public String roadItems;
}
