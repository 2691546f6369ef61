package com.raldador.tar.data;

/**
 * 全局常量
 */
public class G {
	/** 道具金币价格, by prop id: 1 极速, 2 导弹, 5 护盾 */
	public static final int[] PROP_PRICE = { 0, 500, 300, 0, 0, 1000 };
	/** 金币包, gold by pay index */
	public static final int[] COIN_PACK = { 20000, 45000, 70000, 120000, 200000, 450000 };
	/** 全明星礼包的计费点 */
	public static final int ALL_STAR_PAY_ID = 4;
	/** 起跑位置 [slot] = {distance, offset factor} */
	public static final float[][] CAR_START_POS = { { 20, 0 }, { 28, -0.5f }, { 28, 0.5f }, { 36, -0.25f },
			{ 36, 0.25f }, { 44, -0.5f }, { 44, 0.5f } };
	/** 漂移奖励距离 */
	public static final float[] GAME_DRIFT_AWARD_DIST = { 30, 70, 140, 210 };
}
