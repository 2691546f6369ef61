/*
 * Shows a modal panel where the player picks how many units of one prop to buy and pays for them
 * with gold. init lays a dimmed full-screen rectangle under a centred panel and places every
 * sprite, button and number label at an offset from the panel's centre. The four buttons are
 * registered in buttonGroup, which receives this node's handleEvent and cycle calls. The arrow
 * buttons change the quantity, which starts at PROP_COUNT, and the total price shown with it.
 * Confirming either pays through payCallBack or, when gold is short, stores payment ids on
 * UserDataNew and forwards the event to the caller's listener.
 */
package com.raldador.tar.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XBitmapLabel;
import a5game.motion.XColorRect;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.G;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.xui.components.BuyCoinsLayer;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class BuyProp extends XNode implements A5GameState,XActionListener{

	private XSprite bgSprite;
	private XSprite propSprite;
	private XSprite priceTextSprite;
	private XSprite coinbgSprite;
	private XSprite numbgSprite;
	private XSprite buyTextSprite;
	
	/**
	 * Indexed directly by propID in init, so a propID outside 0..5 throws
	 * ArrayIndexOutOfBoundsException; only ids 1, 2 and 5 have a non-empty image path here.
	 */
	String[] IMAGE_PATH={"",
			"UI/prop_racing.png",
			"UI/prop_missle.png",
			"",
			"",
			"UI/prop_hudun.png",
	};
	private XButton reduceNumButton;
	private XButton addNumButton;
	private XButton cancelButton;
	private XButton sureButton;
	private XButtonGroup buttonGroup;
	private int propID;
	private static final int PROP_COUNT=10;
	/**
	 * Current quantity, starting at PROP_COUNT; the arrow buttons change it and payCallBack
	 * credits it to the player.
	 */
	private int props = PROP_COUNT;
	private XBitmapLabel propNumBitmapLabel;
	private XBitmapLabel coinNumBitmapLabel;
	/**
	 * Always props times G.PROP_PRICE[propID]; it is recomputed after every quantity change and
	 * compared with the player's gold on confirm.
	 */
	private int propMoney=0;
	private XActionListener listener;
	/**
	 * init runs inside the constructor and reads propID and listener, so both must be assigned
	 * before it.
	 */
	public BuyProp(XActionListener listener,int propID){
		this.listener = listener;
		this.propID = propID;
		init();
	}
	@Override
	public void init() {
		super.init();
		buttonGroup = new XButtonGroup();
		int w = (int) ScreenManager.sharedScreenManager().getWidth();
		int h = (int) ScreenManager.sharedScreenManager().getHeight();
		
		XColorRect bgColorRect = new XColorRect(0, 0, w, h, 0xFF000000);
		addChild(bgColorRect);
		bgColorRect.setAlpha(0.62f);
		bgSprite = new XSprite("UI/prop_bg.png");
		bgSprite.setPos(w>>1, h>>1);
		addChild(bgSprite);
		
		// Every position below is an offset from the panel centre; on an 800x480 screen the centre
		// is (400,240), so the quantity background lands at (462,205).
		int bgX = (int) bgSprite.getPosX();
		int bgY = (int) bgSprite.getPosY();
		Debug.logd("devlog:prop", ""+bgX+" : "+bgY);
		
		numbgSprite = new XSprite("UI/prop_num_bg.png");
		numbgSprite.setPos(bgX+62, bgY-35);
		addChild(numbgSprite);
		
		coinbgSprite = new XSprite("UI/prop_coin_bg.png");
		coinbgSprite.setPos(bgX+90, bgY+10);
		addChild(coinbgSprite);
		
		buyTextSprite = new XSprite("UI/prop_text_buy.png");
		buyTextSprite.setPos(bgX, bgY-90);
		addChild(buyTextSprite);
		
		String imgPath = IMAGE_PATH[propID];
		Debug.logd("devlog", "propid: "+propID+imgPath);
		propSprite = new XSprite(imgPath);
		propSprite.setPos(bgX-115, bgY-12);
		addChild(propSprite);
		
		priceTextSprite = new XSprite("UI/prop_text_price.png");
		priceTextSprite.setPos(bgX-10, bgY+10);
		addChild(priceTextSprite);
		
		Bitmap[] reduceNumBitmaps=new Bitmap[3];
		reduceNumBitmaps[0]=XTextureCache.getInstance().getBitmap("UI/prop_left_n.png");
		reduceNumButton = XButton.createImgsButton(reduceNumBitmaps);
		reduceNumButton.setPos(bgX-5, bgY-55);
		reduceNumButton.setActionListener(this);
		addChild(reduceNumButton);
		buttonGroup.addButton(reduceNumButton);
		
		
		// The add button reuses the left arrow, mirrored horizontally
		Bitmap addNumBitmap=XTextureCache.getInstance().getBitmap("UI/prop_left_n.png");
		XSprite sprit = new XSprite(addNumBitmap);
		sprit.setScaleX(-1);
		addNumButton = XButton.createSpriteButton(sprit);
		addNumButton.bBgMirror = true;
		addNumButton.setActionListener(this);
		addNumButton.setPos(bgX+120, bgY-35);
		
		addChild(addNumButton);
		buttonGroup.addButton(addNumButton);
		
		Bitmap[] cacelBitmaps=new Bitmap[3];
		cacelBitmaps[0]=XTextureCache.getInstance().getBitmap("UI/prop_cancel_n.png");
		cancelButton = XButton.createImgsButton(cacelBitmaps);
		cancelButton.setPos(bgX-175, bgY+50);
		// Cancel events go straight to the caller's listener with command 4126 rather than through
		// this class's actionPerformed.
		cancelButton.setActionListener(listener);
		cancelButton.setCommand(4126);
		
		addChild(cancelButton);
		buttonGroup.addButton(cancelButton);
		
		Bitmap[] sureBitmaps=new Bitmap[3];
		sureBitmaps[0]=XTextureCache.getInstance().getBitmap("UI/pause_sure_n.png");
		sureButton = XButton.createImgsButton(sureBitmaps);
		sureButton.setPos(bgX+30, bgY+50);
		// Confirm goes through this class first, so the gold check runs before the caller sees
		// command 4123.
		sureButton.setActionListener(this);
		sureButton.setCommand(4123);
		
		addChild(sureButton);
		buttonGroup.addButton(sureButton);
		
		Bitmap numImg = XTextureCache.getInstance().getBitmap("UI/jifei_shuzi2.png");
		propNumBitmapLabel = new XBitmapLabel(PROP_COUNT, numImg);
		propNumBitmapLabel.setPos(bgX+60, bgY-47);
		addChild(propNumBitmapLabel);
		
		Bitmap coinBitmap = XTextureCache.getInstance().getBitmap("UI/jifei_shuzi.png");
		// Initial total for the default quantity; a unit price of 500 shows 5000.
		propMoney = G.PROP_PRICE[propID]*PROP_COUNT;
		coinNumBitmapLabel = new XBitmapLabel(propMoney, coinBitmap);
		coinNumBitmapLabel.setPos(bgX+63, bgY-1);
		coinNumBitmapLabel.setScale(0.9f);
		coinNumBitmapLabel.setLayout((byte) 1);
		addChild(coinNumBitmapLabel);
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
		Object object = e.getSource();
		// Decrementing hides the minus button once the count reaches 1, so it cannot take the
		// count below 1; at any higher count it re-shows the plus button if that was hidden.
		if(object==reduceNumButton){
			props--;
			if (props == 1) {
				reduceNumButton.setVisible(false);
			}else {
				if(!addNumButton.getVisible())
					addNumButton.setVisible(true);
			}
			propNumBitmapLabel.setNum(props);
			propMoney = props*G.PROP_PRICE[propID];
			coinNumBitmapLabel.setNum(propMoney);
		}else if(object==addNumButton){
			props++;
			int uniPrice = G.PROP_PRICE[propID];
			propMoney = props*uniPrice;
			propNumBitmapLabel.setNum(props);
			coinNumBitmapLabel.setNum(propMoney);
			// Plus is hidden when one more unit would push the total past 720000; with a unit
			// price of 1000, 719 units give 719000 and the button stays, while 720 units give
			// 720000, 721000 exceeds the limit, and the button hides.
			if(propMoney+uniPrice>720000){
				addNumButton.setVisible(false);
			}else{
				if(!reduceNumButton.getVisible())
					reduceNumButton.setVisible(true);
			}
			
		}else if(object==cancelButton){
			
		}else if (object == sureButton) {
			// With enough gold the purchase completes here; otherwise the pay ids are set on the
			// shared user data and the same confirm event is passed on to the listener.
			if(propMoney<=UserDataNew.instance().getGold()){
				payCallBack();
			}else{
				UserDataNew.instance().realMoneyId = BuyCoinsLayer.moneyID(700000);
				UserDataNew.instance().layerPayId = 1000;
				listener.actionPerformed(e);
			}
		}
	}
	
	public int getPropID() {
		return propID;
	}
	public void payCallBack(){
		// Passes the negated total to setGold.
		UserDataNew.instance().setGold(-propMoney);
		// propID 2 credits missiles, 5 credits shields and any other id credits racing boosts.
		if(propID==2)
			UserDataNew.instance().missle+=props;
		else if(propID==5){
			UserDataNew.instance().shield+=props;
		}else
			UserDataNew.instance().racing+=props;
		UserDataNew.instance().saveGoldNum(false).saveMissle(false).saveShield(false).saveRacing(true);
		// Sent only after the balances are saved, with command 4129.
		listener.actionPerformed(new XActionEvent(4129));
		Debug.logToServer("item("+propID+","+props+")");
	}
}
