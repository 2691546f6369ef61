/*
 * Builds a challenge menu screen and runs it as a game state. The left half holds three item rows,
 * each with a count and a gold-buy button. The right half holds the start button and an award
 * sprite, and the rule and ranking buttons sit along the top. showTime slides these parts in from
 * off screen, and the finish of the right-hand slide shows the looping menu animation. The state
 * field decides whether the button group gets input and cycles. buyState picks which item callback
 * credits after a gold purchase; when gold is short, a buy-coins event goes to the outer listener
 * instead.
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
import android.os.Message;

import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.data.G;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

/**
 * Acts as its own button listener and as delegate for the right-hand slide, so it can react to
 * button clicks and to the end of the entry motion.
 */
public class BaiduVsMain extends XNode implements A5GameState,
		XActionListener, XMotionDelegate {
	private XButtonGroup buttongroup;

	private BaiduVsRuleLayer ruleLayer;

	private XButton startBtn;
	private XButton paihangBtn;
	private XButton guizeBtn;

	private XButton daoBtn;
	private XButton jisuBtn;
	private XButton hudunBtn;

    /**
     * Both halves are plain containers that showTime moves as whole units; their children use
     * positions relative to them.
     */
    private XNode leftNode;
    private XNode rightNode;

    private XAnimationSprite menuAm;

    /**
     * Kept so onMotionFinish can tell the right-hand slide from other motions; showTime replaces
     * it on every call.
     */
    private XSequence AmSe;
	/** 当前购买的道具类型 */
	private int buyState;

	private float centerX;
	private float centerY;

	/**
	 * STATE_NORMAL lets the button group get events and cycle, STATE_RULE blocks it while the rule
	 * layer is open, and STATE_AGAINCOME makes the next cycle replay showTime.
	 */
	private int state;
	private final int STATE_NORMAL = 0;
	private final int STATE_RULE = 1;
	private final int STATE_AGAINCOME = 2;

	private XLabelAtlas daoNum, jisuNum, hudunNum;

	private XActionListener listener;

	/**
	 * listener must be set before init, because init hands it to paihangBtn.
	 */
	public BaiduVsMain(XActionListener listener) {
		this.listener = listener;
		init();
	}

	@Override
	public void init() {
		super.init();

		// Twice these values is used throughout as the screen width and height.
		centerX = ScreenManager.sharedScreenManager().getCenterX();
		centerY = ScreenManager.sharedScreenManager().getCenterY();
		
		leftNode = new XNode();
		leftNode.init();
		addChild(leftNode);
		rightNode = new XNode();
		rightNode.init();
		addChild(rightNode);

		// menu背景框
		XSprite menuBg = new XSprite("UI/vs_dikuang.png");
		// Anchored near the bottom-left; with a 200x300 sprite and centerY 240 the position is
		// (120, 480 - 150 - 10 = 320).
		menuBg.setPos(menuBg.getWidth() / 2 + 20,
				(centerY * 2 - menuBg.getHeight() / 2 - 10));
		leftNode.addChild(menuBg);

		buttongroup = new XButtonGroup();

		// 开始挑战
		Bitmap[] start = new Bitmap[3];
		start[0] = XTextureCache.getInstance().getBitmap("UI/vs_go_n.png");
		startBtn = XButton.createImgsButton(start);
		startBtn.setActionListener(this);
		startBtn.setCommand(4134);
		// Placed from the bottom-right corner; with centerX 400 and a 100-wide button, x = 800 -
		// 100 - 10 = 690.
		startBtn.setPos(centerX * 2 - startBtn.getWidth() - 10,
				centerY * 2 - startBtn.getHeight() - 5);
		rightNode.addChild(startBtn);
		buttongroup.addButton(startBtn);

		// 获奖
		XSprite awardSpr = new XSprite("UI/vs_jiang.png");
		awardSpr.setPos(centerX * 2 - awardSpr.getWidth() / 2 - 30,
				(startBtn.getPosY() - awardSpr.getHeight() / 2 - 10));
		rightNode.addChild(awardSpr);

		// The three frames stack downward: each next y is the previous y plus half of each height
		// plus a 2-pixel gap.
		XSprite xk1 = new XSprite("UI/vs_kkk.png");
		xk1.setPos(
				menuBg.getPosX(),
				menuBg.getPosY() - xk1.getHeight() / 2 - 34);
		leftNode.addChild(xk1);

		XSprite xk2 = new XSprite("UI/vs_kkk.png");
		xk2.setPos(menuBg.getPosX(), xk1.getPosY() + xk1.getHeight() / 2
				+ xk2.getHeight() / 2 + 2);
		leftNode.addChild(xk2);

		XSprite xk3 = new XSprite("UI/vs_kkk.png");
		xk3.setPos(menuBg.getPosX(), xk2.getPosY() + xk2.getHeight() / 2
				+ xk3.getHeight() / 2 + 2);
		leftNode.addChild(xk3);

		// Icon and glow are children of the frame, so their coordinates are frame-relative; the
		// icon at z 1 draws over the glow at z 0.
		XSprite daodan = new XSprite("UI/skill_L_0.png");
		daodan.setPos(-xk1.getWidth() / 3, -xk1.getHeight() / 4);
		daodan.setScale(0.73f);
		xk1.addChild(daodan, 1);
		XSprite guang1 = new XSprite("UI/vs_guang.png");
		guang1.setPos(daodan.getPosX(), daodan.getPosY());
		xk1.addChild(guang1, 0);

		XSprite jisu = new XSprite("UI/skill_R_0.png");
		// The negative X scale mirrors the icon while keeping the same 0.73 size as the others.
		jisu.setScaleX(-0.73f);
		jisu.setScaleY(0.73f);
		jisu.setPos(-xk2.getWidth() / 3, -xk2.getHeight() / 4);
		xk2.addChild(jisu, 1);
		XSprite guang2 = new XSprite("UI/vs_guang.png");
		guang2.setPos(jisu.getPosX(), jisu.getPosY());
		xk2.addChild(guang2, 0);

		XSprite hudun = new XSprite("UI/vs_hudun.png");
		hudun.setPos(-xk3.getWidth() / 3, -xk3.getHeight() / 4);
		xk3.addChild(hudun, 1);
		XSprite guang3 = new XSprite("UI/vs_guang.png");
		guang3.setPos(hudun.getPosX(), hudun.getPosY());
		xk3.addChild(guang3, 0);

		XSprite daoFont = new XSprite("UI/vs_feidan.png");
		daoFont.setPos(guang1.getPosX() + guang1.getWidth() / 2
				+ daoFont.getWidth() / 2 + 10, guang1.getPosY());
		xk1.addChild(daoFont);
		XSprite jisuFont = new XSprite("UI/vs_jisu.png");
		jisuFont.setPos(guang2.getPosX() + guang2.getWidth() / 2
				+ jisuFont.getWidth() / 2 + 10, guang2.getPosY());
		xk2.addChild(jisuFont);
		XSprite hudunFont = new XSprite("UI/vs_hudun_text.png");
		hudunFont.setPos(guang3.getPosX() + guang3.getWidth() / 2
				+ hudunFont.getWidth() / 2 + 10, guang3.getPosY());
		xk3.addChild(hudunFont);

		// 金币购买道具的按钮
		Bitmap[] map1 = new Bitmap[3];
		map1[0] = XTextureCache.getInstance().getBitmap("UI/vs_huoqu_n.png");
		daoBtn = XButton.createImgsButton(map1);
		daoBtn.setActionListener(this);
		// The buy buttons belong to leftNode, not to the frames, so the frame position is added in
		// to put each button in its frame's lower-right quarter.
		daoBtn.setPos(
				xk1.getPosX() + xk1.getWidth() / 4 - daoBtn.getWidth() / 2,
				xk1.getPosY() + xk1.getHeight() / 4 - daoBtn.getHeight() / 2
						+ 3);
		leftNode.addChild(daoBtn);
		buttongroup.addButton(daoBtn);

		Bitmap[] map2 = new Bitmap[3];
		// All three buy buttons share the one bitmap loaded for the first.
		map2[0] = map1[0];

		jisuBtn = XButton.createImgsButton(map2);
		jisuBtn.setActionListener(this);
		jisuBtn.setPos(
				xk2.getPosX() + xk2.getWidth() / 4 - jisuBtn.getWidth() / 2,
				xk2.getPosY() + xk2.getHeight() / 4 - jisuBtn.getHeight() / 2
						+ 3);
		leftNode.addChild(jisuBtn);
		buttongroup.addButton(jisuBtn);

		Bitmap[] mapa = new Bitmap[1];
		mapa[0] = map2[0];

		hudunBtn = XButton.createImgsButton(mapa);
		hudunBtn.setActionListener(this);
		hudunBtn.setPos(
				xk3.getPosX() + xk3.getWidth() / 4 - hudunBtn.getWidth() / 2,
				xk3.getPosY() + xk3.getHeight() / 4 - hudunBtn.getHeight() / 2
						+ 3);
		leftNode.addChild(hudunBtn);
		buttongroup.addButton(hudunBtn);

		XSprite goldBg1 = new XSprite("UI/vs_jinbiBg.png");
		goldBg1.setPos(daodan.getPosX() + 15, daodan.getPosY() + 58);
		xk1.addChild(goldBg1);
		XSprite goldBg2 = new XSprite("UI/vs_jinbiBg.png");
		goldBg2.setPos(jisu.getPosX() + 15, jisu.getPosY() + 58);
		xk2.addChild(goldBg2);
		XSprite goldBg3 = new XSprite("UI/vs_jinbiBg.png");
		goldBg3.setPos(hudun.getPosX() + 15, hudun.getPosY() + 58);
		xk3.addChild(goldBg3);

		// Prices are read once at build time; indices 2, 1 and 5 match those checked in
		// actionPerformed and charged in callback.
		XLabelAtlas num1 = new XLabelAtlas(48, "UI/duobao_num.png", ""+G.PROP_PRICE[2],10);
		num1.setPos(10, 0);
		goldBg1.addChild(num1);
		XLabelAtlas num2 = new XLabelAtlas(48, "UI/duobao_num.png", ""+G.PROP_PRICE[1],10);
		num2.setPos(10, 0);
		goldBg2.addChild(num2);
		XLabelAtlas num3 = new XLabelAtlas(48, "UI/duobao_num.png", ""+G.PROP_PRICE[5],10);
		num3.setPos(10, 0);
		goldBg3.addChild(num3);

		// 规则按钮
		Bitmap[] map3 = new Bitmap[3];
		map3[0] = XTextureCache.getInstance().getBitmap("UI/vs_guize.png");
		guizeBtn = XButton.createImgsButton(map3);
		guizeBtn.setActionListener(this);
        // Added straight to this node, not to either half, so it slides separately in showTime.
        guizeBtn.setPos(110, 0);
		addChild(guizeBtn);
		buttongroup.addButton(guizeBtn);

		// 挑战排行
		Bitmap[] map4 = new Bitmap[3];
		map4[0] = XTextureCache.getInstance().getBitmap("UI/vs_paihang_n.png");
		paihangBtn = XButton.createImgsButton(map4);
		// Reports to the outer listener with its own command and bypasses actionPerformed here.
		paihangBtn.setActionListener(listener);
		paihangBtn.setCommand(4133);
		paihangBtn.setPos(guizeBtn.getPosX() + guizeBtn.getWidth() + 10,
				guizeBtn.getPosY());
		addChild(paihangBtn);
		buttongroup.addButton(paihangBtn);


		// 道具数量
		daoNum = new XLabelAtlas(48, "UI/select_score_lable.png", UserDataNew.instance().missle + "", 11);
		daoNum.setPos(daodan.getPosX() - daodan.getWidth() / 3 + 2, daodan
				.getPosY()
				- daodan.getHeight() / 4 - 3);
		daoNum.setScale(1.3f);
		xk1.addChild(daoNum, 1);
		jisuNum = new XLabelAtlas(48, "UI/select_score_lable.png", UserDataNew.instance().racing + "", 11);
		jisuNum.setPos(jisu.getPosX() - jisu.getWidth() / 3 + 2, jisu.getPosY()
				- jisu.getHeight() / 4 - 3);
		jisuNum.setScale(1.3f);
		xk2.addChild(jisuNum, 1);
		hudunNum = new XLabelAtlas(48, "UI/select_score_lable.png", UserDataNew.instance().shield + "",
				11);
		hudunNum.setPos(
						hudun.getPosX() - hudun.getWidth() / 3 + 4,
						hudun.getPosY() - hudun.getHeight() / 4 - 3);
		hudunNum.setScale(1.3f);
		xk3.addChild(hudunNum, 1);

		state = STATE_NORMAL;
		showTime();
	}

	/**
	 * Each half starts one screen width off its side, moves 0.5 s to 10 px past its rest x, then
	 * settles at 0 in 0.1 s. With an 800-wide screen, leftNode goes -800 → 10 → 0. The top buttons
	 * drop from y -100 to 2, then to 0.
	 */
	public void showTime() {
        // The animation is hidden here and shown again only when the right-hand slide ends.
        if(menuAm != null){
            menuAm.setVisible(false);
        }

		leftNode.setPos(-centerX * 2,0);
		XMotionInterval leftmove1 = new XMoveTo(0.5f, 10, 0);
		XMotionInterval leftmove2 = new XMoveTo(0.1f, 0, 0);
		XSequence se1 = new XSequence(leftmove1, leftmove2);
		leftNode.runMotion(se1);

		rightNode.setPos(centerX * 2,0);
		XMotionInterval rightmove1 = new XMoveTo(0.5f, -10, 0);
		XMotionInterval rightmove2 = new XMoveTo(0.1f, 0, 0);
		AmSe = new XSequence(rightmove1, rightmove2);
        // Only this sequence gets the delegate, so onMotionFinish acts once per showTime.
        AmSe.setDelegate(this);
		rightNode.runMotion(AmSe);

		guizeBtn.setPos(guizeBtn.getPosX(),-100);
		// The x is read after setPos, which left x unchanged, so these buttons move only
		// vertically.
		XMotionInterval guizemove1 = new XMoveTo(0.5f, guizeBtn.getPosX(), 2);
		XMotionInterval guizemove2 = new XMoveTo(0.1f, guizeBtn.getPosX(), 0);
		XSequence se3 = new XSequence(guizemove1,guizemove2);
		guizeBtn.runMotion(se3);

		paihangBtn.setPos(paihangBtn.getPosX(),-100);
		XMotionInterval paihangmove1 = new XMoveTo(0.5f, paihangBtn.getPosX(), 2);
		XMotionInterval paihangmove2 = new XMoveTo(0.1f, paihangBtn.getPosX(), 0);
		XSequence se4 = new XSequence(paihangmove1,paihangmove2);
		paihangBtn.runMotion(se4);

	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		state = STATE_AGAINCOME;
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		// The rule layer gets events whenever it exists, even though the buttons only get them in
		// STATE_NORMAL.
		if (state == STATE_NORMAL) {
			buttongroup.handleEvent(event);
		}
		if (ruleLayer != null) {
			ruleLayer.handleEvent(event);
		}
	}


	@Override
	public void cycle() {
		// The slide replays once and the state switches back the same tick, so the button group
		// also cycles in this call.
		if (state == STATE_AGAINCOME) {
			showTime();
			state = STATE_NORMAL;
		}

		if (state == STATE_NORMAL) {
			buttongroup.cycle();
		}
		if (ruleLayer != null) {
			ruleLayer.cycle();
		}
        if(menuAm != null){
            menuAm.cycle();
        }
	}

	/**
	 * Credits the item chosen by buyState: 0 missle, 1 racing, 2 shield. It increments the count,
	 * passes the negated price to setGold, saves the count and gold, refreshes the label and adds
	 * a plus effect. Any other buyState does nothing.
	 */
	public void callback() {
		if (buyState == 0) {
			UserDataNew.instance().missle++;
			UserDataNew.instance().setGold(-G.PROP_PRICE[2]);
			// The two saves are chained, and only the gold save is passed true.
			UserDataNew.instance().saveMissle(false).saveGoldNum(true);
			daoNum.setString("" + UserDataNew.instance().missle);
			// The effect positions are fixed coordinates in this node; they do not follow the
			// frames' computed positions.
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
		// 开始挑战按钮
		Object ob = e.getSource();
		if (ob == startBtn) {
			// When beNewest is false, a message goes to HomeActivity.handler and the click is not
			// forwarded. Otherwise lastPlayedLevel is set to 1000 before the same event goes to
			// the outer listener.
			if(!UserDataNew.instance().beNewest){
				Message msg = new Message();
				msg.obj = "此版本非最新版本，公平起见，请您升级到最新版本" +
						"后进入争霸赛，苹果笔记本电脑等您来拿！祝您游戏愉快！";
				HomeActivity.handler.sendMessage(msg);
			} else{
				UserDataNew.instance().lastPlayedLevel = 1000;
				listener.actionPerformed(e);
			}
		}

		// 规则按钮
		if (ob == guizeBtn) {
			// A new rule layer is built on each click with this node as its listener, and
			// STATE_RULE stops the button group from taking input.
			ruleLayer = new BaiduVsRuleLayer(this);
			addChild(ruleLayer);
			state = STATE_RULE;
		}

		if (ruleLayer != null) {
			// While a rule layer exists, any event with id 123 removes it and returns to
			// STATE_NORMAL.
			if (e.getId() == 123) {
				removeChild(ruleLayer);
				ruleLayer = null;
				state = STATE_NORMAL;
			}
		}

		// 购买导弹++
		if (ob == daoBtn) {
			// buyState is set before the gold check. With enough gold the item is credited at
			// once. Otherwise moneyID gets the shortfall (gold 150, price 200 → 50) and event 4110
			// goes to the listener, leaving buyState set for a later callback call.
			buyState = 0;
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[2]) {
				callback();
			} else {
				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[2] - UserDataNew.instance()
								.getGold());
				listener.actionPerformed(new XActionEvent(4110));
			}
		}

		// 购买极速++
		if (ob == jisuBtn) {
			buyState = 1;
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[1]) {
				callback();
			} else {
				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[1] - UserDataNew.instance()
								.getGold());
				listener.actionPerformed(new XActionEvent(4110));
			}
		}

		// 购买护盾++
		if (ob == hudunBtn) {
			buyState = 2;
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[5]) {
				callback();
			} else {
				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[5] - UserDataNew.instance()
								.getGold());
				listener.actionPerformed(new XActionEvent(4110));
			}
		}
	}


    @Override
    public void onMotionFinish(XMotion motion, XMotionNode node) {
        if(motion == AmSe){

            // On the first finish the animation is loaded, centred on the start button 4 px to the
            // right, and started at animation 0. Later finishes only make it visible again after
            // showTime hid it.
            if(menuAm == null){
                AnimationFile file = new AnimationFile();
                file.load("UI/anim/zhengbadonghua.am");
                Bitmap[] map = new Bitmap[1];
                map[0] = XTextureCache.getInstance().getBitmap("UI/anim/zhengbasai_dong.png");

                menuAm = new XAnimationSprite(file,map);
                menuAm.setPos(startBtn.getPosX() + startBtn.getWidth()/2 +4, startBtn.getPosY() + startBtn.getHeight()/2);
                addChild(menuAm);
                menuAm.getAnimationElement().startAnimation(0);
            }else{
                menuAm.setVisible(true);
            }
        }
    }

    /**
     * Each call adds a new PlusShow to this node at the given point; nothing here removes it.
     */
    public void addPlus(float addX, float addY) {
		PlusShow plus = new PlusShow();
		plus.setPos(addX, addY);
		addChild(plus);
	}
}
