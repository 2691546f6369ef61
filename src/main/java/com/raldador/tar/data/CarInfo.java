package com.raldador.tar.data;

/**
 * 车型
 */
public class CarInfo {
	public int id;
	public int cost;
	/** 图片文件名 */
	public String car_pic_index;
	public String carName;
	public int level;
	/** 车轮相对车中心的横向 / 纵向偏移 (m) */
	public float offset_x, offset_z;
	/** 最高速 (km/h), 以 70% 功率存 */
	public float maxSpeed;
	/** 每升一级的最高速加成 (km/h) */
	public float speedAddition;
	/** 加速度 (km/s per s) */
	public float accSpeed;
	/** 角色加成, never null */
	public AttributeExt role = new AttributeExt();

	/** A copy at that upgrade level: maxSpeed += speedAddition * (level - 1). */
	public CarInfo cloneWithLevel(int level) {
		CarInfo c = clone();
		c.maxSpeed += speedAddition * (level - 1);
		return c;
	}

	@Override
	public CarInfo clone() {
		CarInfo c = new CarInfo();
		c.id = id;
		c.cost = cost;
		c.car_pic_index = car_pic_index;
		c.carName = carName;
		c.level = level;
		c.offset_x = offset_x;
		c.offset_z = offset_z;
		c.maxSpeed = maxSpeed;
		c.speedAddition = speedAddition;
		c.accSpeed = accSpeed;
		c.role.add(role);
		return c;
	}

	public void margeRoleAttrib(AttributeExt a) {
		role.add(a);
	}

	@Override
	public String toString() {
		return "CarInfo id=" + id + " level=" + level + " maxSpeed=" + maxSpeed + " speedAddition=" + speedAddition
				+ " accSpeed=" + accSpeed + " gold+" + role.gold_addition + " bomb_unchanged=" + role.bomb_unchanged
				+ " bomb%=" + role.bomb_percent + " magnet%=" + role.magnet_percent;
	}
}
