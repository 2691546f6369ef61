/*
 * Draws the pay platform's about text, split into lines, in white 20 px type over the background
 * of the rule layer it extends, after that layer has drawn itself.
 */
package com.raldador.tar.xui.components;

import a5game.common.XActionListener;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldador.tar.pay.RaldadorPay;

/**
 * 客服信息 from the pay platform; its close button sends XActionEvent 111 to the listener.
 */
public class KefuShowLayer extends BaiduVsRuleLayer {
	/**
	 * The text is split once, at construction, so each newline-separated piece becomes one
	 * drawText call.
	 */
	private String[] lines = RaldadorPay.getInstance().getAbout().split("\n");
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public KefuShowLayer(XActionListener listener) {
		super(listener, "UI/kefu_bg.png", 111);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(20);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		// The text starts 30 px right of and 50 px below the background's position minus half its
		// size; each further line drops 36 px, so the third line draws at y + 72.
		float x = bgSprite.getPosX() - bgSprite.getWidth() / 2 + 30;
		float y = bgSprite.getPosY() - bgSprite.getHeight() / 2 + 50;
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], x, y + i * 36, textPaint);
	}
}
