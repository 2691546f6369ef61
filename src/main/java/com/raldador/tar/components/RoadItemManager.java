/*
 * Builds rows of three item boxes from an "id:distance" list and tells the caller which id the car
 * drove through. items and rows are parallel lists, and a row counts as present while its first
 * box is visible. pick hides the whole row, so each row pays out once and this class never shows
 * it again; update spins every box.
 */
package com.raldador.tar.components;

import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.util.ArrayList;

import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

/**
 * 道具箱: the level's road items ("id:distance,...", 999 = random) as a row of boxes across
 * the road; driving through one takes the row.
 */
public class RoadItemManager {
	private RoadInfo road;
	private World world;
	private ArrayList<int[]> items = new ArrayList<int[]>(); // {id, distance}
	private ArrayList<Object3D[]> rows = new ArrayList<Object3D[]>();

	public RoadItemManager(RoadInfo road, World world) {
		this.road = road;
		this.world = world;
	}

	public void setPowerupItemProfiles(String roadItems) {
		// Null or empty input leaves no rows, so pick always returns 0.
		if (roadItems == null || roadItems.length() == 0)
			return;
		// 道具箱和道具特效的贴图
		String[] texs = { "item_box.png", "effect_bomb.png", "effect_lightning.png" };
		RGBColor[] colors = { new RGBColor(230, 170, 0), new RGBColor(220, 60, 40), new RGBColor(120, 160, 255) };
		for (int i = 0; i < texs.length; i++) {
			if (!TextureManager.getInstance().containsTexture(texs[i]))
				TextureManager.getInstance().addTexture(texs[i], new Texture(8, 8, colors[i]));
		}
		Object3D proto = new Object3D(2);
		proto.addTriangle(new SimpleVector(-0.6f, -1.2f, 0), 0, 0, new SimpleVector(0.6f, -1.2f, 0), 1, 0,
				new SimpleVector(0.6f, 0, 0), 1, 1);
		proto.addTriangle(new SimpleVector(-0.6f, -1.2f, 0), 0, 0, new SimpleVector(0.6f, 0, 0), 1, 1,
				new SimpleVector(-0.6f, 0, 0), 0, 1);
		proto.build();
		for (String s : roadItems.split(",")) {
			String[] v = s.split(":");
			// Parts are trimmed, so "3: 120, 999:400" parses; an entry with no colon, or a part
			// that is not a number, throws.
			int[] item = { Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()) };
			WayPoint wp = road.getLastWayPoint(item[1]);
			Object3D[] row = new Object3D[3];
			for (int k = 0; k < 3; k++) {
				row[k] = new Object3D(proto);
				row[k].setTexture("item_box.png");
				// Boxes sit at -1, 0 and +1 quarter road widths from the centre line.
				SimpleVector p = wp.posAside(road.getForward(item[1]), (k - 1) * road.roadQuarterWidth);
				row[k].rotateY(-wp.angleH - (float) Math.PI / 2f);
				row[k].translate(p.x, p.y, p.z);
				world.addObject(row[k]);
			}
			items.add(item);
			rows.add(row);
		}
	}

	/** 道具箱旋转 */
	public void update(float dt) {
		for (Object3D[] row : rows) {
			for (Object3D box : row)
				box.rotateY(dt * 2);
		}
	}

	/** The id of the box the car drives through, which is taken; 0 when none. */
	public int pick(CarInGame car) {
		for (int i = 0; i < items.size(); i++) {
			Object3D[] row = rows.get(i);
			if (!row[0].getVisibility() || Math.abs(items.get(i)[1] - car.distanceAbs) > 1.5f)
				continue;
			for (int k = 0; k < 3; k++) {
				// Touching any of the three lanes within 1.5 m takes the whole row and returns its
				// id, 999 included; the first matching row in list order wins.
				if (Math.abs((k - 1) * road.roadQuarterWidth - car.offset) < 1.5f) {
					for (Object3D box : row)
						box.setVisibility(false);
					return items.get(i)[0];
				}
			}
		}
		return 0;
	}
}
