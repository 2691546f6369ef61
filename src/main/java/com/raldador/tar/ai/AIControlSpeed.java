package com.raldador.tar.ai;

import com.raldador.tar.data.XDReader;

/**
 * NPC 速度控制: 一条 NPC 表记录 (carType maxSpeed acc)
 */
public class AIControlSpeed {
	private final int carType;
	/** km/h */
	private float maxSpeed;
	/** km/s per s */
	private float acc;

	public AIControlSpeed(XDReader r) {
		carType = r.readInt();
		maxSpeed = r.readFloat();
		acc = r.readFloat();
	}

	/** 难度加成 */
	public void upAI(int levelAddition) {
		maxSpeed += levelAddition * 0.2f;
	}

	public void setAcc(float acc) {
		this.acc = acc;
	}

	public int getCarType() {
		return carType;
	}

	/**
	 * The new speed (km/s): moves by acc * dt toward maxSpeed, 10% more when over 150 m behind
	 * the player (gap < -150), 10% less when over 150 m ahead; never below 0.
	 */
	public float updateSpeed(float dt, float speed, float gapToPlayer) {
		float target = maxSpeed / 3600f;
		if (gapToPlayer < -150)
			target *= 1.1f;
		else if (gapToPlayer > 150)
			target *= 0.9f;
		float step = acc * dt;
		if (speed < target)
			speed = Math.min(target, speed + step);
		else
			speed = Math.max(target, speed - step);
		return Math.max(0, speed);
	}
}
