/*
 * Lazily builds one configuration from assets/data/game_config.json: level rows, car types and
 * role attribute tables, plus each level's map name and raw script stored at the same index as
 * maps. init must be called first because the constructor reads assets through the stored context.
 * Any read or parse failure, including a missing context, surfaces as IllegalStateException.
 * createLevelScript(i) later turns level i's raw script into levelScript, which readers take
 * through the public field.
 */
package com.raldador.tar.data;

import android.content.Context;

import com.raldador.tar.service.ScriptProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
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
	/** createLevelScript 的结果 */
	public ScriptProfile levelScript = new ScriptProfile();
	private final List<String> mapFiles = new ArrayList<String>();
	private final List<JSONArray> scripts = new ArrayList<JSONArray>();

	/** 启动时设置一次 */
	public static void init(Context c) {
		// Storing the application context means the static field does not hold on to an Activity.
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
				l.map_id = o.getInt("map_id");
				l.map_ver = o.getInt("map_ver");
				l.level_type = o.getInt("level_type");
				l.distance_limit = o.getInt("distance_limit");
				l.time_limit = o.getInt("time_limit");
				l.star_level_3 = o.getInt("star_level_3");
				l.pass_condition = o.getInt("pass_condition");
				l.stage_info = o.optString("stage_info");
				l.item_info = o.optString("item_info");
				l.roadItems = o.optString("road_items");
				maps.add(l);
				// maps, mapFiles and scripts each gain one entry per level together, so index i
				// refers to the same level in all three lists.
				mapFiles.add(o.getString("map"));
				// A level with no "script" array stores null here.
				scripts.add(o.optJSONArray("script"));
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
				c.maxSpeed = (float) o.getDouble("maxSpeed");
				c.speedAddition = (float) o.getDouble("speedAddition");
				c.accSpeed = (float) o.getDouble("accSpeed");
				c.offset_x = (float) o.getDouble("offset_x");
				c.offset_z = (float) o.getDouble("offset_z");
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
			// getInt and getString throw on a missing key, so a level or car that lacks a required
			// field fails the whole load.
			throw new IllegalStateException("data/game_config.json", e);
		}
	}

	/** res/raw name of level i's map */
	public String getMapFile(int i) {
		return mapFiles.get(i);
	}

	public LevelInfo getLevelInfo(int i) {
		return maps.get(i);
	}

	/** Builds level i's script into levelScript (no events when the level has none). */
	public void createLevelScript(int i) {
		// A fresh profile replaces the old one, so anyone holding the previous object keeps its
		// old events.
		levelScript = new ScriptProfile();
		JSONArray a = scripts.get(i);
		// A null entry, meaning the level has no script, leaves the new profile empty.
		for (int k = 0; a != null && k < a.length(); k++) {
			JSONObject o = a.optJSONObject(k);
			ScriptProfile.Event e = new ScriptProfile.Event();
			e.distance = (float) o.optDouble("distance", 0);
			e.action = o.optInt("action");
			e.objects = o.optString("objects");
			levelScript.events.add(e);
		}
		// Events are sorted by ascending distance; the sort is stable, so events at the same
		// distance keep their file order.
		Collections.sort(levelScript.events, (x, y) -> Float.compare(x.distance, y.distance));
	}

	private static AttributeExt attribute(JSONObject o) {
		AttributeExt a = new AttributeExt();
		// Missing attribute keys default to 0.
		a.gold_addition = (float) o.optDouble("gold_addition", 0);
		a.bomb_unchanged = (float) o.optDouble("bomb_unchanged", 0);
		a.bomb_percent = (float) o.optDouble("bomb_percent", 0);
		a.magnet_percent = (float) o.optDouble("magnet_percent", 0);
		return a;
	}
}
