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
}
