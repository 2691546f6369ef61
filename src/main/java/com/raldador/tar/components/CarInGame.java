package com.raldador.tar.components;

import com.raldador.tar.ai.AIControlSpeed;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.DriftData;
import com.raldador.tar.effects.CarSpeedLineEffect;
import com.raldador.tar.service.AIProfile;
import com.raldador.tar.service.Utils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.ArrayList;

import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

/**
 * 比赛中的车: runs along the road by its distance and lateral offset. The player's car is
 * steered by touch and drifts on a hard turn at speed; NPCs drive by their AI.
 */
public class CarInGame extends Object3D implements Comparable<CarInGame> {
	public static final int KTypePlayer = 0;
	public static final int KTypeNPC = 1;

	private static final float KLateralSpeed = 8f; // 横向速度 m/s
	private static final float KDriftHold = 0.3f; // 转向多久开始漂移 s
	private static final float KDriftSpeed = 0.6f; // 漂移需要的速度 (of the top speed)
	private static final String[] KPickTex = { null, "effect_lightning.png", "particle_normalsmoke", "effect_bomb.png" };

	public int type;
	public CarInfo carType;
	public float speed; // km/s
	public float distance; // m since the start
	public float distanceAbs; // m within the lap
	public int round;
	public int rank;
	public float offset; // m from the road's middle, > 0 right
	/**
	 * 关卡条件计数: what the player does that the level type's rule reads. Type 2 counts the hits
	 * on the road's edge, type 3 the drifts done, type 4 the metres drifted.
	 */
	public int level_cond_count;
	/** 所在的漂移弯道, null elsewhere */
	public DriftData m_current_drift;

	private GameView3D view;
	private RoadInfo road;
	private Object3D[] parts;
	private AIProfile profile;
	private AIControlSpeed ai;
	private String header;
	private boolean moving, dead, aiEnabled = true, autoDrive;
	private int turnDir; // -1 left, 1 right
	private float targetOffset = Float.NaN;
	private float turnTime, laneTime, driftMeters, magnetTime;
	private boolean drifting, atEdge, gas, accBoost, turbo, shield;
	private final ArrayList<PowerItemEvent> events = new ArrayList<PowerItemEvent>();
	private CarSpeedLineEffect speedLine;
	private ParticleManager smoke, pick;

	private CarInGame() {
		super(Object3D.createDummyObj());
	}

	public static CarInGame createFromModel(CarInfo carType, GameView3D view, RoadInfo road, int type, Object3D body,
			Object3D fwheel, Object3D rwheel, Object3D shadow) {
		return createFromModel(carType, view, road, type, body, fwheel, rwheel, shadow, null, 1f);
	}

	public static CarInGame createFromModel(CarInfo carType, GameView3D view, RoadInfo road, int type, Object3D body,
			Object3D fwheel, Object3D rwheel, Object3D shadow, AIProfile profile, float scale) {
		CarInGame car = new CarInGame();
		car.carType = carType;
		car.view = view;
		car.road = road;
		car.type = type;
		car.profile = profile;
		// own transforms over the shared meshes
		car.parts = new Object3D[] { new Object3D(body), new Object3D(fwheel), new Object3D(rwheel), new Object3D(shadow) };
		for (Object3D p : car.parts) {
			p.setScale(scale);
			car.addChild(p);
		}
		if (type == KTypePlayer) {
			car.speedLine = new CarSpeedLineEffect();
			car.speedLine.addToParent(car);
		}
		return car;
	}

	public void addToWorld(World world) {
		world.addObject(this);
		for (Object3D p : parts)
			world.addObject(p);
		if (speedLine != null)
			speedLine.addToWorld(world);
	}

	/** Clears the race state; the place stays until place(). */
	public void reset() {
		speed = 0;
		level_cond_count = 0;
		moving = false;
		turnDir = 0;
		targetOffset = Float.NaN;
		drifting = gas = accBoost = turbo = shield = autoDrive = false;
		aiEnabled = true;
		driftMeters = magnetTime = 0;
		events.clear();
		stopAllEffect();
	}

	public void place(float distance, float offset, float above) {
		this.distance = distance;
		this.offset = offset;
		updatePosition(above);
	}

