package com.raldador.tar.components;

/**
 * 路人车: a car taken out of the race is hidden until it is shown again.
 */
public class PasserManager {

	public void preRemovePassCar(CarInGame car) {
		car.show(false);
	}
}
