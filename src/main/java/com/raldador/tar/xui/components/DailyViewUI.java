/*
 * Shows a seven-day login reward popup over a dimmed screen, lets the player claim the current
 * day's reward, then shows that reward and closes itself. The constructor stores the day and the
 * listener, then runs init, which builds the layout and starts the scale-in. The state field
 * decides which button group gets cycle and touch calls, and onMotionFinish moves it forward as
 * each animation ends. A tap on the full-screen button or a two-second delay starts one scale-out,
 * guarded by bOut, and the finish of that scale-out reports back to the listener.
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
import a5game.motion.XDelayTime;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldador.tar.service.SoundManager;
import com.raldador.tools.ScreenManager;

/**
 * 累计登陆奖励
 */
public class DailyViewUI extends XNode implements A5GameState, XActionListener, XMotionDelegate{
	
	private final int STATE_NORMAL = 0;
	private final int STATE_SCALE = 1;
	private final int STATE_TANCHU = 2;
	private final int STATE_TANCHUSCALE = 3;
	private int state;
	
	/**
	 * Zero-based index of today's cell and reward; it must lie in 0..6, because it indexes the
	 * seven icons and both reward arrays, and any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int day;
	private XActionListener listener;
	private XButton obtainButton;
	private XButtonGroup buttonGroup;
	private XButtonGroup buttonGroup1;
	private DailyIconCell[] icon;
	private boolean bOut = false;
	
	// 将弹出的界面所在的Node
	private XNode activeNode;
	/** 场景弹入效果 */
	private XMotionInterval scaleAction;
	private XMotionInterval scaleAction2;
	private XMotionInterval scaleAction3;
	
	private XButton tanchuBtn;
	private XMotion outDely;
	
	public DailyViewUI(XActionListener listener, int day){
		this.day = day;
		this.listener = listener;
		init();
	}


	@Override
	public void init() {
		super.init();
		XColorRect bgColorRect = new XColorRect(
				0,
				0,
				(int)ScreenManager.sharedScreenManager().getWidth(),
				(int)ScreenManager.sharedScreenManager().getHeight(),
				Color.BLACK);
		addChild(bgColorRect);
		bgColorRect.setAlpha(0.75f);
		buttonGroup = new XButtonGroup();
		// 把弹出的主ui放到activeNode
		int w = (int) ScreenManager.sharedScreenManager().getWidth();
		int h = (int) ScreenManager.sharedScreenManager().getHeight();
		activeNode = new XNode();
		activeNode.init();
		activeNode.setPos(w >> 1, h/2);
		addChild(activeNode);
		
		XSprite bgSprite = new XSprite("UI/daily_bg.png");
		bgSprite.init();
		bgSprite.setPos(0, 0);
		activeNode.addChild(bgSprite);
		
		icon = new DailyIconCell[7];
		
		// The first four cells form the top row and the other three the bottom row, each cell
		// spaced 10 apart.
		for (int i = 0; i < icon.length; i++) {
			icon[i] = new DailyIconCell(i, day);
			bgSprite.addChild(icon[i]);
			if(i<4){
				// With a cell width of 100, x runs from -165 for i=0 to 165 for i=3, so the top
				// row sits evenly around the centre.
				icon[i].setPos(-(icon[i].getWidth()*3)/2 + icon[i].getWidth()*i + i*10 - 15, -icon[i].getHeight()/2 - 20);
			}else{
				// With a cell width of 100, x is -100 for i=4 and 120 for i=6.
				icon[i].setPos(-icon[i].getWidth()-10 + (i-4)*icon[i].getWidth() + (i-4)*10 + 10, icon[i].getHeight()/2 + 10);
			}
		}
		// 按钮
		buttonGroup = new XButtonGroup();
		Bitmap[] map = new Bitmap[3];
		map[0] = XTextureCache.getInstance().getBitmap("UI/daily_obtain_n.png");
		obtainButton = XButton.createImgsButton(map);
		obtainButton.init();
		obtainButton.setActionListener(this);
		activeNode.addChild(obtainButton);
		buttonGroup.addButton(obtainButton);
		obtainButton.setPos(- obtainButton.getWidth()/2, 110);
		// The button's position is relative to activeNode, which sits at the screen centre, so
		// adding w/2 and h/2 gives the screen coordinates that the touch test needs.
		obtainButton.setCustomTouchPos((int)(w/2+obtainButton.getPosX()), (int)(h/2+obtainButton.getPosY()));
		
		// 动画效果
		activeNode.setScale(0.0f);
		scaleAction = new XScaleTo(0.3f, 1);
		scaleAction.setDelegate(this);
		activeNode.runMotion(scaleAction);
		state = STATE_SCALE;
		
		
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		// Drops the background bitmap from the shared texture cache once the popup is torn down.
		XTextureCache.getInstance().removeTexture("UI/daily_bg.png");
	}
	