	private void updatePosition(float above) {
		round = (int) Math.floor(distance / road.fullDistance);
		distanceAbs = distance - round * road.fullDistance;
		WayPoint wp = road.getLastWayPoint(distanceAbs);
		SimpleVector p = wp.posAside(road.getForward(distanceAbs), offset);
		clearTranslation();
		clearRotation();
		rotateX(wp.angleV);
		rotateY(-wp.angleH - (float) Math.PI / 2f + (drifting ? turnDir * 0.35f : 0));
		translate(p.x, p.y - above, p.z);
	}

	public void show(boolean visible) {
		setVisibility(visible);
		for (Object3D p : parts)
			p.setVisibility(visible);
	}

	public void setDeath(boolean dead) {
		this.dead = dead;
	}

	public void moveStart() {
		moving = true;
	}

	public void moveStop() {
		moving = false;
		speed = 0;
	}

	private float topSpeed() {
		return carType.maxSpeed / 3600f * (gas ? 1.4f : accBoost ? 1.25f : 1f) * (turbo ? 1.3f : 1f) * (drifting ? 0.9f : 1f);
	}

	private void accelerate(float dt, float top) {
		speed = speed < top ? Math.min(top, speed + carType.accSpeed * dt) : Math.max(top, speed - 2 * carType.accSpeed * dt);
	}

	/** Moves sideways, stopped by the road's edge. */
	private void moveAside(float d) {
		float max = road.roadHalfWidth - 1;
		offset += d;
		boolean edge = Math.abs(offset) >= max;
		if (edge) {
			offset = Math.signum(offset) * max;
			if (!atEdge && type == KTypePlayer && view.getLevelInfo().level_type == 2)
				level_cond_count++;
		}
		atEdge = edge;
	}

	private void steerTo(float target, float step) {
		moveAside(Utils.clamp(-step, step, target - offset));
	}

	public void playerDrive(float dt) {
		if (!moving)
			return;
		accelerate(dt, topSpeed());
		if (turnDir != 0)
			moveAside(turnDir * KLateralSpeed * dt);
		else if (autoDrive)
			steerTo(0, KLateralSpeed * dt);
		else if (!Float.isNaN(targetOffset))
			steerTo(targetOffset, KLateralSpeed * dt);
		if (type != KTypePlayer)
			return;
		// 漂移: a turn held at speed, at once in a drift corner
		turnTime = turnDir != 0 ? turnTime + dt : 0;
		boolean hard = turnDir != 0 && !autoDrive && speed >= KDriftSpeed * carType.maxSpeed / 3600f
				&& (turnTime >= KDriftHold || m_current_drift != null);
		if (hard && !drifting) {
			drifting = true;
			view.onPlayerDriftBegin(this);
			view.turnOnOffPlayerCarTireMark(true);
		} else if (!hard && drifting) {
			drifting = false;
			view.turnOnOffPlayerCarTireMark(false);
			view.onPlayerDriftBreak(this);
			if (view.getLevelInfo().level_type == 3)
				level_cond_count++;
		}
		if (drifting) {
			driftMeters += speed * 1000 * dt;
			if (view.getLevelInfo().level_type == 4)
				level_cond_count = (int) driftMeters;
			if (smoke != null)
				smoke.emit(getTransformedCenter(), new SimpleVector(0, -1, 0), 0.5f, "particle_normalsmoke");
			view.onPlayerDriftRunning(this);
		}
	}

	public void npcRobot(float dt, CarInGame player) {
		// with the AI off it keeps its speed and line
		if (!moving || !aiEnabled)
			return;
		if (turbo)
			speed = Math.min(speed + 2 * carType.accSpeed * dt, topSpeed());
		else if (ai != null)
			speed = ai.updateSpeed(dt, speed, distance - player.distance);
		laneTime -= dt;
		if (laneTime <= 0 && profile != null) {
			laneTime = profile.laneChangeTime;
			targetOffset = Utils.randomInRange(-road.roadHalfWidth + 1, road.roadHalfWidth - 1);
		}
		if (!Float.isNaN(targetOffset))
			steerTo(targetOffset, (profile != null ? profile.laneSpeed : KLateralSpeed) * dt);
	}

