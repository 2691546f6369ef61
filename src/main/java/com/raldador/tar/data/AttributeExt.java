/*
 * Four bonus values that add field by field; add folds in another set and ignores null, so totals
 * can be built from optional parts.
 */
package com.raldador.tar.data;

/**
 * 角色属性加成
 */
public class AttributeExt {
	/** 金币加成 */
	public float gold_addition;
	/** 导弹不消耗的几率 */
	public float bomb_unchanged;
	/** 随机道具里导弹的加成 */
	public float bomb_percent;
	/** 随机道具里磁铁的加成 */
	public float magnet_percent;

	public void add(AttributeExt o) {
		if (o == null)
			return;
		gold_addition += o.gold_addition;
		bomb_unchanged += o.bomb_unchanged;
		bomb_percent += o.bomb_percent;
		magnet_percent += o.magnet_percent;
	}
}
