/*
 * Three fixed gold amounts in a public, modifiable static array.
 */
package com.raldador.tar.g.a;

/**
 * 首充奖励的金币
 */
public class i {
	public static int[] b = { 100000, 200000, 300000 };
}
