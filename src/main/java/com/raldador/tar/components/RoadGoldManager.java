/*
 * Places coin quads along the road and reports pickups to the view. golds and coins are parallel
 * lists, where index i holds a coin's {distance, offset} and its mesh. populateGoldOnRoad must run
 * before update, and reset and prepareForShow only show the coins again without rebuilding them.
 */
package com.raldador.tar.components;

import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.util.ArrayList;

import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

/**
 * 路上的金币: runs of coins along the first lap; driving through one picks it up (from further
 * with a magnet) and reports it to the view.
 */
public class RoadGoldManager {
	private static final int KGoldScore = 10;
	private GameView3D view;
	private ArrayList<float[]> golds = new ArrayList<float[]>(); // {distance, offset}
	private ArrayList<Object3D> coins = new ArrayList<Object3D>();

	public RoadGoldManager(GameView3D view) {
		this.view = view;
	}

	/** A run of 5 coins every 150 m, its lane by the level. */
	public void populateGoldOnRoad(int levelId) {
		RoadInfo road = view.getRoadInfo();
		if (!TextureManager.getInstance().containsTexture("gold.png"))
			TextureManager.getInstance().addTexture("gold.png", new Texture(8, 8, new RGBColor(255, 210, 0)));
		Object3D proto = new Object3D(2);
		proto.addTriangle(new SimpleVector(-0.4f, -0.8f, 0), 0, 0, new SimpleVector(0.4f, -0.8f, 0), 1, 0,
				new SimpleVector(0.4f, 0, 0), 1, 1);
		proto.addTriangle(new SimpleVector(-0.4f, -0.8f, 0), 0, 0, new SimpleVector(0.4f, 0, 0), 1, 1,
				new SimpleVector(-0.4f, 0, 0), 0, 1);
		proto.build();
		// Runs are placed every 150 m starting at 150 m; the +30 keeps the last coin of a run, at
		// +24 m, short of fullDistance.
		for (int i = 1; i * 150 + 30 < road.fullDistance; i++) {
			// For non-negative ids the lane factor is -2..2, so level 2, run 1 gives (7+6)%5-2 = 1
			// quarter width.
			float offset = ((i * 7 + levelId * 3) % 5 - 2) * road.roadQuarterWidth;
			for (int k = 0; k < 5; k++) {
				float d = i * 150 + k * 6;
				golds.add(new float[] { d, offset });
				Object3D coin = new Object3D(proto);
				coin.setTexture("gold.png");
				WayPoint wp = road.getLastWayPoint(d);
				SimpleVector p = wp.posAside(road.getForward(d), offset);
				coin.rotateY(-wp.angleH - (float) Math.PI / 2f);
				coin.translate(p.x, p.y - 0.3f, p.z);
				coins.add(coin);
				view.getWorld().addObject(coin);
			}
		}
	}

	public void reset() {
		for (Object3D coin : coins)
			coin.setVisibility(true);
	}

	public void prepareForShow(CarInGame player) {
		reset();
	}

	public void update(float dt, CarInGame player) {
		// Pickups happen only in the first round, where distanceAbs lines up with the stored coin
		// distances.
		if (player.round > 0)
			return;
		float reach = player.isMagnet() ? 4f : 1.5f;
		for (int i = 0; i < golds.size(); i++) {
			float[] g = golds.get(i);
			// A coin is taken within 1.5 m along the road and 1.5 m sideways, or 4 m sideways with
			// a magnet; hidden coins are skipped, so no coin pays twice.
			if (coins.get(i).getVisibility() && Math.abs(g[0] - player.distanceAbs) < 1.5f
					&& Math.abs(g[1] - player.offset) < reach) {
				coins.get(i).setVisibility(false);
				view.onPlayerPickGold(KGoldScore);
				view.doSound("game_item_gold");
			}
		}
	}
}
