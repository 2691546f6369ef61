/*
 * Builds a full-screen gift-bag panel that offers unlocking every role: a background, a title,
 * star artwork, text images, a price image and two buttons, all placed relative to the screen
 * centre and the background's size. The layer fades itself in when it is created and again
 * whenever it is made visible. The get button reports straight to the outer listener. The exit
 * button routes through this layer, which fades out first and only then forwards the exit event.
 * payCallBack is the step that actually unlocks and saves the roles.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tools.ScreenManager;

public class GiftBagAllStarLayer extends XNode implements A5GameState,
		XActionListener, XMotionDelegate {
	XSprite bgSprite, titleBarSprite;
	XSprite starShowSprite, text1Sprite, text2Sprite, text3Sprite, text4Sprite;
	XAnimationSprite titleBarXAS;
	XButton exitButton;
	XButton getButton;
	/**
	 * Selects the background and title images, e.g. giftbag_bg_3.png and giftbag_title_3.png; it
	 * is fixed at 3 for this layer.
	 */
	int giftBagNum = 3;

	int inOutIndex;// 0: fading in; 1: shown; 2: faded out
	XMotion inTo;
	XMotion outTo;
	XButtonGroup btnGroup;
	XActionListener listener;
	/**
	 * Exit event held back until the fade-out completes, then handed to the outer listener in
	 * onMotionFinish.
	 */
	XActionEvent pendingEvent;

	/**
	 * Field initializers run before the constructor body, so the screen size is already set when
	 * init() lays out the children.
	 */
	float w = ScreenManager.sharedScreenManager().getWidth();
	float h = ScreenManager.sharedScreenManager().getHeight();

	public GiftBagAllStarLayer(XActionListener listener) {
		this.listener = listener;
		init();
	}

	@Override
	public void init() {
		super.init();
		float x = w / 2, y = h / 2;
		String filePath = "UI/";
		String pngName = ".png";

		btnGroup = new XButtonGroup();

		bgSprite = new XSprite(filePath + "giftbag_bg_" + giftBagNum + pngName);
		addChild(bgSprite);
		bgSprite.setPos(x, y);

		titleBarSprite = new XSprite(filePath + "giftbag_title_" + giftBagNum
				+ pngName);
		x = w / 2 - 33;
		y = h / 2 - bgSprite.getHeight() / 2 + 6;
		addChild(titleBarSprite);
		titleBarSprite.setPos(x, y);

		Bitmap[] btnBms = new Bitmap[3];
		btnBms[0] = XTextureCache.getInstance().getBitmap(
				filePath + "achi_libao_getbtn0.png");
		// Only the first of the three bitmap slots is filled. The get button's events go to the
		// outer listener directly, without the fade-out the exit button gets.
		getButton = XButton.createImgsButton(btnBms);
		getButton.init();
		getButton.setActionListener(listener);
		getButton.setCommand(4138);
		x = w / 2 + bgSprite.getWidth() / 2 - getButton.getWidth() - 30;
		y = h / 2 + bgSprite.getHeight() / 2 - getButton.getHeight() - 15;
		addChild(getButton);
		btnGroup.addButton(getButton);
		getButton.setPos(x, y);

		btnBms = new Bitmap[3];
		btnBms[0] = XTextureCache.getInstance().getBitmap(
				filePath + "giftbag_exitbtn0_" + 1 + pngName);
		exitButton = XButton.createImgsButton(btnBms);
		exitButton.init();
		x = w / 2 + bgSprite.getWidth() / 2 - exitButton.getWidth();
		y = h / 2 - bgSprite.getHeight() / 2;
		// Exit goes to this layer rather than the outer listener, so the panel can fade out before
		// the event is passed on.
		exitButton.setActionListener(this);
		exitButton.setCommand(4107);
		addChild(exitButton);
		btnGroup.addButton(exitButton);
		exitButton.setPos(x, y);

		starShowSprite = new XSprite("UI/gift_allstar.png");
		addChild(starShowSprite);
		// Puts the star artwork's left edge 1 px inside the background's left edge.
		x = w / 2 - bgSprite.getWidth() / 2 + starShowSprite.getWidth() / 2 - 1;
		y = h / 2 - 12;
		starShowSprite.setPos(x, y);

		text1Sprite = new XSprite("UI/gift_allstartext1.png");
		addChild(text1Sprite);
		x = w / 3 * 2 + 15;
		y = h / 2 - bgSprite.getHeight() / 6;
		text1Sprite.setPos(x, y);

		text2Sprite = new XSprite("UI/gift_allstartext2.png");
		addChild(text2Sprite);
		x = w / 3 * 2 + 15;
		y = h / 2 - bgSprite.getHeight() / 6 + text1Sprite.getHeight() + 5;
		text2Sprite.setPos(x, y);

		text3Sprite = new XSprite("UI/gift_allstartext3.png");
		addChild(text3Sprite);
		x = w / 3;
		y = h / 2 + bgSprite.getHeight() / 2 - 65;
		text3Sprite.setPos(x, y);

		text4Sprite = new XSprite("UI/gift_allstartext4.png");
		addChild(text4Sprite);
		x = w / 3 + 35;
		y = h / 2 + bgSprite.getHeight() / 2 - 30;
		text4Sprite.setPos(x, y);

		Bitmap[] bms = { XTextureCache.getInstance().getBitmap(
				"UI/anim/btguang.png") };
		AnimationFile titleBarAF = new AnimationFile();
		titleBarAF.load("UI/anim/gifttittle.am");
		titleBarXAS = new XAnimationSprite(titleBarAF, bms);
		x = w / 2 - 33;
		y = h / 2 - bgSprite.getHeight() / 2 + 18;

		addChild(titleBarXAS);
		titleBarXAS.getAnimationElement().startAnimation(0);
		titleBarXAS.setPos(x, y);

		inOutIndex = 0;
		inTo = new XFadeTo(0.5f, 1);
		inTo.setDelegate(this);
		outTo = new XFadeTo(0.3f, 0);
		outTo.setDelegate(this);

		// PAY_TYPE picks which of two price images is shown.
		String str = RaldadorPay.PAY_TYPE == 16 ? "UI/gift_allstar_15.png"
				: "UI/gift_allstar_14.png";
		XSprite cost = new XSprite(str);
		addChild(cost);
		// Anchors the price image to the star artwork's bottom-left corner. x is the star's left
		// edge plus twice the price width minus 3, and y is the star's bottom edge minus the price
		// height plus 5. With a star centred at y 300 and 200 tall, and a price image 40 tall, it
		// lands at y 365.
		x = starShowSprite.getPosX() - starShowSprite.getWidth() / 2
				+ cost.getWidth() * 2 - 3;
		y = starShowSprite.getPosY() + starShowSprite.getHeight() / 2
				- cost.getHeight() + 5;
		cost.setPos(x, y);

		// Starts the first fade-in once all children are in place.
		UiInToEff();
	}

	void UiInToEff() {
		// Stopping running motions first keeps a fade-out from competing with the new fade-in.
		// Alpha is reset to 0 so the 0.5 s fade always starts from fully transparent.
		this.stopAllMotions();
		this.setAlpha(0.0f);
		this.runMotion(inTo);
	}

	void UiOutToEff() {
		this.stopAllMotions();
		this.runMotion(outTo);
	}

	@Override
	public void actionPerformed(XActionEvent e) {
		Object obj = e.getSource();
		// Clearing first means only an exit click leaves an event to forward when the fade-out
		// ends.
		pendingEvent = null;

		// the exit event is forwarded once the fade-out finishes
		if (obj == exitButton) {
			UiOutToEff();
			pendingEvent = e;
		}
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		// Only the two buttons receive touches; the sprites are not interactive.
		btnGroup.handleEvent(event);
	}

	@Override
	public void cycle() {
		btnGroup.cycle();
		// The title glow animation only advances when it is ticked here.
		titleBarXAS.cycle();
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Dims the whole screen with 67% black before the panel is drawn on top.
		XTool.fillRect(canvas, 0, 0, w, h, Color.BLACK, 0.67f);
		super.draw(canvas, paint);
	}

	public void payCallBack() {
		UserDataNew dataNew = UserDataNew.instance();
		// Marks every role as unlocked, then persists the role list in one save.
		for (int i = 0; i < dataNew.roleInfos.length; ++i) {
			dataNew.roleInfos[i].unlocked = 1;
		}

		UserDataNew.instance().saveRoleInfo(true);

	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			// Each time the layer is shown again, it replays the fade-in from alpha 0.
			UiInToEff();

		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode currentNode) {
		if (motion == inTo) {
			inOutIndex = 1;
		}
		// The outer listener receives the exit event only after the 0.3 s fade-out finishes.
		if (motion == outTo) {
			inOutIndex = 2;
			listener.actionPerformed(pendingEvent);
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		XTextureCache.getInstance().removeTexture("gift_allstar.png");
	}
}
