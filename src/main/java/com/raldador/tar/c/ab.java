package com.raldador.tar.c;

import android.content.SharedPreferences;

import com.raldador.tar.data.UserDataNew;

/**
 * 计费数据: 首充标记, 购买标记, 音乐开关. Saved with the player's data.
 */
public class ab {
	private static ab instance = null;

	/** 首充标记: the same array as UserDataNew.bFirstBuys */
	public boolean[] L;
	/** 首充奖励, chosen from i.b by i_2 */
	public int U, i_2, X, V, W;
	/** 购买标记 */
	public byte[] ad = new byte[7];
	/** 音乐 */
	public boolean p = true;

	public static ab a() {
		if (instance == null)
			instance = new ab();
		return instance;
	}

	private ab() {
		L = UserDataNew.instance().bFirstBuys;
		SharedPreferences sp = UserDataNew.instance().sp;
		U = sp.getInt("ab_U", 0);
		i_2 = sp.getInt("ab_i", 0);
		X = sp.getInt("ab_X", 0);
		V = sp.getInt("ab_V", 0);
		W = sp.getInt("ab_W", 0);
		for (int k = 0; k < ad.length; k++)
			ad[k] = (byte) sp.getInt("ab_ad" + k, 0);
		p = sp.getBoolean("ab_p", true);
	}

	/** 保存, now: commit at once */
	public void c(boolean now) {
		SharedPreferences.Editor e = UserDataNew.instance().sp.edit();
		for (int k = 0; k < L.length; k++)
			e.putBoolean("firstBuy" + k, L[k]);
		e.putInt("ab_U", U).putInt("ab_i", i_2).putInt("ab_X", X).putInt("ab_V", V).putInt("ab_W", W);
		for (int k = 0; k < ad.length; k++)
			e.putInt("ab_ad" + k, ad[k]);
		e.putBoolean("ab_p", p);
		if (now)
			e.commit();
		else
			e.apply();
	}

	public ab w() {
		return this;
	}

	/** 首充奖励: credits U as gold and saves */
	public void F() {
		UserDataNew.instance().setGold(U);
		UserDataNew.instance().saveGoldNum(true);
		c(true);
	}
}
