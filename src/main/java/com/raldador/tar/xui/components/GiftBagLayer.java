/*
 * Shows a gift-bag offer for one car: its picture, name and level badge, the car's price in gold,
 * a get button, an exit button and a customer-service button. On creation it compares the player's
 * gold with the car's configured cost. If the player is short, the get button records which
 * payment item covers the shortfall and passes the event to the outer listener. Otherwise
 * payCallBack grants the car and any bonus items at once. A small state field switches input and
 * ticking between the panel's buttons and a customer-service overlay opened from the panel.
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
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotionInterval;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class GiftBagLayer extends XNode implements A5GameState,
		XActionListener {
	XSprite bgSprite1;
	/**
	 * Bundle variant. Values 1 and 2 add different bonus items in payCallBack, and 2 also picks
	 * the second background image. Any value of 2 or more picks the second exit image.
	 */
	int giftBagNum;
	/**
	 * Index into GameConfig.carTypes and UserDataNew.carInfos; the two-argument constructor leaves
	 * it at 0.
	 */
	int carID;
	XButton exitButton;
	XButton getButton;
	XSprite carSprite, text0Sprite, text1Sprite, text2Sprite, text3_0Sprite,
			text3_1Sprite;
	XAnimationSprite titleBarXAS;
	XButtonGroup btnGroup;

	XLabelAtlas goldNumLabel0, goldNumLabel1;

	private XActionListener listener;

	/**
	 * True when the player's gold is below the car's cost at the time the layer was built; it is
	 * not recomputed later.
	 */
	boolean bNeedGold;
	int needGoldNum;

	float w = ScreenManager.sharedScreenManager().getWidth();
	float h = ScreenManager.sharedScreenManager().getHeight();

	/**
	 * Leaves carID at its default 0, so the panel shows car entry 0.
	 */
	public GiftBagLayer(XActionListener listener, int giftBagNum) {
		this.giftBagNum = giftBagNum;
		this.listener = listener;
		init();
	}

	public GiftBagLayer(XActionListener listener, int giftBagNum, int id) {
		this.giftBagNum = giftBagNum;
		// Car 6 always gets the second bundle variant, whatever number was passed.
		if (id == 6)
			this.giftBagNum = 2;
		this.carID = id;
		this.listener = listener;
		init();
	}

	@Override
	public void init() {
		super.init();
		String filePath = "UI/";
		String pngName = ".png";
		float x = w / 2, y = h / 2;

		// Price and gold check come first because the price label and the first-purchase badge
		// below depend on them.
		needGoldNum = GameConfig.instance().carTypes.get(carID).cost;
		bNeedGold = UserDataNew.instance().getGold() < needGoldNum;

		btnGroup = new XButtonGroup();

		bgSprite1 = new XSprite(filePath + "giftbag_bg1_"
				+ ((giftBagNum == 2) ? 2 : 0) + pngName);
		addChild(bgSprite1);

		y = h / 2 - 18;
		bgSprite1.setPos(x, y);

		Bitmap[] btnBms = new Bitmap[3];
		btnBms[0] = XTextureCache.getInstance().getBitmap(
				filePath + "achi_libao_getbtn0.png");
		getButton = XButton.createImgsButton(btnBms);
		getButton.setActionListener(this);
		getButton.setCommand(4123);
		getButton.init();
		// Uses fixed half-extents of 324 by 205 around the screen centre for the button corners,
		// not the background's measured size.
		x = w / 2 + 324 - getButton.getWidth() - 30;
		y = h / 2 + 205 - getButton.getHeight() - 15;
		addChild(getButton);
		btnGroup.addButton(getButton);
		getButton.setPos(x, y);

		int exitIndex = giftBagNum < 2 ? 0 : 1;
		btnBms = new Bitmap[3];
		btnBms[0] = XTextureCache.getInstance().getBitmap(
				filePath + "giftbag_exitbtn0_" + exitIndex + pngName);
		exitButton = XButton.createImgsButton(btnBms);
		exitButton.init();
		x = w / 2 + 324 - exitButton.getWidth();
		y = h / 2 - 205;
		// Exit events go straight to the outer listener; this layer does not handle them.
		exitButton.setActionListener(listener);
		exitButton.setCommand(4118);
		addChild(exitButton);
		btnGroup.addButton(exitButton);
		exitButton.setPos(x, y);

		btnBms = new Bitmap[1];
		btnBms[0] = XTextureCache.getInstance().getBitmap("UI/anim/btguang.png");
		AnimationFile titleBarAF = new AnimationFile();
		titleBarAF.load("UI/anim/gifttittle.am");
		titleBarXAS = new XAnimationSprite(titleBarAF, btnBms);
		x = w / 2 - 33;
		y = h / 2 - 205 + 18;
		addChild(titleBarXAS);
		titleBarXAS.getAnimationElement().startAnimation(0);
		titleBarXAS.setPos(x, y);

		text0Sprite = new XSprite("UI/gift_text0.png");
		x = w / 2 - 233.7f;
		y = h / 2 + 123.00001f + text0Sprite.getHeight();
		addChild(text0Sprite);
		text0Sprite.setPos(x, y);

		// Price drawn from a digit-strip image; a cost of 30000 becomes the string "30000".
		goldNumLabel0 = new XLabelAtlas(48, "UI/jifei_coins_num1.png", needGoldNum + "", 10);
		x = text0Sprite.getPosX() + text0Sprite.getWidth() + 5;
		y = h / 2 + 123.00001f + text0Sprite.getHeight();
		addChild(goldNumLabel0);
		goldNumLabel0.setPos(x, y);

		text3_0Sprite = new XSprite("UI/gift_text3.png");
		// Placed after the price label, pulled back 10 px.
		x = goldNumLabel0.getPosX() + goldNumLabel0.getWidth() - 10;
		y = h / 2 + 123.00001f + text0Sprite.getHeight();
		addChild(text3_0Sprite);
		text3_0Sprite.setPos(x, y);

		if (bNeedGold) {
			// Computes the shortfall: 5000 gold against a 30000 cost gives 25000. giftMoneyID maps
			// that to a payment item id, which is stored for the purchase flow.
			int needBuy = needGoldNum - UserDataNew.instance().getGold();
			UserDataNew.instance().realMoneyId = BuyCoinsLayer
					.giftMoneyID(needBuy);
			// first-purchase badge, shifts the price line to make room
			if (!UserDataNew.instance().bFirstBuys[0] && needBuy >= 220000) {
				XSprite firstBuy = new XSprite("UI/jifei_firstbuy.png");
				x = w / 2 - 270.6f;
				y = h / 2 + 123.00001f + firstBuy.getHeight() / 2 - 3;
				firstBuy.setPos(x, y);
				addChild(firstBuy);

				XSprite firstWord = new XSprite("UI/libao_text5.png");
				x = firstBuy.getPosX() + firstBuy.getWidth() / 2
						+ firstWord.getWidth() / 2 - 25;
				// y still holds the badge's y from above, so the caption sits 20 px lower than the
				// badge.
				y += 20;
				firstWord.setPos(x, y);
				addChild(firstWord);

				text0Sprite.setPos(text0Sprite.getPosX() + 60,
						text0Sprite.getPosY() - 15);
				goldNumLabel0.setPos(goldNumLabel0.getPosX() + 60,
						goldNumLabel0.getPosY() - 15);
				text3_0Sprite.setPos(text3_0Sprite.getPosX() + 60,
						text3_0Sprite.getPosY() - 15);

			}
		}

		carSprite = new XSprite(filePath
				+ GameConfig.instance().carTypes.get(carID).car_pic_index);
		addChild(carSprite);
		x = w / 3;
		y = h / 2;
		carSprite.setPos(x, y);

		int offx = -3;
		int offy = 8;
		XSprite levelSprite
		= new XSprite( filePath + "gift_level" + GameConfig.instance().carTypes.get(carID).level + ".png");
		// Levels above 12 swap the per-level image for carport_s.png and use offsets -18, -3 in
		// place of -3, 8.
		if (GameConfig.instance().carTypes.get(carID).level > 12) {
			offx = -18;
			offy = -3;
			
		
			levelSprite.setTexture(XTextureCache.getInstance().getBitmap(filePath + "carport_s" + ".png"));
		}		
		// Aligns the badge's left edge with the car picture's left edge, shifted by the offsets,
		// at the picture's bottom.
		levelSprite.setPos(w / 3 - carSprite.getWidth() / 2
				+ levelSprite.getWidth() / 2 + offx, h / 2
				+ carSprite.getHeight() / 2 + offy);
		
		addChild(levelSprite);

		XSprite carName = new XSprite(filePath
				+ GameConfig.instance().carTypes.get(carID).carName);
		carName.setPos(w / 3 - 20,
				h / 2 - carSprite.getHeight() / 2 - carName.getHeight() * 1.3f);
		addChild(carName);

		Bitmap[] bms = new Bitmap[1];
		bms[0] = XTextureCache.getInstance().getBitmap(filePath + "button_kefu.png");
		kefuBtn = XButton.createImgsButton(bms);
		// Positioned near the background's top-left corner, 30 px in from the left.
		kefuBtn.setPos(bgSprite1.getPosX() - bgSprite1.getWidth() / 2 + 30,
				bgSprite1.getPosY() - bgSprite1.getHeight() / 2 + 10
						+ kefuBtn.getHeight() / 2);
		kefuBtn.setActionListener(this);
		addChild(kefuBtn);
		btnGroup.addButton(kefuBtn);

		// Starts with input going to the panel's buttons.
		state = STATE_NORMAL;

	}

	public void showMagic(float startX, float startY) {
		// Grows from scale 0 to 1 while moving from the screen centre to (0, 0) over 0.3 s, with
		// both motions running at once.
		setScale(0);

		this.setPos(ScreenManager.sharedScreenManager().getCenterX(),
				ScreenManager.sharedScreenManager().getCenterY());
		XMotionInterval scaleto = new XScaleTo(0.3f, 1f);
		XMotionInterval moveto = new XMoveTo(0.3f, 0, 0);

		this.runMotion(scaleto);
		this.runMotion(moveto);

	}

	@Override
	public void handleEvent(XMotionEvent event) {
		// While the overlay is open, it alone receives touches, so the panel's buttons can't be
		// pressed beneath it.
		if (state == STATE_NORMAL) {
			btnGroup.handleEvent(event);
		} else if (state == STATE_KEFUSHOW) {
			kefuLayer.handleEvent(event);
		}
	}

	@Override
	public void cycle() {
		// The title animation keeps playing in both states.
		titleBarXAS.cycle();
		if (state == STATE_NORMAL) {
			btnGroup.cycle();
		} else if (state == STATE_KEFUSHOW) {
			kefuLayer.cycle();
		}

	}

	@Override
	public void actionPerformed(XActionEvent e) {
		Object obj = e.getSource();

		if (obj == getButton) {
			// bNeedGold was set in init, so gold gained since then is not seen here.
			if (bNeedGold) {
				int needBuy = needGoldNum - UserDataNew.instance().getGold();
				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.giftMoneyID(needBuy);
				// A fixed page id for this layer, stored alongside the money id before the outer
				// listener handles the purchase.
				UserDataNew.instance().layerPayId = 1001;

				// Forwards the get button's own event, command 4123.
				listener.actionPerformed(e);
			} else {
				payCallBack();
			}
		} else if (obj == kefuBtn) {
			// A new overlay is created on every press; the close event below removes it.
			kefuLayer = new KefuShowLayer(this);
			addChild(kefuLayer);
			state = STATE_KEFUSHOW;
		}

		// close event from the customer-service layer
		if (e.getId() == 111) {
			removeChild(kefuLayer);
			kefuLayer = null;
			state = STATE_NORMAL;
		}

	}

	public void payCallBack() {
		// Grants the car and makes it the selected car before any bonus is applied.
		UserDataNew.instance().carInfos[carID].unlocked = 1;
		UserDataNew.instance().carIndex = carID;

		// Bundle 1 adds one role card, 20000 gold, 10 missle and 3 racing. Bundle 2 adds one role
		// card, 60000 gold, 20 missle and 5 racing. Other values add no bonus.
		if (giftBagNum == 1) {
			UserDataNew.instance().rolesCard++;
			UserDataNew.instance().setGold(20000);

			UserDataNew.instance().missle += 10;
			UserDataNew.instance().racing += 3;
		} else if (giftBagNum == 2) {
			UserDataNew.instance().rolesCard++;
			UserDataNew.instance().setGold(60000);

			UserDataNew.instance().missle += 20;
			UserDataNew.instance().racing += 5;
		}

		// setGold is called with signed amounts here: the bonus above with a positive value, then
		// the car's cost negated.
		UserDataNew.instance()
				.setGold(-GameConfig.instance().carTypes.get(carID).cost);

		// Chains saves of car, role card, gold, missle, car index and racing data; only the last
		// call passes true.
		UserDataNew.instance().saveCarInfo(false).saveRoleCard(false)
				.saveGoldNum(false).saveMissle(false).saveCarIndex(false)
				.saveRacing(true);
		Debug.logd("giftdebug", "giftbagLayer,payCallBack");
		// Tells the outer listener the gift was granted, with command 4124.
		listener.actionPerformed(new XActionEvent(4124));
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Dims the whole screen with 67% black before the panel is drawn on top.
		XTool.fillRect(canvas, 0, 0, w, h, Color.BLACK, 0.67f);
		super.draw(canvas, paint);
	}

	/**
	 * State values: 0 routes input and ticks to the panel's buttons, and 1 routes them to the
	 * customer-service overlay.
	 */
	private final int STATE_NORMAL = 0;
	private final int STATE_KEFUSHOW = 1;
	private XButton kefuBtn;
	private KefuShowLayer kefuLayer;
	private int state;
}
