package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tools.ScreenManager;

/**
 * 客服信息 from the pay platform; its close button sends XActionEvent 111 to the listener.
 */
public class KefuShowLayer extends XNode implements A5GameState {
	private XActionListener listener;
	private XButtonGroup buttonGroup;
	private XSprite bgSprite;
	private String[] lines;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public KefuShowLayer(XActionListener listener) {
		this.listener = listener;
		init();
	}

	@Override
	public void init() {
		super.init();
		int w = (int) ScreenManager.sharedScreenManager().getWidth();
		int h = (int) ScreenManager.sharedScreenManager().getHeight();
		bgSprite = new XSprite("UI/kefu_bg.png");
		bgSprite.setPos(w / 2, h / 2);
		addChild(bgSprite);
		lines = RaldadorPay.getInstance().getAbout().split("\n");
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(20);

		buttonGroup = new XButtonGroup();
		XButton closeButton = XButton.createImgsButton(new Bitmap[] { XTextureCache.getInstance().getBitmap(
				"UI/vs_rule_close.png") });
		closeButton.setPos(w / 2 - closeButton.getWidth() / 2,
				bgSprite.getPosY() + bgSprite.getHeight() / 2 - closeButton.getHeight() - 10);
		closeButton.setActionListener(listener);
		closeButton.setCommand(111);
		addChild(closeButton);
		buttonGroup.addButton(closeButton);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		float x = bgSprite.getPosX() - bgSprite.getWidth() / 2 + 30;
		float y = bgSprite.getPosY() - bgSprite.getHeight() / 2 + 50;
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], x, y + i * 36, textPaint);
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