	public void tanchu(){
		buttonGroup1 = new XButtonGroup();
			XColorRect bgColorRect = new XColorRect(
					0,
					0,
					(int)ScreenManager.sharedScreenManager().getWidth(),
					(int)ScreenManager.sharedScreenManager().getHeight(),
					Color.BLACK);
			addChild(bgColorRect);
			bgColorRect.setAlpha(0.55f);
		
		XSprite tanchuBg = new XSprite("UI/daily_get.png");
		tanchuBg.setPos(ScreenManager.sharedScreenManager().getCenterX(),ScreenManager.sharedScreenManager().getCenterY());
		addChild(tanchuBg);
		// The panel starts flat so scaleAction2 can open it vertically, and its finish switches
		// input to buttonGroup1.
		tanchuBg.setScaleY(0.0f);
		
		scaleAction2 = new XScaleTo(0.2f, 1);
		scaleAction2.setDelegate(this);
		tanchuBg.runMotion(scaleAction2);

		// An invisible button covers the whole screen, so any tap closes the popup; clearing its
		// default click sound keeps that tap silent.
		tanchuBtn = XButton.createNoImgButton(
				0,
				0,
				(int)ScreenManager.sharedScreenManager().getWidth(),
				(int)ScreenManager.sharedScreenManager().getHeight());
		tanchuBtn.init();
		tanchuBtn.setActionListener(this);
		tanchuBtn.setDefaultClickSound(null);
		addChild(tanchuBtn);
		buttonGroup1.addButton(tanchuBtn);
		
		
		// Both arrays line up with the day index, so entry 0 is the first day's amount and icon.
		String rewardAmounts[] = {":1200",":3个",":5000",":8000",":15000",":2个",":35000"};
		String rewardIcons[] = {"UI/daily_coin_1.png","UI/daily_missle.png","UI/daily_coin_1.png","UI/daily_coin_3.png","UI/daily_coin_2.png","UI/daily_gallop.png","UI/daily_coin_2.png"};
		
		XSprite prop = new XSprite(rewardIcons[day]);
		prop.setPos(-prop.getWidth()/2, 5);
		tanchuBg.addChild(prop);
		
		XLabelAtlas label = new XLabelAtlas(48, "UI/daily_num_1.png",rewardAmounts[day], 11);
		label.setPos(label.getWidth()/2+2, 7);
		tanchuBg.addChild(label);
		
		// Closes the popup on its own after two seconds if the player has not tapped.
		outDely = new XDelayTime(2.0f);
		outDely.setDelegate(this);
		runMotion(outDely);
		
	}
	
	@Override
	public void cycle() {
		// In STATE_SCALE and STATE_TANCHUSCALE no group is cycled, so taps during animations are
		// ignored.
		if(state == STATE_NORMAL){
			buttonGroup.cycle();
		}
		if(state == STATE_TANCHU){
			buttonGroup1.cycle();
		}
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		if(state == STATE_NORMAL){
			buttonGroup.handleEvent(event);
		}
		if(state == STATE_TANCHU){
			buttonGroup1.handleEvent(event);
		}

	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
	}

	@Override
	public void actionPerformed(XActionEvent event) {
		Object ob = event.getSource();
		// The state check means the claim button works only after the scale-in has finished and
		// only once, since the state then leaves STATE_NORMAL.
		if(ob == obtainButton && state == STATE_NORMAL){
			icon[day].setItemState();
			tanchu();
			SoundManager.instance().playSound("jiangli");
			state = STATE_TANCHUSCALE;
		}else if (ob == tanchuBtn && !bOut) {
			// Only activeNode shrinks; the dim layers and the reward panel are children of this
			// node itself.
			scaleAction3 = new XScaleTo(0.3f, 0);
			scaleAction3.setDelegate(this);
			activeNode.runMotion(scaleAction3);
			bOut = true;
		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		if(motion == scaleAction){
			state = STATE_NORMAL;
		}
		if(motion == scaleAction2){
			state = STATE_TANCHU;
		}
		if(motion == scaleAction3){
			// The popup's work is done, so the fixed event code is handed to the owner's listener.
			listener.actionPerformed(new XActionEvent(4137));
		}
		if(motion == outDely){
			if(!bOut){
				scaleAction3 = new XScaleTo(0.3f, 0);
				scaleAction3.setDelegate(this);
				activeNode.runMotion(scaleAction3);
				bOut = true;
			}
		}
		
	}

}
