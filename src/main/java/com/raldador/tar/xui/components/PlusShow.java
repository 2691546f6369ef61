package com.raldador.tar.xui.components;

import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XSprite;

/**
 * 购买道具的 "+": rises 40 px and fades out from where it is placed.
 */
public class PlusShow extends XSprite implements XMotionDelegate {
	private XMotion fade;

	public PlusShow() {
		super("UI/plus.png");
	}

	@Override
	public void setPos(float x, float y) {
		super.setPos(x, y);
		// the first placement starts the motions; the rise itself moves it through here too
		if (fade == null) {
			runMotion(new XMoveTo(0.6f, x, y - 40));
			fade = new XFadeTo(0.6f, 0);
			fade.setDelegate(this);
			runMotion(fade);
		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		setVisible(false);
	}
}
