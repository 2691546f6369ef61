package com.raldador.tar.xui.components;

import a5game.motion.XSprite;

/**
 * 累计登陆奖励的一天; days already taken carry the got mark.
 */
public class DailyIconCell extends XSprite {

	public DailyIconCell(int i, int day) {
		super("UI/daily_icon_" + i + ".png");
		if (i < day)
			setItemState();
	}

	/** 已领取 */
	public void setItemState() {
		XSprite got = new XSprite("UI/daily_got.png");
		got.setPos(0, getHeight() / 4);
		addChild(got);
	}
}
