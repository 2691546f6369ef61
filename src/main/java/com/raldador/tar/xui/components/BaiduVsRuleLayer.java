/*
 * A modal panel made of a 62%-opaque black rectangle over the whole screen, a centred background
 * image, and one close button near the panel's bottom edge. The close button reports to the given
 * listener with the command, 123 by default; the layer itself handles no action. Touch events and
 * per-frame cycles go only to the button group.
 */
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
	private String bgPath;
	private int closeCommand;
	protected XSprite bgSprite;

	public BaiduVsRuleLayer(XActionListener listener) {
		this(listener, "UI/vs_rule_bg.png", 123);
	}

	/** A panel over a dimmed screen whose close button sends closeCommand. */
	protected BaiduVsRuleLayer(XActionListener listener, String bgPath, int closeCommand) {
		this.listener = listener;
		this.bgPath = bgPath;
		this.closeCommand = closeCommand;
		// The fields are assigned before init, because init reads bgPath, listener and
		// closeCommand.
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
		bgSprite = new XSprite(bgPath);
		bgSprite.setPos(w / 2, h / 2);
		addChild(bgSprite);

		buttonGroup = new XButtonGroup();
		XButton closeButton = XButton.createImgsButton(new Bitmap[] { XTextureCache.getInstance().getBitmap(
				"UI/vs_rule_close.png") });
		// The button is centred horizontally and placed 10 pixels above the panel's bottom edge.
		// That edge is computed from the sprite's centre position plus half its height.
		closeButton.setPos(w / 2 - closeButton.getWidth() / 2,
				bgSprite.getPosY() + bgSprite.getHeight() / 2 - closeButton.getHeight() - 10);
		closeButton.setActionListener(listener);
		closeButton.setCommand(closeCommand);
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
