/*
 * Launches the game: it sets up shared data, stops at once if the payment helper reports a
 * cheating tool, then shows the home menu on an a5game view and offers the daily login reward.
 * HomeScreen's buttons and those of the layers pushed over it all report to actionPerformed, which
 * pushes or pops layers, starts a race in GameActivity, or starts a payment. A started payment
 * remembers its command and the layer on top, and onSuccess uses them to credit coins and tell
 * that layer. The static handler shows toasts on the main thread, as the contest score does.
 */
package com.raldador.tar.app;

import a5game.client.XGameView;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XBitmapLabel;
import a5game.motion.XLabelAtlas;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.raldador.tar.data.G;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.RaldaDorPayCallback;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.service.SoundManager;
import com.raldador.tar.service.Utils;
import com.raldador.tar.xui.components.BaiduVsMain1;
import com.raldador.tar.xui.components.BuyCoinsLayer;
import com.raldador.tar.xui.components.DailyViewUI;
import com.raldador.tar.xui.components.GiftBagAllStarLayer;
import com.raldador.tar.xui.components.GiftBagLayer;
import com.raldador.tar.xui.components.PreRechargeUI;
import com.raldador.tools.ScreenManager;

import java.util.TimeZone;

/**
 * 主界面 (the launcher): the home menu, and the 2D screens opened over it, on the a5game host.
 */
public class HomeActivity extends Activity implements XActionListener, RaldaDorPayCallback {
	/** Shows msg.obj as a toast. */
	public static Handler handler;

	/** 每日奖励的金币; day 2 gives 3 missiles and day 6 two boosts instead */
	private static final int[] DAILY_GOLD = { 1200, 0, 5000, 8000, 15000, 0, 35000 };
	/** 主界面的按钮: CMD_LEVEL + level index */
	static final int CMD_LEVEL = 4400;
	/**
	 * Commands of the three menu buttons below the level row.
	 */
	static final int CMD_CONTEST = 4301;
	static final int CMD_GIFT = 4302;
	static final int CMD_ALLSTAR = 4303;

