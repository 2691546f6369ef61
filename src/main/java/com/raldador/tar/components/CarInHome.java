/*
 * Builds the 3D car shown on the home screen from shared model parts. An invisible dummy root
 * holds a cloned body, the wheels and shadow are cloned and hung off the body, and a speed-trail
 * effect hangs off the root. One factory uses separate left and right front wheels, a config
 * offset and a preset steering angle. The other uses a single front wheel and scales by the
 * config. addToWorld and show visit each part one by one, checking for null so they work with
 * either wheel layout.
 */
package com.raldador.tar.components;

import com.raldador.tar.data.CarInfo;
import com.raldador.tar.effects.CarSpeedTrailEffect;
import com.raldador.tar.service.SharedResources;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

/**
 * 在主页中间使用的CarView
 */
public class CarInHome extends Object3D {

	private static final long serialVersionUID = -6422411531244308020L;
	/** The 3D car representation */
	private Object3D body;
	/** The front wheel */
	private Object3D wheelFront;
	/** The back wheel */
	private Object3D wheelBack;
	/** The shadow */
	private Object3D shadow;
	/** Car config */
	public CarInfo carType;

	public CarView3D parent = null;
	private Object3D wheelFront_l;

	private Object3D wheelFront_r;
	private CarSpeedTrailEffect effectSpeedTrail = null;
	private boolean speedTrailOn = false;

	/**
	 * Clones the body it is given, so callers may pass shared meshes; moving the dummy root moves
	 * the body with it.
	 */
	private CarInHome(Object3D bodyObj) {
		super(createDummyObj());
		body = bodyObj.cloneObject();
		addChild(body);
	}

	public static CarInHome createFromModel(CarView3D parent,
			CarInfo carConfig, SharedResources.CarModelResource carRes) {
		Object3D body = carRes.getBody().cloneObject();
		CarInHome car = new CarInHome(body);
		car.carType = carConfig;
		car.wheelBack = carRes.getRWheel().cloneObject();
		car.wheelFront_l = carRes.getFrontLeftWheel().cloneObject();
		car.wheelFront_r = carRes.getFrontRightWheel().cloneObject();
		car.shadow = carRes.getShadow().cloneObject();

		car.body.addChild(car.wheelFront_r);
		car.body.addChild(car.wheelFront_l);
		car.body.addChild(car.wheelBack);
		car.body.addChild(car.shadow);

		car.shadow.translate(0, -0.01f, 0);
		// rotateY adds to the current rotation, so each call turns the front wheels a further
		// theta radians.
		car.setFrontWheelRotate(0.5f);
		car.body.translate(carConfig.offset_x, 0,
				carConfig.offset_z);
		car.addEffects();

		return car;
	}

	/**
	 * Turns only the left and right front wheels, so cars built through createFromModelEx never
	 * steer; both wheels are set together, so checking the left one suffices.
	 */
	public void setFrontWheelRotate(float theta) {
		if (wheelFront_l != null) {
			wheelFront_l.rotateY(theta);
			wheelFront_r.rotateY(theta);

		}

	}

	/**
	 * The body is passed uncloned because the constructor clones it.
	 */
	public static CarInHome createFromModel(CarView3D parent,
			CarInfo carConfig, Object3D body, Object3D frontWheel,
			Object3D backWheel, Object3D shadow) {
		Object3D fwheelC = frontWheel.cloneObject();
		Object3D rwheelC = backWheel.cloneObject();
		Object3D shadowC = shadow.cloneObject();

		return createFromModelEx(parent, carConfig, body, fwheelC, rwheelC,
				shadowC);
	}

	private static CarInHome createFromModelEx(CarView3D parent,
			CarInfo carConfig, Object3D body, Object3D fwheel,
			Object3D rwheel, Object3D shadow) {
		CarInHome car = new CarInHome(body);
		car.carType = carConfig;
		car.wheelFront = fwheel;
		car.wheelBack = rwheel;
		car.shadow = shadow;

		car.body.addChild(car.wheelFront);
		car.body.addChild(car.wheelBack);
		car.body.addChild(car.shadow);

		car.shadow.translate(0, -0.01f, 0);
		// Divides by the config scale, so a scale of 2 gives 0.5.
		car.setScale(1.0f / carConfig.scale);
		car.addEffects();

		return car;
	}

	/** 车特效效果的更新 */
	public void update(float modifier) {
		// Resets the scale to 0.9 on every call, replacing whatever a factory set; needs
		// effectSpeedTrail, which both factories create.
		setScale(.9f);
		effectSpeedTrail.update(modifier);
	}

	/** 车特效效果的更新 */
	public void updateForEffect(String effectName, float modifier) {
		effectSpeedTrail.update(modifier);
	}

	private void addEffects() {
		effectSpeedTrail = new CarSpeedTrailEffect(carType);
		addChild(effectSpeedTrail);
	}

	/**
	 * 将此车增加到游戏世界中
	 * 
	 * @param world
	 */
	public void addToWorld(World world) {
		// A jPCT World renders only objects added to it, so each part is added separately even
		// though it is linked as a child.
		world.addObject(this);
		world.addObject(body);
		if (wheelFront != null) {
			world.addObject(wheelFront);
		}
		if (wheelFront_l != null) {
			world.addObject(wheelFront_l);
			world.addObject(wheelFront_r);
		}
		world.addObject(wheelBack);
		world.addObject(shadow);

		if (effectSpeedTrail != null) {
			world.addObject(effectSpeedTrail);
		}
	}

	public void show(boolean bShow) {
		setVisibility(bShow);
		body.setVisibility(bShow);
		if (wheelFront != null) {
			wheelFront.setVisibility(bShow);
		}
		if (wheelFront_l != null) {
			wheelFront_l.setVisibility(bShow);
			wheelFront_r.setVisibility(bShow);
		}
		wheelBack.setVisibility(bShow);
		shadow.setVisibility(bShow);
		// show(true) shows the effect again only while it is switched on.
		if (effectSpeedTrail != null) {
			effectSpeedTrail
					.setVisibility(bShow && speedTrailOn);
		}
	}

	/** 特效效果组件 */
	public void showHideSpeedTrailEffect(boolean bShow) {
		// Remembered so that a later show(true) leaves a stopped trail hidden.
		speedTrailOn = bShow;
		if (bShow)
			effectSpeedTrail.play();
		else
			effectSpeedTrail.stop();
	}
	
	@Override
	public void setScale(float fscale) {
		// Also applied to the body directly, not only to the root.
		super.setScale(fscale);
		body.setScale(fscale);
	}
}