	public void update(float dt, ArrayList<CarInGame> cars) {
		if (moving) {
			distance += speed * 1000 * dt;
			// 碰撞: a car right behind another in its lane can't pass through it
			for (CarInGame c : cars) {
				if (c != this && !c.dead && c.distance > distance && c.distance - distance < 4
						&& Math.abs(c.offset - offset) < 2 && speed > c.speed)
					speed = c.speed;
			}
		}
		for (int i = events.size() - 1; i >= 0; i--) {
			PowerItemEvent e = events.get(i);
			e.remain -= dt;
			if (e.remain <= 0) {
				events.remove(i);
				view.doTimerEvent(e);
			}
		}
		magnetTime = Math.max(0, magnetTime - dt);
		m_current_drift = null;
		for (DriftData d : view.drift_info) {
			if (distanceAbs >= d.start && distanceAbs <= d.end)
				m_current_drift = d;
		}
		updatePosition(0);
		updateForEffect("trail", dt);
		if (type == KTypePlayer && moving && view.getRoadItemManager() != null) {
			int id = view.getRoadItemManager().pick(this);
			if (id > 0)
				view.usePowerItemImmediately(id, false);
		}
	}

	public void turn(float dTheta) {
		if (moving)
			moveAside(dTheta * 0.1f);
	}

	public void startTurnAction(boolean isLeft) {
		turnDir = isLeft ? -1 : 1;
		targetOffset = Float.NaN;
	}

	public void stopTurnAction() {
		turnDir = 0;
	}

	public void driveToOffset(float offset) {
		targetOffset = offset;
	}

	public void enablePlayerAutoDrive(boolean on) {
		autoDrive = on;
	}

	public void enableNPCAI(boolean on) {
		aiEnabled = on;
	}

	/** 氮气: a faster top speed for 3 s; sharp reaches it at once. */
	public void releaseGas(boolean sharp) {
		gas = true;
		if (sharp)
			speed = topSpeed();
		view.startStopNosEffect(true);
		events.add(new PowerItemEvent(3f) {
			@Override
			public void onStop() {
				gas = false;
				view.startStopNosEffect(false);
			}
		});
	}

	public boolean isGasReleasing() {
		return gas;
	}

	/** 漂移加速 for duration s */
	public void startAccEffect(float duration) {
		accBoost = true;
		view.startStopAccEffect(true, true);
		events.add(new PowerItemEvent(duration) {
			@Override
			public void onStop() {
				accBoost = false;
				view.startStopAccEffect(false, false);
			}
		});
	}

	private void hit(float keep) {
		speed *= keep;
	}

	/** 导弹: the nearest car ahead slows down. */
	public void doMissile() {
		CarInGame target = null;
		for (CarInGame c : view.cars) {
			if (c != this && !c.dead && c.distance > distance && (target == null || c.distance < target.distance))
				target = c;
		}
		if (target != null)
			target.hit(0.4f);
	}

	/** 闪电: every car ahead slows down. */
	public void doLightning() {
		for (CarInGame c : view.cars) {
			if (c != this && !c.dead && c.distance > distance)
				c.hit(0.6f);
		}
	}

	/** 磁铁: gold is picked from further for 8 s. */
	public void doMagnet() {
		magnetTime = 8;
	}

	public boolean isMagnet() {
		return magnetTime > 0;
	}

	/** 护盾: the next missile does no harm. */
	public void doShield() {
		shield = true;
	}

	/** A missile reaches the car: the shield takes it, else the car slows. Returns whether it hit. */
	public boolean missileHit() {
		if (shield) {
			shield = false;
			return false;
		}
		hit(0.4f);
		return true;
	}

	/** 1 lightning, 2 magnet, 3 missile */
	public void playPickItemAnim(int kind) {
		if (pick != null)
			pick.emit(getTransformedCenter(), new SimpleVector(0, -3, 0), 0.6f, KPickTex[kind]);
	}

	public void startTurboEffect(boolean sharp) {
		turbo = true;
		if (sharp)
			speed = topSpeed();
	}

	public void stopTurboEffect() {
		turbo = false;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setAI(AIControlSpeed ai) {
		this.ai = ai;
	}

	public void setNormalSmokeEmitor(ParticleManager pm) {
		smoke = pm;
	}

	public void setItemPickEmitor(ParticleManager pm) {
		pick = pm;
	}

	public void showHideSpeedLineEffect(boolean show) {
		if (speedLine == null)
			return;
		if (show)
			speedLine.play();
		else
			speedLine.stop();
	}

	public void startAllEffect() {
		showHideSpeedLineEffect(true);
	}

	public void stopAllEffect() {
		showHideSpeedLineEffect(false);
	}

	public void updateForEffect(String name, float dt) {
		if (speedLine != null)
			speedLine.update(dt);
	}

	/** 排名: the car further on first */
	@Override
	public int compareTo(CarInGame o) {
		return Float.compare(o.distance, distance);
	}
}