	private HomeScreen screen;
	/**
	 * Streak index 0..6 of the reward on show, set by showDaily and paid out by takeDaily.
	 */
	private int dailyDay;
	/** the command and the layer of the order under way */
	private int orderCmd;
	private XNode orderLayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGame(this);
		final Context app = getApplicationContext();
		// Set up before anything posts to it; each message carries its text in obj.
		handler = new Handler(Looper.getMainLooper(), msg -> {
			Toast.makeText(app, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
			return true;
		});

		RaldadorPay.getInstance().setActivity(this);
		// A non-null name means a cheating tool was found; the activity finishes before any view
		// or reward is shown.
		String crack = RaldadorPay.getInstance().checkCrackApp();
		if (crack != null) {
			Toast.makeText(this, "检测到作弊工具 " + crack + ", 游戏将退出", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		XGameView view = new XGameView(this);
		screen = new HomeScreen();
		view.setState(screen);
		setContentView(view);
		// Runs after the screen exists, since the reward layer is pushed onto it.
		showDaily();
	}

	/** The game's data, sound and screen size, for whichever activity starts first. */
	static void initGame(Activity a) {
		Utils.init(a);
		UserDataNew.init(a);
		GameConfig.init(a);
		SoundManager.instance().init(a);
		// Screen size in pixels, read later by ScreenManager-based layouts such as HomeScreen.
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		ScreenManager.sharedScreenManager().setSize(dm.widthPixels, dm.heightPixels);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RaldadorPay.getInstance().setActivity(this);
		RaldadorPay.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		RaldadorPay.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RaldadorPay.getInstance().onDestroy(this);
	}

	@Override
	public void onBackPressed() {
		// Uses the payment helper's exit flow when it has one; otherwise it just closes.
		if (RaldadorPay.getInstance().hasExit())
			RaldadorPay.getInstance().exit();
		else
			finish();
	}

	private static long today() {
		// Days are counted in local time: the zone offset is added before dividing by a day's
		// milliseconds, so the day changes at local midnight.
		long now = System.currentTimeMillis();
		return (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
	}

	/** 每日登录奖励: once a day; days in a row count 0..6 and wrap, a missed day starts over. */
	private void showDaily() {
		SharedPreferences sp = getSharedPreferences("daily", MODE_PRIVATE);
		// Long.MIN_VALUE on first run matches neither today nor yesterday, so the streak starts at
		// 0.
		long last = sp.getLong("last", Long.MIN_VALUE);
		if (last == today())
			return;
		// Example: claimed yesterday at day 3 gives day 4; day 6 wraps to 0; any gap resets to 0.
		dailyDay = last == today() - 1 ? (sp.getInt("day", 0) + 1) % 7 : 0;
		screen.push(new DailyViewUI(this, dailyDay));
	}

	private void takeDaily() {
		UserDataNew u = UserDataNew.instance();
		// Day indices 1 and 5 give items, and their DAILY_GOLD entries are 0; the other days give
		// gold.
		if (dailyDay == 1)
			u.missle += 3;
		else if (dailyDay == 5)
			u.racing += 2;
		else
			u.setGold(DAILY_GOLD[dailyDay]);
		u.saveGoldNum(false).saveMissle(false).saveRacing(true);
		// Stored only here, when the reward layer is closed; until then showDaily offers the
		// reward again on the next launch.
		getSharedPreferences("daily", MODE_PRIVATE).edit().putLong("last", today()).putInt("day", dailyDay).commit();
	}

	private void order(int payIndex, int cmd) {
		// Only a payment that starts records its command and layer; the layer is the one on top
		// when the button was pressed.
		if (RaldadorPay.getInstance().pay(payIndex, this)) {
			orderCmd = cmd;
			orderLayer = screen.top();
		}
	}

	@Override
	public void onSuccess(int index) {
		// The all-star pack gives no coins; its layer handles the reward itself.
		if (orderCmd == 4138) {
			((GiftBagAllStarLayer) orderLayer).payCallBack();
			return;
		}
		// Coins for the pay index are credited before the layer is told.
		BuyCoinsLayer.addCoins(index);
		// then what the coins were bought for
		if (orderCmd == 4123)
			((GiftBagLayer) orderLayer).payCallBack();
		else if (orderLayer instanceof PreRechargeUI)
			((PreRechargeUI) orderLayer).callback();
		else
			((BaiduVsMain1) orderLayer).callback();
	}

	@Override
	public void onFaild(int index) {
	}

	@Override
	public void actionPerformed(XActionEvent e) {
		int id = e.getId();
		UserDataNew u = UserDataNew.instance();
		// Level buttons are 4400 + i for each map: 4402 selects level 2 and opens the pre-recharge
		// layer in mode 1.
		if (id >= CMD_LEVEL && id < CMD_LEVEL + GameConfig.instance().maps.size()) {
			u.lastPlayedLevel = id - CMD_LEVEL;
			screen.push(new PreRechargeUI(this, 1));
		}
		switch (id) {
		case 4137:// 每日奖励关闭
			takeDaily();
			screen.pop();
			break;
		case CMD_CONTEST:
			screen.push(new BaiduVsMain1(this));
			break;
		case CMD_GIFT:// 第一辆未解锁的车的礼包
			// Offers the pack of the first car with unlocked 0; if every car is unlocked, nothing
			// opens.
			for (int i = 0; i < u.carInfos.length; i++) {
				if (u.carInfos[i].unlocked == 0) {
					GiftBagLayer bag = new GiftBagLayer(this, 1, i);
					bag.showMagic(0, 0);
					screen.push(bag);
					break;
				}
			}
			break;
		case CMD_ALLSTAR:
			screen.push(new GiftBagAllStarLayer(this));
			break;
		case 4115:
			screen.push(new BuyCoinsLayer(this));
			break;
		case 4148:
		case 4149:// 比赛 on lastPlayedLevel (1000: the contest)
			// Closes the top layer, then the race starts on lastPlayedLevel.
			screen.pop();
			startActivity(new Intent(this, GameActivity.class));
			break;
		case 4134:
		case 4147:// 争霸赛开始
			screen.push(new PreRechargeUI(this, 2));
			break;
		case 4133:// 排行: the contest score
			// Shown as a toast through handler; the stored score is negated for display.
			handler.obtainMessage(0, "争霸赛积分: " + (-u.baiduScore)).sendToTarget();
			break;
		case 4110:
		case 4123:
			// 4110 and 4123 both buy with realMoneyId; on success, 4123 then goes to the gift bag
			// that was on top.
			order(u.realMoneyId, id);
			break;
		case 4138:
			order(G.ALL_STAR_PAY_ID, id);
			break;
		case 4000:
		case 4107:
		case 4118:
		case 4124:
			// Close buttons: each pops the top layer.
			screen.pop();
			break;
		}
	}

	/** The home menu, under the layers opened over it. */
	private class HomeScreen extends LayerScreen {
		private final XButtonGroup buttonGroup = new XButtonGroup();
		private XBitmapLabel goldNumLabel;
		private int goldNumNow;

		HomeScreen() {
			float w = ScreenManager.sharedScreenManager().getWidth();
			float h = ScreenManager.sharedScreenManager().getHeight();
			XSprite bg = new XSprite("UI/home_bg.jpg");
			bg.setPos(w / 2, h / 2);
			addChild(bg);
			Bitmap level = XTextureCache.getInstance().getBitmap("UI/home_level.png");
			for (int i = 0; i < GameConfig.instance().maps.size(); i++) {
				// Level buttons 125 px apart from x 40 at y 120, one per map.
				XButton b = button(level, CMD_LEVEL + i, 40 + i * 125, 120);
				XLabelAtlas num = new XLabelAtlas(48, "UI/select_score_lable.png", "" + (i + 1), 11);
				// The 1-based level number is a child near the bottom of its button.
				num.setPos(b.getWidth() / 2, b.getHeight() - 10);
				b.addChild(num);
			}
			button(XTextureCache.getInstance().getBitmap("UI/home_vs.png"), CMD_CONTEST, 60, 300);
			button(XTextureCache.getInstance().getBitmap("UI/home_gift.png"), CMD_GIFT, 320, 300);
			button(XTextureCache.getInstance().getBitmap("UI/home_allstar.png"), CMD_ALLSTAR, 580, 300);

			XSprite goldBg = new XSprite("UI/jidi_gold_bg.png");
			// Horizontally centred on w - 145, with anchor y 0.
			goldBg.setAnchorPoint(0.5f, 0f);
			goldBg.setPos(w - 225 + 80, 0);
			addChild(goldBg);
			XButton buyGold = button(XTextureCache.getInstance().getBitmap("UI/jidi_addgold_btn.png"), 4115, 0, 0);
			// Placed one button width left of the panel's right edge.
			buyGold.setPos(w - 225 + 80 + goldBg.getWidth() / 2 - buyGold.getWidth(), 0);
			// goldNumNow caches the shown amount so cycleSelf redraws the label only on a change.
			goldNumNow = UserDataNew.instance().getGold();
			goldNumLabel = new XBitmapLabel(goldNumNow, XTextureCache.getInstance().getBitmap("UI/jidi_num.png"));
			goldNumLabel.setPos(w - 225 + 80, buyGold.getHeight() / 2 - goldNumLabel.getHeight() / 2);
			addChild(goldNumLabel);
		}

		/**
		 * Each button reports to HomeActivity and joins the group that cycleSelf and handleSelf
		 * drive.
		 */
		private XButton button(Bitmap image, int command, float x, float y) {
			XButton b = XButton.createImgsButton(new Bitmap[] { image });
			b.setActionListener(HomeActivity.this);
			b.setCommand(command);
			b.setPos(x, y);
			addChild(b);
			buttonGroup.addButton(b);
			return b;
		}

		@Override
		void cycleSelf() {
			buttonGroup.cycle();
			// Runs only while no layer is open, so gold earned under a layer appears once that
			// layer closes.
			if (goldNumNow != UserDataNew.instance().getGold()) {
				goldNumNow = UserDataNew.instance().getGold();
				goldNumLabel.setNum(goldNumNow);
			}
		}

		@Override
		void handleSelf(XMotionEvent event) {
			buttonGroup.handleEvent(event);
		}
	}
}
