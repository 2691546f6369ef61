/*
 * Holds the player's progress in memory and persists it in the private "user_data" preferences.
 * The constructor reads every value once and uses defaults on a first run. The per-item arrays are
 * sized from the car, role and map counts of the game config, and each entry is stored under its
 * key plus its index. Each save method stages its own keys in one shared editor and returns this,
 * so calls can be chained. Only a call with now true commits, and that commit writes everything
 * staged so far.
 */
package com.raldador.tar.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 玩家数据, saved with SharedPreferences. A new player starts with the first car, two
 * drivers and a few props.
 */
public class UserDataNew {
	private static UserDataNew instance = null;
	/**
	 * Must be set by init before the first instance() call, because the constructor reads
	 * preferences through it.
	 */
	private static Context context = null;

	public final SharedPreferences sp;
	/**
	 * Created once and reused, so puts from save calls made with now false stay pending here until
	 * a later save commits.
	 */
	private final SharedPreferences.Editor ed;

	public static class CarState {
		public int level;
		public int unlocked;
	}

	public static class RoleState {
		public int level;
		public int unlocked;
	}

	public static class StageState {
		public int score;
		public int star;
		/** 最好成绩 (ms), 0 = none */
		public int time;
	}

	private int gold;
	public int missle;
	public int racing;
	public int shield;
	public int rolesCard;
	public int carIndex;
	public CarState[] carInfos;
	public RoleState[] roleInfos;
	public StageState[] stageInfos;
	public int driver_main_id;
	public int driver_vice_id;
	public int lastPlayedLevel;
	public int progress;
	public int score;
	/** 过关奖励加成 (%) */
	public int goldaddition;
	/** 新手引导, 1 = seen */
	public int[] guides = new int[4];
	public int baiduScore;
	public int baiduStageScore;
	/** 首充标记 */
	public boolean[] bFirstBuys = new boolean[3];
	public boolean beNewest = true;
	/** 待购买的金币包 */
	public int realMoneyId;
	/** 发起购买的界面: 1000 道具, 1001 礼包 */
	public int layerPayId;

	/** 启动时设置一次 */
	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static UserDataNew instance() {
		if (instance == null)
			instance = new UserDataNew();
		return instance;
	}

	private UserDataNew() {
		sp = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
		ed = sp.edit();
		gold = sp.getInt("gold", 3000);
		missle = sp.getInt("missle", 3);
		racing = sp.getInt("racing", 3);
		shield = sp.getInt("shield", 2);
		rolesCard = sp.getInt("rolesCard", 0);
		carIndex = sp.getInt("carIndex", 0);
		driver_main_id = sp.getInt("driver_main_id", 0);
		driver_vice_id = sp.getInt("driver_vice_id", 1);
		// Array length follows the config's current car count. An index added to the config reads
		// its defaults, and stored keys past the count are not read.
		carInfos = new CarState[GameConfig.instance().carTypes.size()];
		for (int i = 0; i < carInfos.length; i++) {
			carInfos[i] = new CarState();
			carInfos[i].level = sp.getInt("car_level" + i, 1);
			// Only car 0 starts unlocked; a stored value always takes precedence over this
			// default.
			carInfos[i].unlocked = sp.getInt("car_unlocked" + i, i == 0 ? 1 : 0);
		}
		roleInfos = new RoleState[RoleConfig.instance().roleInfos.size()];
		for (int i = 0; i < roleInfos.length; i++) {
			roleInfos[i] = new RoleState();
			roleInfos[i].level = sp.getInt("role_level" + i, 1);
			// Roles 0 and 1 start unlocked, matching the default main driver 0 and vice driver 1.
			roleInfos[i].unlocked = sp.getInt("role_unlocked" + i, i < 2 ? 1 : 0);
		}
		stageInfos = new StageState[GameConfig.instance().maps.size()];
		for (int i = 0; i < stageInfos.length; i++) {
			stageInfos[i] = new StageState();
			stageInfos[i].score = sp.getInt("stage_score" + i, 0);
			stageInfos[i].star = sp.getInt("stage_star" + i, 0);
			stageInfos[i].time = sp.getInt("stage_time" + i, 0);
		}
		score = sp.getInt("score", 0);
		progress = sp.getInt("progress", 0);
		baiduScore = sp.getInt("baiduScore", 0);
		baiduStageScore = sp.getInt("baiduStageScore", 0);
		for (int i = 0; i < guides.length; i++)
			guides[i] = sp.getInt("guide" + i, 0);
		for (int i = 0; i < bFirstBuys.length; i++)
			bFirstBuys[i] = sp.getBoolean("firstBuy" + i, false);
	}

	/**
	 * commit() writes synchronously and covers every put staged by earlier calls, not only the
	 * caller's.
	 */
	private UserDataNew save(boolean now) {
		if (now)
			ed.commit();
		return this;
	}

	public int getGold() {
		return gold;
	}

	/** Adds a signed amount. */
	public void setGold(int add) {
		// No bound is applied here. The new total reaches storage only through saveGoldNum.
		gold += add;
	}

	public int getMainDriverLevel() {
		// driver_main_id is used directly as an index, so it must lie within roleInfos.
		return roleInfos[driver_main_id].level;
	}

	public int getViceDriverLevel() {
		return roleInfos[driver_vice_id].level;
	}

	public UserDataNew saveGoldNum(boolean now) {
		ed.putInt("gold", gold);
		return save(now);
	}

	public UserDataNew saveMissle(boolean now) {
		ed.putInt("missle", missle);
		return save(now);
	}

	public UserDataNew saveShield(boolean now) {
		ed.putInt("shield", shield);
		return save(now);
	}

	public UserDataNew saveRacing(boolean now) {
		ed.putInt("racing", racing);
		return save(now);
	}

	public UserDataNew saveRoleCard(boolean now) {
		ed.putInt("rolesCard", rolesCard);
		return save(now);
	}

	public UserDataNew saveCarIndex(boolean now) {
		ed.putInt("carIndex", carIndex);
		return save(now);
	}

	public UserDataNew saveGuide(boolean now) {
		for (int i = 0; i < guides.length; i++)
			ed.putInt("guide" + i, guides[i]);
		return save(now);
	}

	public UserDataNew saveCarInfo(boolean now) {
		for (int i = 0; i < carInfos.length; i++)
			ed.putInt("car_level" + i, carInfos[i].level).putInt("car_unlocked" + i, carInfos[i].unlocked);
		return save(now);
	}

	/** 关卡记录, score, progress and the contest's scores */
	public UserDataNew saveStageInfo(boolean now) {
		for (int i = 0; i < stageInfos.length; i++) {
			ed.putInt("stage_score" + i, stageInfos[i].score).putInt("stage_star" + i, stageInfos[i].star)
					.putInt("stage_time" + i, stageInfos[i].time);
		}
		// The contest scores are staged with the stage records, so one saveStageInfo(true) writes
		// all of them together.
		ed.putInt("score", score).putInt("progress", progress).putInt("baiduScore", baiduScore)
				.putInt("baiduStageScore", baiduStageScore);
		return save(now);
	}

	public UserDataNew saveRoleInfo(boolean now) {
		for (int i = 0; i < roleInfos.length; i++)
			ed.putInt("role_level" + i, roleInfos[i].level).putInt("role_unlocked" + i, roleInfos[i].unlocked);
		return save(now);
	}
}
