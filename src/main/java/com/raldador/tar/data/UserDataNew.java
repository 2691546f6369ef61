package com.raldador.tar.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 玩家数据, saved with SharedPreferences
 */
public class UserDataNew {
	private static UserDataNew instance = null;
	private static Context context = null;

	public final SharedPreferences sp;
	private final SharedPreferences.Editor ed;

	private int gold;
	/** 首充标记 */
	public boolean[] bFirstBuys = new boolean[3];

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
		gold = sp.getInt("gold", 0);
		for (int i = 0; i < bFirstBuys.length; i++)
			bFirstBuys[i] = sp.getBoolean("firstBuy" + i, false);
	}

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
		gold += add;
	}

	public UserDataNew saveGoldNum(boolean now) {
		ed.putInt("gold", gold);
		return save(now);
	}
}
