/*
 * Lays tire marks behind one car using a fixed pool of flat quads, created on first use and added
 * to the view's world. update turns the car's progress since the last mark into marks spaced one
 * metre apart. layMark places each reused quad on the road using the road info's waypoint and the
 * car's lateral offset. Only one car is tracked at a time, and startTireMark replaces it.
 */
package com.raldador.tar.effects;

import com.raldador.tar.components.CarInGame;
import com.raldador.tar.components.GameView3D;
import com.raldador.tar.service.Utils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

/**
 * 路面效果：漂移时的胎印。每跑约1米在车下铺一块深色小方片，固定数量循环复用（最旧的先用）。
 */
public class RoadEffectManager {
	private static final String KTexTireMark = "tiremark.png"; // 两条深色胎痕，中间透明
	private static final int KMaxMarks = 60;
	private static final float KMarkStep = 1f; // 米
	private GameView3D view;
	private Object3D[] marks = null; // 用到时才建
	private int nextMark = 0; // 下一块复用的（最旧的）
	private CarInGame car = null; // 正在印胎印的车
	private float lastMarkDist; // 上一块胎印处的car.distance

	public RoadEffectManager(GameView3D view) {
		this.view = view;
	}

	public void update(float dt) {
		if (car == null) {
			return;
		}
		// Lays the marks missed since the last one, each at its own distance behind the car (at
		// most a pool's worth; a car put back, as on a race reset, restarts from where it is).
		lastMarkDist = Utils.clamp(car.distance - KMaxMarks * KMarkStep, car.distance, lastMarkDist);
		// Example: car.distance 10.4 with lastMarkDist 8 lays marks at 9 and 10, leaving
		// lastMarkDist at 10.
		while (car.distance - lastMarkDist >= KMarkStep) {
			lastMarkDist += KMarkStep;
			// car.distanceAbs minus the gap behind the car gives the road position. The lateral
			// offset used is the car's current one, not its offset when it passed that spot.
			layMark(car.distanceAbs - (car.distance - lastMarkDist), car.offset);
		}
	}

	public boolean isTireMarkRunning() {
		return car != null;
	}

	public void startTireMark(CarInGame car) {
		this.car = car;
		// Starting at the car's current distance means no mark is laid until it moves one more
		// metre.
		lastMarkDist = car.distance;
	}

	public void stopTireMark() {
		car = null;
	}

	private void layMark(float dist, float offset) {
		if (marks == null) {
			TextureManager tm = TextureManager.getInstance();
			if (!tm.containsTexture(KTexTireMark)) {
				tm.addTexture(KTexTireMark, new Texture(Utils.rawIS(KTexTireMark), true));
			}
			marks = new Object3D[KMaxMarks];
			// 宽1.6米（两条胎痕），长1米
			SimpleVector s00 = new SimpleVector(-0.8f, 0, -0.5f), s10 = new SimpleVector(0.8f, 0, -0.5f);
			SimpleVector s01 = new SimpleVector(-0.8f, 0, 0.5f), s11 = new SimpleVector(0.8f, 0, 0.5f);
			for (int i = 0; i < KMaxMarks; i++) {
				Object3D m = new Object3D(2);
				m.addTriangle(s00, 0, 1, s10, 1, 1, s11, 1, 0);
				m.addTriangle(s00, 0, 1, s11, 1, 0, s01, 0, 0);
				m.setCulling(false);
				m.setTransparency(6); // 约七成不透明
				m.setTexture(KTexTireMark);
				m.build();
				m.setVisibility(false);
				view.getWorld().addObject(m);
				marks[i] = m;
			}
		}
		Object3D m = marks[nextMark];
		// Round-robin index: after 60 marks, the oldest quad is moved to the newest spot.
		nextMark = (nextMark + 1) % KMaxMarks;
		RoadInfo ri = view.getRoadInfo();
		WayPoint wp = ri.getLastWayPoint(dist);
		SimpleVector p = wp.posAside(ri.getForward(dist), offset);
		m.clearTranslation();
		m.clearRotation();
		m.rotateX(wp.angleV);
		m.rotateY(-wp.angleH - (float) Math.PI / 2f);
		m.translate(p.x, p.y - 0.01f, p.z); // 略高于路面
		m.setVisibility(true);
	}
}
