package com.raldador.tar.service;

import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;

import java.util.HashMap;

/**
 * 共享模型资源, 每种车只载入一次 (res/raw/car_model.obj)
 */
public class SharedResources {
	private static SharedResources instance = null;
	private final HashMap<Integer, CarModelResource> cars = new HashMap<Integer, CarModelResource>();

	public static SharedResources instance() {
		if (instance == null)
			instance = new SharedResources();
		return instance;
	}

	public CarModelResource getCarModels(int carIndex) {
		CarModelResource r = cars.get(carIndex);
		if (r == null) {
			r = new CarModelResource(Loader.loadOBJ(Utils.rawIS("car_model.obj"), null, 1f));
			cars.put(carIndex, r);
		}
		return r;
	}

	/**
	 * 车身, 前轮, 后轮, 影子, all in one model space: x right, y down, +z forward, origin on the
	 * ground under the car's centre. fwheel / rwheel hold both wheels of an axle, already in
	 * place (x +-offset_x, z +-offset_z of CarInfo).
	 */
	public static class CarModelResource {
		private final Object3D body, fwheel, rwheel, shadow;

		CarModelResource(Object3D[] objs) {
			body = find(objs, "body");
			fwheel = find(objs, "fwheel");
			rwheel = find(objs, "rwheel");
			shadow = find(objs, "shadow");
		}

		private static Object3D find(Object3D[] objs, String name) {
			for (Object3D o : objs) {
				if (o.getName().equals(name)) {
					o.build();
					return o;
				}
			}
			throw new IllegalStateException("car_model.obj: no object " + name);
		}

		public Object3D getBody() {
			return body;
		}

		public Object3D getFWheel() {
			return fwheel;
		}

		public Object3D getRWheel() {
			return rwheel;
		}

		public Object3D getShadow() {
			return shadow;
		}
	}
}
