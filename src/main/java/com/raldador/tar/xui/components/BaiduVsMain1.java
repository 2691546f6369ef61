/*
 * Builds a menu screen with three item boxes on the left, a start button on the right and a top
 * bar with rules, ranking, back and gold controls, then slides these panels in. init builds the
 * sprite tree under leftNode, rightNode and showNode and calls showTime; when showNode's slide
 * ends, onMotionFinish adds or reveals a looping animation over the start button. handleEvent and
 * cycle drive the button group only while state is normal, and setVisible makes the next cycle
 * replay the slide-in. A press on an item button either buys it with gold through callback or
 * passes the shortfall to the outer listener as a coin-purchase request.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XBitmapLabel;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.G;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

public class BaiduVsMain1 extends XNode implements A5GameState, XActionListener, XMotionDelegate {

	private XButtonGroup buttongroup;
	private XButton backButton, guizeBtn, paihangBtn, buyGoldButton,
			startBtn, daoBtn, jisuBtn, hudunBtn;
	private XBitmapLabel goldNumLabel;
	/**
	 * Last gold value shown on goldNumLabel, so cycle redraws the label only when the stored gold
	 * differs.
	 */
	private int goldNumNow;

	private BaiduVsRuleLayer ruleLayer;
	private XNode leftNode, rightNode, showNode;
	/**
	 * Kept so onMotionFinish can tell showNode's slide-in apart from any other finished motion.
	 */
	private XSequence AmSe;
	/**
	 * Receives the start, ranking, back, buy-gold and coin-purchase events that this screen does
	 * not fully handle itself.
	 */
	private XActionListener listener;

	private XAnimationSprite menuAm;
	private XLabelAtlas daoNum, jisuNum, hudunNum;

	private float centerX, centerY;
	/**
	 * Normal lets the button group take input; rule blocks it while the rule layer is open;
	 * againcome asks cycle to replay the slide-in once.
	 */
	private final int STATE_NORMAL = 0, STATE_RULE = 1, STATE_AGAINCOME = 2;
	private int state;

	/**
	 * Chosen by actionPerformed just before callback runs, so callback knows which count and price
	 * to apply.
	 */
	private int buyState; // 0 : dao , 1 : jisu , 2 : hudun

	public BaiduVsMain1(XActionListener listener) {
		this.listener = listener;
		init();
	}

	@Override
	public void init() {
		super.init();

		centerX = ScreenManager.sharedScreenManager().getCenterX();
		centerY = ScreenManager.sharedScreenManager().getCenterY();

		XSprite bgbg = new XSprite("UI/recharge_bg.jpg");
		bgbg.setScale(1.01f);
		bgbg.setPos(centerX, centerY);
		addChild(bgbg);

		leftNode = new XNode();
		leftNode.init();
		addChild(leftNode);
		rightNode = new XNode();
		rightNode.init();
		addChild(rightNode);
		showNode = new XNode();
		showNode.init();
		addChild(showNode);

		// left ************ start **************
		XSprite menuBg = new XSprite("UI/vs_dikuang.png");
		// Center-based placement: half the sprite's size plus a 20 or 10 pixel margin keeps the
		// whole box inside the left and bottom screen edges.
		menuBg.setPos(menuBg.getWidth() / 2 + 20, centerY * 2
				- menuBg.getHeight() / 2 - 10);
		leftNode.addChild(menuBg);

		buttongroup = new XButtonGroup();

		// right
		startBtn = XButton.createImgsButton(new Bitmap[] { XTextureCache
				.getInstance().getBitmap("UI/vs_go_n.png"), null, null });
		startBtn.setActionListener(this);
		// The command stays on the event that actionPerformed forwards unchanged to listener.
		startBtn.setCommand(4147);
		startBtn.setPos(centerX * 2 - startBtn.getWidth() - 10, centerY * 2
				- startBtn.getHeight() - 5);
		rightNode.addChild(startBtn);
		buttongroup.addButton(startBtn);

		XSprite awardSpr = new XSprite("UI/vs_jiang.png");
		awardSpr.setPos(centerX * 2 - awardSpr.getWidth() / 2 - 30,
				startBtn.getPosY() - awardSpr.getHeight() / 2 - 10);
		rightNode.addChild(awardSpr);

		// first
		XSprite xk1 = new XSprite("UI/vs_kkk.png");
		xk1.setPos(menuBg.getPosX(), menuBg.getPosY() - xk1.getHeight() / 2 - 34);
		leftNode.addChild(xk1);

		// the second one
		XSprite xk2 = new XSprite("UI/vs_kkk.png");
		// Offset by the two half heights plus 2, so xk2 sits right after xk1 with a 2 pixel gap;
		// xk3 repeats this after xk2.
		xk2.setPos(menuBg.getPosX(), xk1.getPosY() + xk1.getHeight() / 2
				+ xk2.getHeight() / 2 + 2);
		leftNode.addChild(xk2);

		// the three one
		XSprite xk3 = new XSprite("UI/vs_kkk.png");
		xk3.setPos(menuBg.getPosX(), xk2.getPosY() + xk2.getHeight() / 2
				+ xk3.getHeight() / 2 + 2);
		leftNode.addChild(xk3);

		// daodan
		XSprite daodan = new XSprite("UI/skill_L_0.png");
		// Child positions are relative to the box, so the icon sits a third of the box width and a
		// quarter of its height from the box origin.
		daodan.setPos(-xk1.getWidth() / 3, -xk1.getHeight() / 4);
		daodan.setScale(0.73f);
		// Z order 1 puts the icon above the glow sprite added at 0, which shares its position.
		xk1.addChild(daodan, 1);

		XSprite guang1 = new XSprite("UI/vs_guang.png");
		guang1.setPos(daodan.getPosX(), daodan.getPosY());
		xk1.addChild(guang1, 0);

		// jisu
		XSprite jisu = new XSprite("UI/skill_R_0.png");
		// A negative X scale mirrors the sprite horizontally; the Y scale differs so the mirrored
		// icon is not uniformly scaled.
		jisu.setScaleX(-0.73f);
		jisu.setScaleY(0.86f);
		jisu.setPos(-xk2.getWidth() / 3, -xk2.getHeight() / 4);
		xk2.addChild(jisu, 1);

		XSprite guang2 = new XSprite("UI/vs_guang.png");
		guang2.setPos(jisu.getPosX(), jisu.getPosY());
		xk2.addChild(guang2, 0);

		// hudun
		XSprite hudun = new XSprite("UI/vs_hudun.png");
		hudun.setPos(-xk3.getWidth() / 3, -xk3.getHeight() / 4);
		xk3.addChild(hudun, 1);

		XSprite guang3 = new XSprite("UI/vs_guang.png");
		guang3.setPos(hudun.getPosX(), hudun.getPosY());
		xk3.addChild(guang3, 0);

		// add font
		XSprite daoFont = new XSprite("UI/vs_feidan.png");
		// Places the text so its left edge is 10 pixels past the glow's right edge, at the glow's
		// height.
		daoFont.setPos(
				guang1.getPosX() + guang1.getWidth() / 2 + daoFont.getWidth()
						/ 2 + 10, guang1.getPosY());
		xk1.addChild(daoFont);

		XSprite jisuFont = new XSprite("UI/vs_jisu.png");
		jisuFont.setPos(
				guang2.getPosX() + guang2.getWidth() / 2 + jisuFont.getWidth()
						/ 2 + 10, guang2.getPosY());
		xk2.addChild(jisuFont);

		XSprite hudunFont = new XSprite("UI/vs_hudun_text.png");
		hudunFont.setPos(
				guang3.getPosX() + guang3.getWidth() / 2 + hudunFont.getWidth()
						/ 2 + 10, guang3.getPosY());
		xk3.addChild(hudunFont);

		// button
		Bitmap[] map1 = new Bitmap[] { XTextureCache.getInstance()
				.getBitmap("UI/vs_huoqu_n.png"), null, null };
		daoBtn = XButton.createImgsButton(map1);
		daoBtn.setActionListener(this);
		daoBtn.setPos(
				xk1.getPosX() + xk1.getWidth() / 4 - daoBtn.getWidth() / 2,
				xk1.getPosY() + xk1.getHeight() / 4 - daoBtn.getHeight() / 2
						+ 3);
		leftNode.addChild(daoBtn);
		buttongroup.addButton(daoBtn);

		// jisu
		jisuBtn = XButton.createImgsButton(new Bitmap[] { map1[0], null, null });
		jisuBtn.setActionListener(this);
		jisuBtn.setPos(
				xk2.getPosX() + xk2.getWidth() / 4 - jisuBtn.getWidth() / 2,
				xk2.getPosY() + xk2.getHeight() / 4 - jisuBtn.getHeight() / 2
						+ 3);
		leftNode.addChild(jisuBtn);
		buttongroup.addButton(jisuBtn);

		// hudun
		hudunBtn = XButton.createImgsButton(new Bitmap[] { map1[0] });
		hudunBtn.setActionListener(this);
		hudunBtn.setPos(
				xk3.getPosX() + xk3.getWidth() / 4 - hudunBtn.getWidth() / 2,
				xk3.getPosY() + xk3.getHeight() / 4 - hudunBtn.getHeight() / 2
						+ 3);
		leftNode.addChild(hudunBtn);
		buttongroup.addButton(hudunBtn);

		// add gold to each
		XSprite goldBg1 = new XSprite("UI/vs_jinbiBg.png");
		goldBg1.setPos(daodan.getPosX() + 15, daodan.getPosY() + 58);
		xk1.addChild(goldBg1);
		XSprite goldBg2 = new XSprite("UI/vs_jinbiBg.png");
		goldBg2.setPos(jisu.getPosX() + 15, jisu.getPosY() + 58);
		xk2.addChild(goldBg2);
		XSprite goldBg3 = new XSprite("UI/vs_jinbiBg.png");
		goldBg3.setPos(hudun.getPosX() + 15, hudun.getPosY() + 58);
		xk3.addChild(goldBg3);

		// Price indices 2, 1 and 5 match the ones actionPerformed checks and callback deducts, so
		// each box shows the price it charges.
		XLabelAtlas num1 = new XLabelAtlas(48, "UI/duobao_num.png", ""
				+ G.PROP_PRICE[2], 10);
		num1.setPos(10, 0);
		goldBg1.addChild(num1);

		XLabelAtlas num2 = new XLabelAtlas(48, "UI/duobao_num.png", ""
				+ G.PROP_PRICE[1], 10);
		num2.setPos(10, 0);
		goldBg2.addChild(num2);

		XLabelAtlas num3 = new XLabelAtlas(48, "UI/duobao_num.png", ""
				+ G.PROP_PRICE[5], 10);
		num3.setPos(10, 0);
		goldBg3.addChild(num3);

		guizeBtn = XButton.createImgsButton(new Bitmap[] { XTextureCache
				.getInstance().getBitmap("UI/vs_guize.png"), null, null });
		guizeBtn.setActionListener(this);
		guizeBtn.setPos(110, 0);
		showNode.addChild(guizeBtn);
		buttongroup.addButton(guizeBtn);

		paihangBtn = XButton.createImgsButton(new Bitmap[] { XTextureCache
				.getInstance().getBitmap("UI/vs_paihang_n.png"), null, null });
		// Ranking, back and buy-gold buttons report straight to listener and never reach this
		// class's actionPerformed.
		paihangBtn.setActionListener(listener);
		paihangBtn.setCommand(4133);
		paihangBtn.setPos(guizeBtn.getPosX() + guizeBtn.getWidth() + 10,
				guizeBtn.getPosY());
		showNode.addChild(paihangBtn);
		buttongroup.addButton(paihangBtn);

		// add num
		daoNum = new XLabelAtlas(48, "UI/select_score_lable.png", ""
				+ UserDataNew.instance().missle, 11);
		daoNum.setPos(daodan.getPosX() - daodan.getWidth() / 3 + 2,
				daodan.getPosY() - daodan.getHeight() / 4 - 3);
		daoNum.setScale(1.3f);
		xk1.addChild(daoNum, 1);

		jisuNum = new XLabelAtlas(48, "UI/select_score_lable.png", ""
				+ UserDataNew.instance().racing, 11);
		jisuNum.setPos(jisu.getPosX() - jisu.getWidth() / 3 + 2,
				jisu.getPosY() - jisu.getHeight() / 4 - 3);
		jisuNum.setScale(1.3f);
		xk2.addChild(jisuNum, 1);

		hudunNum = new XLabelAtlas(48, "UI/select_score_lable.png", ""
				+ UserDataNew.instance().shield, 11);
		hudunNum.setPos(hudun.getPosX() - hudun.getWidth() / 3 + 4,
				hudun.getPosY() - hudun.getHeight() / 4 - 3);
		hudunNum.setScale(1.3f);
		xk3.addChild(hudunNum, 1);

		backButton = XButton.createImgsButton(new Bitmap[] { XTextureCache
				.getInstance().getBitmap("UI/back_btn.png"), null, null });
		backButton.init();
		showNode.addChild(backButton);
		buttongroup.addButton(backButton);
		backButton.setCommand(4000);
		backButton.setActionListener(listener);
		backButton.setPos(20, 0);

		Bitmap numBitmap = XTextureCache.getInstance().getBitmap(
				"UI/jidi_num.png");

		XSprite goldBgSprite = new XSprite("UI/jidi_gold_bg.png");
		goldBgSprite.init();
		showNode.addChild(goldBgSprite);
		goldBgSprite.setAnchorPoint(0.5f, 0f);
		// Anchor (0.5, 0) centers the bar horizontally at screen width minus 145 and puts its top
		// edge at 0.
		goldBgSprite.setPos(centerX * 2 - 225 + 80, 0);

		// gold button,tag on the black bg
		buyGoldButton = XButton.createImgsButton(new Bitmap[] { XTextureCache
				.getInstance().getBitmap("UI/jidi_addgold_btn.png"), null, null });
		buyGoldButton.init();
		showNode.addChild(buyGoldButton);
		buttongroup.addButton(buyGoldButton);

		buyGoldButton.setActionListener(listener);
		buyGoldButton.setCommand(4115);
		// Lines the button's right edge up with the bar's right edge: bar center plus half the bar
		// width minus the button width.
		buyGoldButton.setPos(centerX * 2 - 225 + 80
				+ goldBgSprite.getWidth() / 2 - buyGoldButton.getWidth(), 0);

		goldNumNow = UserDataNew.instance().getGold();
		goldNumLabel = new XBitmapLabel(goldNumNow, numBitmap);
		goldNumLabel.init();
		showNode.addChild(goldNumLabel);
		// Centers the gold number vertically on the buy-gold button's height.
		goldNumLabel.setPos(centerX * 2 - 225 + 80,
				buyGoldButton.getHeight() / 2 - goldNumLabel.getHeight() / 2);

		state = STATE_NORMAL;
		// Slide-in starts as soon as the screen is built.
		showTime();
	}

	public void showTime() {
		// Hidden while panels slide, so the animation reappears only when onMotionFinish sees the
		// slide end.
		if (menuAm != null) {
			menuAm.setVisible(false);
		}

		// Starts one screen width off the left edge, overshoots to x = 10 in 0.5 s, then settles
		// at 0 in 0.1 s; rightNode mirrors this from the right.
		leftNode.setPos(-centerX * 2, 0);
		XMotionInterval leftmove1 = new XMoveTo(0.5f, 10, 0);
		XMotionInterval leftmove2 = new XMoveTo(0.1f, 0, 0);
		XSequence se1 = new XSequence(leftmove1, leftmove2);
		leftNode.runMotion(se1);

		rightNode.setPos(centerX * 2, 0);
		XMotionInterval rightmove1 = new XMoveTo(0.5f, -10, 0);
		XMotionInterval rightmove2 = new XMoveTo(0.1f, 0, 0);
		XSequence se2 = new XSequence(rightmove1, rightmove2);
		rightNode.runMotion(se2);

		// The top bar drops from 100 above the screen, overshoots to 2, then settles at 0.
		showNode.setPos(0, -100);
		XMotionInterval move1 = new XMoveTo(0.5f, 0, 2);
		XMotionInterval move2 = new XMoveTo(0.1f, 0, 0);

		AmSe = new XSequence(move1, move2);
		// Only this sequence gets the delegate, so showNode's arrival alone triggers
		// onMotionFinish.
		AmSe.setDelegate(this);
		showNode.runMotion(AmSe);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		// Set whether the screen is being hidden or shown, so the next cycle replays showTime
		// either way.
		state = STATE_AGAINCOME;
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		if (state == STATE_NORMAL) {
			// Buttons ignore touches during the slide-in replay and while the rule layer is open.
			buttongroup.handleEvent(event);
		}

		// The rule layer gets events whenever it exists, independent of state.
		if (ruleLayer != null)
			ruleLayer.handleEvent(event);
	}

	@Override
	public void cycle() {
		if (state == STATE_AGAINCOME) {
			// Replays the slide-in only once, because state goes back to normal in the same pass.
			showTime();
			state = STATE_NORMAL;
		}

		if (state == STATE_NORMAL) {
			buttongroup.cycle();

			// Polling each frame picks up gold changed elsewhere, such as by a coin purchase
			// started from this screen.
			if (goldNumNow != UserDataNew.instance().getGold()) {
				goldNumNow = UserDataNew.instance().getGold();
				goldNumLabel.setNum(goldNumNow);
			}
		}

		if (ruleLayer != null)
			ruleLayer.cycle();

		if (menuAm != null)
			menuAm.cycle();
	}

	/**
	 * Caller must set buyState and check gold first; each branch adds one to the matching count,
	 * passes the negated price to setGold, saves, refreshes the label and shows a plus marker at a
	 * fixed spot beside that box.
	 */
	public void callback() {
		if (buyState == 0) {
			UserDataNew.instance().missle++;
			UserDataNew.instance().setGold(-G.PROP_PRICE[2]);
			UserDataNew.instance().saveMissle(false).saveGoldNum(true);
			daoNum.setString("" + UserDataNew.instance().missle);

			addPlus(103, 144);
		} else if (buyState == 1) {
			UserDataNew.instance().racing++;
			UserDataNew.instance().setGold(-G.PROP_PRICE[1]);
			UserDataNew.instance().saveRacing(false).saveGoldNum(true);
			jisuNum.setString("" + UserDataNew.instance().racing);

			addPlus(103, 248);
		} else if (buyState == 2) {
			UserDataNew.instance().shield++;
			UserDataNew.instance().setGold(-G.PROP_PRICE[5]);
			UserDataNew.instance().saveShield(false).saveGoldNum(true);
			hudunNum.setString("" + UserDataNew.instance().shield);

			addPlus(103, 368);
		}
	}

	@Override
	public void actionPerformed(XActionEvent e) {
		Object ob = e.getSource();
		// These checks are separate ifs, not else-ifs, so one event runs every matching branch.
		if (ob == startBtn) {
			// lastPlayedLevel is set to 1000 before the event is forwarded.
			UserDataNew.instance().lastPlayedLevel = 1000;
			listener.actionPerformed(e);
		}

		if (ob == guizeBtn) {
			// The layer gets this screen as its listener, so its close event comes back through
			// this method.
			ruleLayer = new BaiduVsRuleLayer(this);
			addChild(ruleLayer);
			state = STATE_RULE;
		}

		// An event with id 123 while the rule layer is open removes it and gives input back to the
		// button group.
		if (ruleLayer != null && e.getId() == 123) {
			removeChild(ruleLayer);
			ruleLayer = null;
			state = STATE_NORMAL;
		}

		if (ob == daoBtn) {
			buyState = 0;
			// If the price is 50 and gold is 30, the else branch stores moneyID(20) and sends
			// event 4110 to listener; at exactly 50 gold the purchase goes through.
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[2]) {
				callback();
			} else {
				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[2]
								- UserDataNew.instance().getGold());
				listener.actionPerformed(new XActionEvent(4110));
			}
		}

		if (ob == jisuBtn) {
			buyState = 1;
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[1]) {
				callback();
			} else {
				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[1]
								- UserDataNew.instance().getGold());
				listener.actionPerformed(new XActionEvent(4110));
			}
		}

		if (ob == hudunBtn) {
			buyState = 2;
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[5]) {
				callback();
			} else {
				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[5]
								- UserDataNew.instance().getGold());
				listener.actionPerformed(new XActionEvent(4110));
			}
		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		if (motion == AmSe) {
			// The first finish loads and starts the animation; later slide-ins only show it again,
			// since showTime only hides it.
			if (menuAm == null) {
				AnimationFile file = new AnimationFile();
				file.load("UI/anim/zhengbadonghua.am");
				Bitmap[] map = new Bitmap[] { XTextureCache.getInstance()
						.getBitmap("UI/anim/zhengbasai_dong.png"), };
				menuAm = new XAnimationSprite(file, map);
				// Centered on the start button, 4 pixels to the right; the button's position here
				// is treated as its top-left corner.
				menuAm.setPos(startBtn.getPosX() + startBtn.getWidth() / 2 + 4,
						startBtn.getPosY() + startBtn.getHeight() / 2);
				addChild(menuAm);
				menuAm.getAnimationElement().startAnimation(0);
			} else {
				menuAm.setVisible(true);
			}
		}
	}

	/**
	 * Adds a PlusShow at the given coordinates directly on this screen node.
	 */
	public void addPlus(float addX, float addY) {
		PlusShow plus = new PlusShow();
		plus.setPos(addX, addY);
		addChild(plus);
	}
}
