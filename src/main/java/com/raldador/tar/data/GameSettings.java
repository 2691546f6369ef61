/*
 * A stateless lazy singleton; each getter reads the "settings" preferences again through
 * Utils.context, so a value written elsewhere is seen on the next call, and a missing key reads as
 * 0.
 */
package com.raldador.tar.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldador.tar.service.Utils;

/**
 * 游戏设置, SharedPreferences "settings" (needs Utils.init)
 */
public class GameSettings {
	private static GameSettings instance = null;

	public static GameSettings instance() {
		if (instance == null)
			instance = new GameSettings();
		return instance;
	}

	/** 0 触摸, 1 重力, 2 按键 */
	public int getControlMode() {
		return prefs().getInt("control_mode", 0);
	}

	/** 0 尾随, 1 驾驶员 */
	public int getViewMode() {
		return prefs().getInt("view_mode", 0);
	}

	private SharedPreferences prefs() {
		return Utils.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
}
