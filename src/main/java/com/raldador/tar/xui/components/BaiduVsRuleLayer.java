package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XColorRect;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tools.ScreenManager;

/**
 * 争霸赛规则; its close button sends XActionEvent 123 to the listener.
 */
public class BaiduVsRuleLayer extends XNode implements A5GameState {
	private XActionListener listener;
	private XButtonGroup buttonGroup;

	public BaiduVsRuleLayer(XActionListener listener) {
		this.listener = listener;
		init();
	}

	@Override
	public void init() {
		super.init();
		int w = (int) ScreenManager.sharedScreenManager().getWidth();
		int h = (int) ScreenManager.sharedScreenManager().getHeight();
		XColorRect bgColorRect = new XColorRect(0, 0, w, h, 0xFF000000);
		addChild(bgColorRect);
		bgColorRect.setAlpha(0.62f);
		XSprite bgSprite = new XSprite("UI/vs_rule_bg.png");
		bgSprite.setPos(w / 2, h / 2);
		addChild(bgSprite);

		buttonGroup = new XButtonGroup();
		XButton closeButton = XButton.createImgsButton(new Bitmap[] { XTextureCache.getInstance().getBitmap(
				"UI/vs_rule_close.png") });
		closeButton.setPos(w / 2 - closeButton.getWidth() / 2,
				bgSprite.getPosY() + bgSprite.getHeight() / 2 - closeButton.getHeight() - 10);
		closeButton.setActionListener(listener);
		closeButton.setCommand(123);
		addChild(closeButton);
		buttonGroup.addButton(closeButton);
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		buttonGroup.handleEvent(event);
	}

	@Override
	public void cycle() {
		buttonGroup.cycle();
	}
}
