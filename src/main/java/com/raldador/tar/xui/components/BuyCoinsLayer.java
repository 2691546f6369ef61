/*
 * Shows one button per entry of G.COIN_PACK, plus a close button, over a dimmed screen. Pressing a
 * pack button asks RaldadorPay to order that index with this layer as the callback. onSuccess then
 * adds that pack's gold and commits it at once; a failure changes nothing. The static helpers map
 * a gold shortfall to a pack index and credit a pack without needing the layer.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XColorRect;
import a5game.motion.XLabelAtlas;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.G;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.RaldaDorPayCallback;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tools.ScreenManager;

/**
 * 购买金币: one button a coin pack; each orders its pay index through RaldadorPay, and the gold
 * is credited only on a paid answer. Close sends 4118.
 */
public class BuyCoinsLayer extends XNode implements A5GameState, XActionListener, RaldaDorPayCallback {
	private XActionListener listener;
	private XButtonGroup buttonGroup;
	private XButton[] packButtons;

	public BuyCoinsLayer(XActionListener listener) {
		this.listener = listener;
		init();
	}

	/** The pay index of the first coin pack that covers the gold needed, else the largest. */
	public static int moneyID(int goldNeeded) {
		// Returns the first index whose amount is at least the need. With packs 100, 500 and 1000
		// in that order, a need of 300 gives 1, and a need of 2000 falls back to 2.
		for (int i = 0; i < G.COIN_PACK.length; i++) {
			if (G.COIN_PACK[i] >= goldNeeded)
				return i;
		}
		return G.COIN_PACK.length - 1;
	}

	/** 礼包的差价, from the same coin packs */
	public static int giftMoneyID(int goldNeeded) {
		return moneyID(goldNeeded);
	}

	/** 金币包到账 */
	public static void addCoins(int payIndex) {
		// setGold adds to the balance. The commit also flushes anything else staged in
		// UserDataNew's shared editor.
		UserDataNew.instance().setGold(G.COIN_PACK[payIndex]);
		UserDataNew.instance().saveGoldNum(true);
	}

	@Override
	public void init() {
		super.init();
		int w = (int) ScreenManager.sharedScreenManager().getWidth();
		int h = (int) ScreenManager.sharedScreenManager().getHeight();
		XColorRect bgColorRect = new XColorRect(0, 0, w, h, 0xFF000000);
		addChild(bgColorRect);
		bgColorRect.setAlpha(0.62f);
		XSprite bgSprite = new XSprite("UI/coins_bg.png");
		bgSprite.setPos(w / 2, h / 2);
		addChild(bgSprite);

		buttonGroup = new XButtonGroup();
		Bitmap packBitmap = XTextureCache.getInstance().getBitmap("UI/coins_pack.png");
		packButtons = new XButton[G.COIN_PACK.length];
		// 3 packs a row, under the title
		for (int i = 0; i < packButtons.length; i++) {
			packButtons[i] = XButton.createImgsButton(new Bitmap[] { packBitmap });
			packButtons[i].setActionListener(this);
			// Example: index 4 falls in column 1 and row 1, so it sits at w/2 - 90 and h/2.
			packButtons[i].setPos(w / 2 - 280 + (i % 3) * 190, h / 2 - 130 + (i / 3) * 130);
			addChild(packButtons[i]);
			buttonGroup.addButton(packButtons[i]);
			XLabelAtlas gold = new XLabelAtlas(48, "UI/jifei_coins_num1.png", "" + G.COIN_PACK[i], 10);
			gold.setPos(packButtons[i].getWidth() / 2, packButtons[i].getHeight() / 2);
			packButtons[i].addChild(gold);
		}

		XButton closeButton = XButton.createImgsButton(new Bitmap[] { XTextureCache.getInstance().getBitmap(
				"UI/giftbag_exitbtn0_0.png") });
		closeButton.setPos(bgSprite.getPosX() + bgSprite.getWidth() / 2 - closeButton.getWidth(),
				bgSprite.getPosY() - bgSprite.getHeight() / 2);
		closeButton.setActionListener(listener);
		// Close reports straight to the outer listener, not to this layer. So actionPerformed only
		// ever receives events from pack buttons.
		closeButton.setCommand(4118);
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

	@Override
	public void actionPerformed(XActionEvent e) {
		for (int i = 0; i < packButtons.length; i++) {
			// Buttons are matched by identity against the stored array, and the loop index is also
			// the pay index.
			if (e.getSource() == packButtons[i])
				RaldadorPay.getInstance().pay(i, this);
		}
	}

	@Override
	public void onSuccess(int index) {
		// The index is the one RaldadorPay reports back, and it is used directly as a position in
		// G.COIN_PACK.
		addCoins(index);
	}

	@Override
	public void onFaild(int index) {
	}
}
