package com.raldador.tar.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏配置, loaded from assets/data/game_config.json
 */
public class GameConfig {
	private static GameConfig instance = null;
	private static Context context = null;

	public List<LevelInfo> maps = new ArrayList<LevelInfo>();
	public List<CarInfo> carTypes = new ArrayList<CarInfo>();
	List<RoleInfo> roles = new ArrayList<RoleInfo>();

	/** 启动时设置一次 */
	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static GameConfig instance() {
		if (instance == null)
			instance = new GameConfig();
		return instance;
	}

	private GameConfig() {
		try {
			InputStream in = context.getAssets().open("data/game_config.json");
			JSONObject root = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			JSONArray a = root.getJSONArray("maps");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				LevelInfo l = new LevelInfo();
				l.level_id = o.getInt("level_id");
				maps.add(l);
			}
			a = root.getJSONArray("cars");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				CarInfo c = new CarInfo();
				c.id = o.getInt("id");
				c.cost = o.getInt("cost");
				c.car_pic_index = o.getString("car_pic");
				c.carName = o.getString("name_pic");
				c.level = o.getInt("level");
				carTypes.add(c);
			}
			a = root.getJSONArray("roles");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				RoleInfo r = new RoleInfo();
				r.bigHeadPic = o.getString("head_pic");
				JSONArray lv = o.getJSONArray("levels");
				r.levels = new AttributeExt[lv.length()];
				for (int k = 0; k < lv.length(); k++)
					r.levels[k] = attribute(lv.getJSONObject(k));
				roles.add(r);
			}
		} catch (Exception e) {
			throw new IllegalStateException("data/game_config.json", e);
		}
	}

	private static AttributeExt attribute(JSONObject o) {
		AttributeExt a = new AttributeExt();
		a.gold_addition = (float) o.optDouble("gold_addition", 0);
		a.bomb_unchanged = (float) o.optDouble("bomb_unchanged", 0);
		a.bomb_percent = (float) o.optDouble("bomb_percent", 0);
		a.magnet_percent = (float) o.optDouble("magnet_percent", 0);
		return a;
	}
}
