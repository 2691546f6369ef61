/*
 * Builds the track's visuals from a MapComponent's RoadInfo and adds them to the given world: a
 * textured road strip sampled along the waypoints, a SkyBox, and a large textured box around the
 * whole road. loadMap must run before setBlurEffect can retexture the road or clear can remove the
 * objects. A blur choice made earlier is applied when the road is built.
 */
package com.raldador.tar.components;

import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.service.Utils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.SkyBox;

import speedbase.android.realbotou.com.MapComponent;
import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

/**
 * 场景：沿roadInfo生成的路面，天空盒。
 */
public class SceneA {
	private static final String KTexRoad = "road.png", KTexRoadBlur = "road_blur.png";
	private static final float KRoadStep = 10f; // 路面采样间隔（米）
	public Object3D skybox = null; // 包住整条路的大盒子，贴图预加载时借用它
	public String skyboxOriginalTex = "scene_sky";
	private SkyBox sky = null;
	private Object3D road = null;
	private World world = null;
	private boolean blur = false;

	public void loadMap(LevelInfo level, MapComponent mc, World world, FrameBuffer fb) throws Exception {
		this.world = world;
		TextureManager tm = TextureManager.getInstance();
		for (String t : new String[] { KTexRoad, KTexRoadBlur }) {
			if (!tm.containsTexture(t)) {
				tm.addTexture(t, new Texture(Utils.rawIS(t), true));
			}
		}
		if (!tm.containsTexture(skyboxOriginalTex)) {
			tm.addTexture(skyboxOriginalTex, new Texture(64, 64, new RGBColor(110, 170, 235)));
		}

		// 路面：四边形带，每段最长10米，路点处补采样
		RoadInfo ri = mc.roadInfo;
		float hw = ri.roadHalfWidth, full = ri.fullDistance;
		road = new Object3D((int) (full / KRoadStep) * 2 + 16);
		SimpleVector l0 = edge(ri, 0, -hw), r0 = edge(ri, 0, hw);
		float d = 0;
		while (d < full) {
			float nd = Math.min(d + KRoadStep, full);
			float wpd = nd - 0.01f - ri.getForward(nd - 0.01f); // 此前最近的路点
			// When a waypoint lies between d and nd, the segment ends there so bends get a vertex:
			// with d=0 and a waypoint at 6 m, nd drops from 10 to 6. The 0.01 margins keep a
			// waypoint exactly at nd from being picked and make every step advance.
			if (wpd > d + 0.01f) {
				nd = wpd;
			}
			SimpleVector l1 = edge(ri, nd, -hw), r1 = edge(ri, nd, hw);
			// 贴图沿路重复，每个路宽一次
			float v0 = d / ri.roadWidth, v1 = nd / ri.roadWidth;
			road.addTriangle(l0, 0, v0, r0, 1, v0, r1, 1, v1);
			road.addTriangle(l0, 0, v0, r1, 1, v1, l1, 0, v1);
			l0 = l1;
			r0 = r1;
			d = nd;
		}
		road.setCulling(false);
		road.setTexture(blur ? KTexRoadBlur : KTexRoad);
		road.getMesh().compress();
		road.build();
		world.addObject(road);

		// 天空盒；大盒子以起点为中心，半边长超过半圈，包住整条路
		String s = skyboxOriginalTex;
		sky = new SkyBox(s, s, s, s, s, s, 1000f);
		// A 3000 m lap gives h=1600, which makes a 3200 m box centred on the start.
		float h = full / 2 + 100;
		skybox = new Object3D(12);
		for (int f = 0; f < 6; f++) {
			// Face f lies on axis a, at +h for f<3 and at -h otherwise; k walks the other two axes
			// through (-,-),(+,-),(+,+),(-,+), so the two triangles cover the square.
			int a = f % 3;
			SimpleVector[] c = new SimpleVector[4];
			for (int k = 0; k < 4; k++) {
				float[] p = new float[3];
				p[a] = f < 3 ? h : -h;
				p[(a + 1) % 3] = (k == 1 || k == 2) ? h : -h;
				p[(a + 2) % 3] = k >= 2 ? h : -h;
				c[k] = new SimpleVector(p[0], p[1], p[2]);
			}
			skybox.addTriangle(c[0], 0, 0, c[1], 1, 0, c[2], 1, 1);
			skybox.addTriangle(c[0], 0, 0, c[2], 1, 1, c[3], 0, 1);
		}
		skybox.setCulling(false);
		skybox.setTexture(skyboxOriginalTex);
		skybox.build();
		skybox.translate(edge(ri, 0, 0));
		world.addObject(skybox);
	}

	public SkyBox getSky() {
		return sky;
	}

	// 加速时路面换成模糊贴图
	public void setBlurEffect(boolean on) {
		blur = on;
		if (road != null) {
			road.setTexture(on ? KTexRoadBlur : KTexRoad);
		}
	}

	// 场景里暂无动画物体
	public void updateAnimObjects(float dt) {
	}

	public void clear() {
		if (world != null) {
			world.removeObject(road);
			world.removeObject(skybox);
		}
		// Nulling world makes a second clear skip removal, and nulling road makes setBlurEffect
		// only record the flag.
		road = null;
		skybox = null;
		sky = null;
		world = null;
	}

	private static SimpleVector edge(RoadInfo ri, float dist, float offset) {
		WayPoint wp = ri.getLastWayPoint(dist);
		return wp.posAside(ri.getForward(dist), offset);
	}
}
