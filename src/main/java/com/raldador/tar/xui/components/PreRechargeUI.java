/*
 * Builds a shop screen where the player can buy three props (missile, racing, shield), each shown
 * with its owned count, price and buy button, alongside a start button, a back button and a gold
 * counter with a buy-gold button. init lays everything out under three child nodes, and showTime
 * slides them into place and refreshes the stars-needed label. Buy presses reach actionPerformed,
 * which either runs callback to spend gold and update UserDataNew, or sends event 4110 to the host
 * listener with the shortfall stored in realMoneyId. The state field gates input: setVisible marks
 * the screen for a replay, which the next cycle runs before input and gold polling resume.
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
import a5game.motion.XColorRect;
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
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

/**
 * Implements A5GameState for per-frame cycle and input, XActionListener for its own buttons, and
 * XMotionDelegate to learn when the right-hand slide ends.
 */
public class PreRechargeUI extends XNode
							implements A5GameState, 
										XActionListener,
										XMotionDelegate{
	private XButton backButton;
	private XButton buyGoldButton;
	private XButtonGroup buttongroup;
	/**
	 * Its command comes from startID[index], and actionPerformed forwards its event unchanged to
	 * the host.
	 */
	private XButton startBtn;
	private XButton daoBtn;
	private XButton jisuBtn;
	private XButton hudunBtn;
	private XLabelAtlas daoNum;
	private XLabelAtlas jisuNum;
	private XLabelAtlas hudunNum;
	private XLabelAtlas needStarNum;
    private XSequence rightSequence;
	
	private XBitmapLabel goldNumLabel;
	private XAnimationSprite menuAm;
	/**
	 * Last gold value written to goldNumLabel; cycle compares it with UserDataNew so the label is
	 * only rewritten when gold changes.
	 */
	private int goldNumNow;
	/**
	 * STATE_NORMAL allows input and polling; STATE_AGAINCOME makes the next cycle replay showTime
	 * first.
	 */
	private int state;
	//宿主  
	private XActionListener listener;

	//显示物体  
	private XNode leftNode;
	/**
	 * Holds the start button, its hint sprite and the stars-needed label, and slides in from the
	 * right.
	 */
	private XNode rightNode;
	/**
	 * Top bar with the back button and the gold display, slid down from above.
	 */
	private XNode showNode;

	private float centerX;
	private float centerY;
	//样式
	private int index;
	private final int STATE_NORMAL     = 0;
	private final int STATE_AGAINCOME  = 1;

	/**
	 * Back command per index: 1000 for index 0, 4000 for 1 and 2.
	 */
	private int[] backID;
	private int[] startID;
	/**
	 * Set by actionPerformed just before callback, which reads it to choose which prop to grant.
	 */
	private int buyState;//0:导弹  1：极速  2：护盾
	
	public PreRechargeUI(XActionListener listener, int index) {
		this.listener = listener;
		this.index = index;
		
		backID = new int[3];
		backID[0] = 1000;
		backID[1] = 4000;
		backID[2] = 4000;
		
		startID = new int[3];
		startID[0] = 4148;
		startID[1] = 4148;
		startID[2] = 4149;
		
		// init runs last because it indexes backID and startID, which must already be filled.
		init();
	}
	
	public void init() {
		super.init();
		centerX = ScreenManager.sharedScreenManager().getCenterX();
		centerY = ScreenManager.sharedScreenManager().getCenterY();
		//背景  
		
		if(index != 0){
			// Non-zero index covers the screen with a full background image.
			XSprite bgbg = new XSprite("UI/recharge_bg.jpg");
			bgbg.setScale(1.01f);
			bgbg.setPos(centerX, centerY);
			addChild(bgbg);
		}else{
			// Index 0 instead uses a black rectangle the size of the screen at 50% alpha, so
			// whatever lies beneath stays dimly visible.
			XColorRect bgColorRect = new XColorRect(0, 0, (int)ScreenManager.sharedScreenManager().getWidth(), (int)ScreenManager.sharedScreenManager().getHeight(), 0xff000000);
			addChild(bgColorRect);
			bgColorRect.setAlpha(0.5f);
		}
		
		// Separate nodes let showTime move each group with its own motion.
		leftNode = new XNode();
		leftNode.init();
		addChild(leftNode);
		
		rightNode = new XNode();
		rightNode.init();
		addChild(rightNode);
		
		showNode = new XNode();
		showNode.init();
		addChild(showNode);
		
		XSprite bgCurrent = new XSprite("UI/vs_dikuang.png");
		// Anchors the slot frame near the bottom-left corner: 20 in from the left and 10 up from
		// the bottom, since centerY*2 is the screen height.
		bgCurrent.setPos(bgCurrent.getWidth()/2+20, centerY*2 - bgCurrent.getHeight()/2-10);
		leftNode.addChild(bgCurrent);
		//buttongroup
		buttongroup = new XButtonGroup();
		
		Bitmap[] tmp1 = new Bitmap[3];
		tmp1[0] = XTextureCache.getInstance().getBitmap("UI/jidi_go_btn.png");
		
		startBtn = XButton.createImgsButton(tmp1);
		startBtn.setActionListener(this);
		startBtn.setCommand(startID[index]);
		startBtn.setPos(centerX*2-startBtn.getWidth()-10, centerY*2-startBtn.getHeight()-5);
		rightNode.addChild(startBtn);
		buttongroup.addButton(startBtn);
		
		XSprite bujiSpr = new XSprite("UI/recharge_buji.png");
		bujiSpr.setPos(centerX*2-bujiSpr.getWidth()/2-30, startBtn.getPosY()-bujiSpr.getHeight()/2-10);
		rightNode.addChild(bujiSpr);
		
		
		// Three slot frames are stacked, each next one placed one half-height plus the other's
		// half-height plus 2 below the previous.
		XSprite kkk1 = new XSprite("UI/vs_kkk.png");
		kkk1.setPos(bgCurrent.getPosX(), bgCurrent.getPosY()-kkk1.getHeight()/2-34);
		leftNode.addChild(kkk1);
		
		XSprite kkk2 = new XSprite("UI/vs_kkk.png");
		kkk2.setPos(bgCurrent.getPosX(), kkk1.getPosY()+kkk1.getHeight()/2+kkk2.getHeight()/2+2);
		leftNode.addChild(kkk2);
		
		XSprite kkk3 = new XSprite("UI/vs_kkk.png");
		kkk3.setPos(bgCurrent.getPosX(), kkk2.getPosY()+kkk2.getHeight()/2+kkk3.getHeight()/2+2);
		leftNode.addChild(kkk3);
		
		XSprite dao = new XSprite("UI/skill_L_0.png");
		dao.setPos(-kkk1.getWidth()/3, -kkk1.getHeight()/4);
		dao.setScale(0.73f);
		// The icon goes in at z 1 so the glow added at z 0 draws behind it.
		kkk1.addChild(dao, 1);
		
		XSprite guang1 = new XSprite("UI/vs_guang.png");
		guang1.setPos(dao.getPosX(), dao.getPosY());
		kkk1.addChild(guang1, 0);
		
		XSprite jisu = new XSprite("UI/skill_R_0.png");
		// The negative x scale mirrors the racing icon horizontally while keeping the 0.73 size.
		jisu.setScaleX(-0.73f);
		jisu.setScaleY(0.73f);
		jisu.setPos(-kkk2.getWidth()/3, -kkk2.getHeight()/4);
		kkk2.addChild(jisu, 1);
		
		XSprite guang2 = new XSprite("UI/vs_guang.png");
		guang2.setPos(jisu.getPosX(), jisu.getPosY());
		kkk2.addChild(guang2, 0);
		
		XSprite hudun = new XSprite("UI/vs_hudun.png");
		hudun.setPos(-kkk3.getWidth()/3, -kkk3.getHeight()/4);
		kkk3.addChild(hudun, 1);
		
		XSprite guang3 = new XSprite("UI/vs_guang.png");
		guang3.setPos(hudun.getPosX(), hudun.getPosY());
		kkk3.addChild(guang3, 0);
		
		XSprite daoFont = new XSprite("UI/vs_feidan.png");
		daoFont.setPos(guang1.getPosX()+guang1.getWidth()/2+daoFont.getWidth()/2+10, guang1.getPosY());
		kkk1.addChild(daoFont);
		
		XSprite jisuFont = new XSprite("UI/vs_jisu.png");
		jisuFont.setPos(guang2.getPosX()+guang2.getWidth()/2+jisuFont.getWidth()/2+10, guang2.getPosY());
		kkk2.addChild(jisuFont);
		
		XSprite hudunFont = new XSprite("UI/vs_hudun_text.png");
		hudunFont.setPos(guang3.getPosX()+guang3.getWidth()/2+hudunFont.getWidth()/2+10, guang3.getPosY());
		kkk3.addChild(hudunFont);
		
		
		Bitmap[] tmp2 = new Bitmap[3];
		tmp2[0] = XTextureCache.getInstance().getBitmap("UI/vs_huoqu_n.png");
		
		daoBtn = XButton.createImgsButton(tmp2);
		daoBtn.setActionListener(this);
		// Each buy button sits in the lower-right quarter of its slot, nudged down 3 pixels.
		daoBtn.setPos(kkk1.getPosX()+kkk1.getWidth()/4-daoBtn.getWidth()/2, kkk1.getPosY()+kkk1.getHeight()/4-daoBtn.getHeight()/2+3);
		leftNode.addChild(daoBtn);
		buttongroup.addButton(daoBtn);
		
		Bitmap[] temp3 = new Bitmap[3];
		temp3[0] = tmp2[0];
		jisuBtn = XButton.createImgsButton(temp3);
		jisuBtn.setActionListener(this);
		jisuBtn.setPos(kkk2.getPosX()+kkk2.getWidth()/4-jisuBtn.getWidth()/2, kkk2.getPosY()+kkk2.getHeight()/4-jisuBtn.getHeight()/2+3);
		leftNode.addChild(jisuBtn);
		buttongroup.addButton(jisuBtn);
		
		Bitmap[] temp4 = new Bitmap[1];
		temp4[0] = temp3[0];
		hudunBtn = XButton.createImgsButton(temp4);
		hudunBtn.setActionListener(this);
		hudunBtn.setPos(kkk3.getPosX()+kkk3.getWidth()/4-hudunBtn.getWidth()/2, kkk3.getPosY()+kkk3.getHeight()/4-hudunBtn.getHeight()/2+3);
		leftNode.addChild(hudunBtn);
		buttongroup.addButton(hudunBtn);
		
		XSprite jinbibg1 = new XSprite("UI/vs_jinbiBg.png");
		jinbibg1.setPos(dao.getPosX()+15, dao.getPosY()+58);
		kkk1.addChild(jinbibg1);
		
		XSprite jinbibg2 = new XSprite("UI/vs_jinbiBg.png");
		jinbibg2.setPos(jisu.getPosX()+15, jisu.getPosY()+58);
		kkk2.addChild(jinbibg2);
		
		XSprite jinbibg3 = new XSprite("UI/vs_jinbiBg.png");
		jinbibg3.setPos(hudun.getPosX()+15, hudun.getPosY()+58);
		kkk3.addChild(jinbibg3);
		
		// Price indices are 2 for missile, 1 for racing and 5 for shield; actionPerformed and
		// callback must use the same indices.
		XLabelAtlas jinbi1 = new XLabelAtlas(48, "UI/duobao_num.png", G.PROP_PRICE[2]+"", 10);
		jinbi1.setPos(10, 0);
		jinbibg1.addChild(jinbi1);
		
		XLabelAtlas jinbi2 = new XLabelAtlas(48, "UI/duobao_num.png", G.PROP_PRICE[1]+"", 10);
		jinbi2.setPos(10, 0);
		jinbibg2.addChild(jinbi2);
		
		XLabelAtlas jinbi3 = new XLabelAtlas(48, "UI/duobao_num.png", G.PROP_PRICE[5]+"", 10);
		jinbi3.setPos(10, 0);
		jinbibg3.addChild(jinbi3);
		
		// Owned counts are read once here; afterwards only callback rewrites these labels.
		daoNum = new XLabelAtlas(48, "UI/select_score_lable.png", UserDataNew.instance().missle+"", 11);
		daoNum.setPos(dao.getPosX()-dao.getWidth()/3+2, dao.getPosY()-dao.getHeight()/4-3);
		daoNum.setScale(1.3f);
		kkk1.addChild(daoNum, 1);
		
		jisuNum = new XLabelAtlas(48, "UI/select_score_lable.png", UserDataNew.instance().racing+"", 11);
		jisuNum.setPos(jisu.getPosX()-jisu.getWidth()/3+2, jisu.getPosY()-jisu.getHeight()/4-3);
		jisuNum.setScale(1.3f);
		kkk2.addChild(jisuNum, 1);
		
		hudunNum = new XLabelAtlas(48, "UI/select_score_lable.png", UserDataNew.instance().shield+"", 11);
		hudunNum.setPos(hudun.getPosX()-hudun.getWidth()/3+4, hudun.getPosY()-hudun.getHeight()/4-3);
		hudunNum.setScale(1.3f);
		kkk3.addChild(hudunNum, 1);
		
		
		//addChild  
		Bitmap[] tmp_bu = new Bitmap[3];
		tmp_bu[0] = XTextureCache.getInstance().getBitmap("UI/back_btn.png");
		backButton = XButton.createImgsButton(tmp_bu);
		backButton.init();
		showNode.addChild(backButton);
		buttongroup.addButton(backButton);

		//设置返回事件  
		backButton.setCommand(backID[index]);
		// The host is the listener, so back presses skip actionPerformed and deliver backID[index]
		// straight to the host.
		backButton.setActionListener(listener);
		backButton.setPos(20,0);

		
		Bitmap num_bi = XTextureCache.getInstance().getBitmap(
				"UI/jidi_num.png");
		
		XSprite goldBg = new XSprite("UI/jidi_gold_bg.png");
		goldBg.init();
		showNode.addChild(goldBg);
		goldBg.setAnchorPoint(0.5f, 0f);
		// Anchored at top centre, 145 left of the right edge; on an 800-wide screen centerX is
		// 400, so x is 655.
		goldBg.setPos(centerX*2-225+80,0);
		
		//购买金币的按钮
		Bitmap bu_bi[] = new Bitmap[3];
		bu_bi[0] = XTextureCache.getInstance().getBitmap(
				"UI/jidi_addgold_btn.png");
		buyGoldButton = XButton.createImgsButton(bu_bi);
		buyGoldButton.init();
		showNode.addChild(buyGoldButton);
		buttongroup.addButton(buyGoldButton);

		buyGoldButton.setActionListener(listener);
		// Like back, buy-gold goes directly to the host, here with command 4115; its x lines its
		// right edge up with goldBg's right edge.
		buyGoldButton.setCommand(4115);
		buyGoldButton.setPos(centerX*2-225+80+goldBg.getWidth()/2-buyGoldButton.getWidth(),
				0);
		

		
		// Seeds the cache that cycle compares against.
		goldNumNow = UserDataNew.instance().getGold();
		goldNumLabel = new XBitmapLabel(goldNumNow, num_bi);
		goldNumLabel.init();
		showNode.addChild(goldNumLabel);
		
		goldNumLabel.setPos(centerX*2-225+80,
				buyGoldButton.getHeight() / 2 - goldNumLabel.getHeight() / 2);
		// addChild end  
		
		
		state = STATE_NORMAL;
		// Runs the entrance slide on first build as well as on every replay.
		showTime();
	}
	
	
	public void showTime() {
		// Hides the start-button glow during the slide; onMotionFinish shows it again when the
		// right node arrives.
		if(menuAm != null){
			menuAm.setVisible(false);
		}
		
		
		// The first call creates and places the label; later calls only replace its text.
		if(needStarNum == null){
			int starTotal = 0;
			for(int i = 0 ; i < GameConfig.instance().maps.size() ; i++){
				starTotal += UserDataNew.instance().stageInfos[i].star;
			}
			// Stars left until the next multiple of three, always 1 to 3: a total of 7 gives 3 - 1
			// = 2, and 9 gives 3, never 0. The loop needs stageInfos to have at least maps.size()
			// entries.
			int starsNeeded = 3 - (starTotal%3);
			needStarNum = new XLabelAtlas(48, "UI/recharge_buji1.png", ""+starsNeeded,4);
			needStarNum.setPos(centerX*2-100,centerY-93-needStarNum.getHeight()/2);
			rightNode.addChild(needStarNum);
		}else{
			int starTotal = 0;
			for(int i = 0 ; i < GameConfig.instance().maps.size() ; i++){
				starTotal += UserDataNew.instance().stageInfos[i].star;
			}
			int starsNeeded = 3 - (starTotal%3);
			needStarNum.setString(""+starsNeeded);
		}
		
		// Starts one screen width off to the left, overshoots to x 10 in 0.5 s, then settles at 0
		// in 0.1 s.
		leftNode.setPos(-centerX*2, 0);
		XMotionInterval leftmove1 = new XMoveTo(0.5f, 10,0);
		XMotionInterval leftmove2 = new XMoveTo(0.1f, 0, 0);
        XSequence se1 = new XSequence(leftmove1,leftmove2);
        leftNode.runMotion(se1);
        
        rightNode.setPos(centerX*2, 0);
        XMotionInterval rightmove1 = new XMoveTo(0.5f, -10,0);
		XMotionInterval rightmove2 = new XMoveTo(0.1f, 0, 0);
        // Kept in a field so onMotionFinish can recognise this exact sequence; it is replaced on
        // each call, and it is the only one given a delegate.
        rightSequence = new XSequence(rightmove1,rightmove2);
        rightSequence.setDelegate(this);
        rightNode.runMotion(rightSequence);
        
        // Drops the top bar from 100 above, overshooting to 2 before settling at 0.
        showNode.setPos(0, -100);
		XMotionInterval move1 = new XMoveTo(0.5f, 0,2);
		XMotionInterval move2 = new XMoveTo(0.1f, 0,0);
        XSequence se3 = new XSequence(move1,move2);
        showNode.runMotion(se3);
	}
	
	
	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		// Any call, with either argument, schedules a replay of the entrance on the next cycle.
		state = STATE_AGAINCOME;
	}
	
	@Override
	public void handleEvent(XMotionEvent event) {
		// Input is dropped while a replay is pending.
		if(state == STATE_NORMAL){
			buttongroup.handleEvent(event);
		}
	}

	@Override
	public void cycle() {
		// The replay and the return to STATE_NORMAL happen in the same frame, so the normal block
		// below also runs this frame.
		if(state == STATE_AGAINCOME){
			showTime();
			state = STATE_NORMAL;
		}
		if(state == STATE_NORMAL){
			buttongroup.cycle();
			// Polling picks up gold changes made anywhere, such as after the host's coin purchase.
			if (goldNumNow != UserDataNew.instance().getGold()) {
				goldNumNow = UserDataNew.instance().getGold();
				goldNumLabel.setNum(goldNumNow);
			}
		}
		
		// The glow animation only advances here, and it still advances while hidden.
		if(menuAm != null){
			menuAm.cycle();
		}
		

	}
	
	
	/**
	 * Expects the caller to have checked that gold covers the price. Each branch adds one prop,
	 * hands setGold the negated price, saves, refreshes that slot's count and shows a PlusShow at
	 * a fixed point beside its row.
	 */
	public void callback(){

		if(buyState == 0){//导弹
			UserDataNew.instance().missle += 1;
			UserDataNew.instance().setGold(-G.PROP_PRICE[2]);
			UserDataNew.instance().saveMissle(false).saveGoldNum(true);
			daoNum.setString(UserDataNew.instance().missle+"");
			addPlus(103,144);
		}else if(buyState == 1){//极速
			UserDataNew.instance().racing += 1;
			UserDataNew.instance().setGold(-G.PROP_PRICE[1]);
			UserDataNew.instance().saveRacing(false).saveGoldNum(true);
			jisuNum.setString(UserDataNew.instance().racing+"");
			addPlus(103,248);
		}else if(buyState == 2){//护盾
			UserDataNew.instance().shield += 1;
			UserDataNew.instance().setGold(-G.PROP_PRICE[5]);
			UserDataNew.instance().saveShield(false).saveGoldNum(true);
			hudunNum.setString(UserDataNew.instance().shield+"");
			addPlus(103,368);
		}
	}

	
	@Override
	public void actionPerformed(XActionEvent e) {
		Object ob = e.getSource();
		
		// Start presses are passed to the host with the original event, so the host sees
		// startID[index].
		if(ob == startBtn){
			listener.actionPerformed(e);
		}
		
		if(ob == daoBtn){
			buyState = 0;
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[2]){ 
				callback();
			}else{
				// Stores a money ID derived from the shortfall, for example 180 when the price is
				// 300 and gold is 120, then asks the host for event 4110.
				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[2] - UserDataNew.instance()
								.getGold());
				listener.actionPerformed(new XActionEvent(4110));
			
			}
		}
		
		if(ob == jisuBtn){
			buyState = 1;
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[1]){ 
				callback();
			}else{
				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[1] - UserDataNew.instance()
								.getGold());
				listener.actionPerformed(new XActionEvent(4110));
			}
		}
		
		if(ob == hudunBtn){
			buyState = 2;
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[5]){ 
				callback();
			}else{
				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[5] - UserDataNew.instance()
								.getGold());
				listener.actionPerformed(new XActionEvent(4110));
			}
		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		// Only the right-hand slide triggers this. The glow animation is built once and centred on
		// the start button with small offsets; later replays just show it again.
		if(motion == rightSequence){
			if(menuAm == null){
				AnimationFile af = new AnimationFile();
				af.load("UI/anim/go_lighte.am");
				Bitmap[] amR = {XTextureCache.getInstance().getBitmap("UI/anim/go_lighte.png")};
				menuAm = new XAnimationSprite(af,amR);
				menuAm.setPos(startBtn.getPosX()+startBtn.getWidth()/2+4, startBtn.getPosY()+startBtn.getHeight()/2+13);
				addChild(menuAm);
				menuAm.getAnimationElement().startAnimation(0);
			}else{
				menuAm.setVisible(true);
			}
		}
	}
	
	/**
	 * Adds a PlusShow node at the given position on this screen; each purchase adds a new one.
	 */
	public void addPlus(float addX,float addY){
		PlusShow plus = new PlusShow();
		plus.setPos(addX, addY);
		addChild(plus);
	}
}
