/*
 * Keeps a fixed pool of unit quads that are created once and added to the world; emit reuses a
 * slot, and update moves, grows and fades each live quad until its life runs out. age and life are
 * per-slot arrays parallel to parts and vel, and a slot is idle when age is at least life.
 */
package com.raldador.tar.components;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * 粒子池：固定数量的小方片，发射时取空闲的（没有就取最老的），飞行中变大变淡，寿命到了隐藏。
 */
public class ParticleManager {
	private Object3D[] parts;
	private SimpleVector[] vel; // 每秒位移
	private float[] age, life; // 秒；age >= life 即空闲

	public ParticleManager(World world, int max) {
		parts = new Object3D[max];
		vel = new SimpleVector[max];
		age = new float[max];
		life = new float[max];
		SimpleVector s00 = new SimpleVector(-0.5f, -0.5f, 0), s10 = new SimpleVector(0.5f, -0.5f, 0);
		SimpleVector s01 = new SimpleVector(-0.5f, 0.5f, 0), s11 = new SimpleVector(0.5f, 0.5f, 0);
		for (int i = 0; i < max; i++) {
			Object3D p = new Object3D(2);
			p.addTriangle(s10, 1, 0, s00, 0, 0, s01, 0, 1);
			p.addTriangle(s10, 1, 0, s01, 0, 1, s11, 1, 1);
			p.setCulling(false);
			p.setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
			p.build();
			world.addObject(p);
			parts[i] = p;
			vel[i] = new SimpleVector();
		}
		reset();
	}

	public void reset() {
		for (int i = 0; i < parts.length; i++) {
			age[i] = life[i] = 0;
			parts[i].setVisibility(false);
		}
	}

	public void update(float dt) {
		for (int i = 0; i < parts.length; i++) {
			if (age[i] < life[i]) {
				age[i] += dt;
				if (age[i] >= life[i]) {
					parts[i].setVisibility(false);
				} else {
					float t = age[i] / life[i];
					parts[i].translate(vel[i].x * dt, vel[i].y * dt, vel[i].z * dt);
					parts[i].setScale(1 + t);
					// At t=0.5 this gives 4, and the scale approaches 2 as t nears 1.
					parts[i].setTransparency((int) (9 * (1 - t))); // 0.1 + 0.1 * 值 = 不透明度
				}
			}
		}
	}

	public void emit(SimpleVector pos, SimpleVector velocity, float life, String texture) {
		int pick = 0;
		for (int i = 0; i < parts.length; i++) {
			// The first idle slot wins; if there is none, the slot with the largest age is
			// recycled.
			if (age[i] >= this.life[i]) {
				pick = i; // 空闲
				break;
			}
			if (age[i] > age[pick]) {
				pick = i; // 最老
			}
		}
		Object3D p = parts[pick];
		p.clearTranslation();
		p.translate(pos);
		p.setScale(1);
		p.setTransparency(9);
		p.setTexture(texture);
		p.setVisibility(true);
		vel[pick].set(velocity);
		age[pick] = 0;
		// Clamping to 0.01 s keeps age 0 below life, since a zero life would leave the particle
		// visible but counted as idle.
		this.life[pick] = Math.max(life, 0.01f);
	}
}
