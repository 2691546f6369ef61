/*
 * Runs a race: a 3D view with the a5game overlay stacked on it in one FrameLayout, where
 * RaceScreen shows loading progress and any shop, recharge or result layer pushed over the race.
 * The race reports through the handle*Request methods, and UI requests are posted to the main
 * looper and dispatched by id in doUI. Touches reach the race for items and steering only while no
 * layer is open. Each layer's buttons come back to actionPerformed, which pops the layer and
 * resumes the race, starts a payment, or finishes; a finished payment returns through onSuccess.
 */
package com.raldador.tar.app;

import a5game.client.A5GameState;
import a5game.client.XGameView;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XLabelAtlas;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.raldador.tar.components.BuyProp;
import com.raldador.tar.components.GameView3D;
import com.raldador.tar.data.DialogMsg;
import com.raldador.tar.data.GameSettings;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.RaldaDorPayCallback;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.service.MusicManager;
import com.raldador.tar.service.SoundManager;
import com.raldador.tar.service.Utils;
import com.raldador.tar.xui.components.BuyCoinsLayer;
import com.raldador.tar.xui.components.PreRechargeUI;
import com.raldador.tools.ScreenManager;

/**
 * 比赛: hosts GameView3D with the a5game layer over it for the race's 2D screens, and carries
 * out what the race asks for.
 */
public class GameActivity extends Activity implements XActionListener, SensorEventListener, RaldaDorPayCallback {
	private GameView3D view;
	private RaceScreen screen;
	private BuyProp buyProp;
	/**
	 * Main-looper handler, so delayed UI requests and hint removals run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** the result shown, once the race is over */
	DialogMsg result;
	/**
	 * Latest accelerometer steering value, clamped to -1..1 in onSensorChanged and read through
	 * getTouchTurnValue.
	 */
	private float tilt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Data, sound and screen size must be ready before GameView3D and RaceScreen are built,
		// since RaceScreen reads the screen centre.
		HomeActivity.initGame(this);
		RaldadorPay.getInstance().setActivity(this);
		view = new GameView3D(this);
		XGameView overlay = new XGameView(this);
		screen = new RaceScreen();
		overlay.setState(screen);
		FrameLayout root = new FrameLayout(this);
		// The 3D view is added first so the 2D overlay lies on top of it.
		root.addView(view);
		root.addView(overlay);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RaldadorPay.getInstance().setActivity(this);
		RaldadorPay.getInstance().onResume();
		// view.onResume runs before view.resume; onPause calls the pair in the opposite order.
		view.onResume();
		view.resume();
		// The accelerometer is listened to only in tilt mode (control mode 1); onPause unregisters
		// it whatever the mode.
		if (isTouchTurn()) {
			SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		RaldadorPay.getInstance().onPause();
		view.pause();
		view.onPause();
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		view.cleanup();
		MusicManager.stop();
		SoundManager.instance().stopEngine();
		RaldadorPay.getInstance().onDestroy(this);
	}

	/** Item and steering touches reach the race while no 2D screen is open over it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// With a layer open, the overlay receives the touch instead of the race.
		if (screen.top() != null)
			return super.dispatchTouchEvent(e);
		// Only a press is tested against the item buttons; any other action gets item 0.
		int item = e.getActionMasked() == MotionEvent.ACTION_DOWN ? view.mapTouchToButton((int) e.getX(), (int) e.getY()) : 0;
		// Touch steering: a press on the left half turns left, on the right half turns right, and
		// a release stops; in tilt mode the touch goes on to the overlay instead.
		if (item > 0)
			useItem(item);
		else if (isTouchTurn())
			return super.dispatchTouchEvent(e);
		else if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
			view.onTurnActionBegin(e.getX() < ScreenManager.sharedScreenManager().getCenterX());
		else if (e.getActionMasked() == MotionEvent.ACTION_UP)
			view.onTurnAcionEnd();
		// Race touches are consumed so the overlay does not also get them.
		return true;
	}

	/** 道具: used when in stock, else the race pauses under the shop */
	private void useItem(int id) {
		UserDataNew u = UserDataNew.instance();
		// Stock per id: 1 reads racing, 2 reads missle, any other id reads shield.
		if ((id == 1 ? u.racing : id == 2 ? u.missle : u.shield) > 0) {
			view.usePowerItem(id);
		} else {
			// The race stays paused until actionPerformed pops the shop and resumes it.
			view.pause();
			buyProp = new BuyProp(this, id);
			screen.push(buyProp);
		}
	}

	@Override
	public void onSuccess(int index) {
		BuyCoinsLayer.addCoins(index);
		// Coins for the pay index are credited first, then the open BuyProp is told.
		buyProp.payCallBack();
	}

	@Override
	public void onFaild(int index) {
	}

	/**
	 * The tilt is the y reading divided by 5 and clamped: 2.5 gives 0.5, 7 gives 1, -6 gives -1.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// landscape: the phone's y axis tilts left and right
		tilt = Utils.clamp(-1, 1, event.values[1] / 5f);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public boolean isTouchTurn() {
		// Control mode 1 steers by tilt; any other mode steers by touching the screen halves.
		return GameSettings.instance().getControlMode() == 1;
	}

	public float getTouchTurnValue() {
		return tilt;
	}

	public void handleGameEvent(Message msg) {
	}

	/** A UI request of the race, run on the UI thread after delay s. */
	public void handleEventRequest(final int id, final Object obj, float delay) {
		// Delay is in seconds: 0.5 posts after 500 ms, and zero or negative posts at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doUI(id, obj);
			}
		}, delay > 0 ? (long) (delay * 1000) : 0);
	}

	private void doUI(int id, Object obj) {
		switch (id) {
		case 7:// 加载进度
			// obj is the percent as an Integer; the label hides once it reaches 100.
			screen.loading.setString("" + obj);
			screen.loading.setVisible((Integer) obj < 100);
			break;
		case 8:// 比赛宣告, then the countdown
			// Announces the race with the view's round count, then resumes the race.
			view.showRaceNotify(view.total_round);
			view.resume();
			break;
		case 116:
			view.showStartCountDown((Integer) obj);
			break;
		case 121:
			view.showHideLevelTarget(true);
			break;
		case 123:
			screen.push(new PreRechargeUI(this, 0));
			break;
		case 12:// 比赛结果
			// result must be set before ResultLayer is built, since its constructor reads it.
			result = (DialogMsg) obj;
			// Gold and stage progress are saved before the result is shown.
			UserDataNew.instance().saveGoldNum(false).saveStageInfo(true);
			screen.push(new ResultLayer());
			break;
		}
	}

	public void handleSoundRequest(String name, int loop, int stop) {
		// stop 1 stops the named sound; any other value plays it.
		if (stop == 1)
			SoundManager.instance().stopSound(name);
		else
			SoundManager.instance().playSound(name);
	}

	public void handleMusicRequest(String name) {
		// Only "none" is acted on, and it stops the music.
		if ("none".equals(name))
			MusicManager.stop();
	}

	/**
	 * A Long is the duration in ms; anything else vibrates for 200 ms.
	 */
	public void handleVibrateRequest(Object ms) {
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms instanceof Long ? (Long) ms : 200L);
	}

	/** 教学: the step's hint for 3 s */
	public void handleTeachRequest(int id, Object obj, float delay) {
		// Only the low 12 bits of id pick the image: 0x1005 loads teach_5.png.
		final XSprite hint = new XSprite("UI/teach_" + (id & 0xfff) + ".png");
		// Centred horizontally at y 120, and removed from the screen after 3000 ms.
		hint.setPos(ScreenManager.sharedScreenManager().getCenterX(), 120);
		screen.addChild(hint);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				screen.removeChild(hint);
			}
		}, 3000);
	}

	@Override
	public void actionPerformed(XActionEvent e) {
		switch (e.getId()) {
		// The shop was pushed by useItem, which paused the race; closing it in any of these ways
		// pops it and resumes.
		case 4148:// 道具商店: go on
		case 4126:// 道具购买: cancel
		case 4129:// bought
			screen.pop();
			view.resume();
			break;
		case 4123:// 金币不足
			// Starts the payment; its result comes back through onSuccess or onFaild.
			RaldadorPay.getInstance().pay(UserDataNew.instance().realMoneyId, this);
			break;
		case 1000:// leave the race
		// 4000 is the result layer's OK button.
		case 4000:
			finish();
			break;
		}
	}

	/** The race's 2D layer: loading progress, hints, and the screens opened over the race. */
	private class RaceScreen extends LayerScreen {
		/**
		 * Progress label, shown over the race until progress reaches 100.
		 */
		XLabelAtlas loading = new XLabelAtlas(48, "UI/select_score_lable.png", "0", 11);

		RaceScreen() {
			loading.setScale(3);
			loading.setPos(ScreenManager.sharedScreenManager().getCenterX(), ScreenManager.sharedScreenManager().getCenterY());
			addChild(loading);
		}

		/**
		 * Nothing to run or handle with no layer open: race touches are handled in
		 * dispatchTouchEvent.
		 */
		@Override
		void cycleSelf() {
		}

		@Override
		void handleSelf(XMotionEvent event) {
		}
	}

	/** 比赛结果: time, gold, rank and score; OK goes home. */
	private class ResultLayer extends XNode implements A5GameState {
		private final XButtonGroup buttonGroup = new XButtonGroup();

		ResultLayer() {
			float x = ScreenManager.sharedScreenManager().getCenterX(), y = ScreenManager.sharedScreenManager().getCenterY();
			XSprite bg = new XSprite("UI/result_bg.png");
			bg.setPos(x, y);
			addChild(bg);
			// Four values in rows 50 px apart from y - 105: time, gold, rank, score.
			String[] values = { result.time, "" + result.gold, "" + result.rank, "" + result.score };
			for (int i = 0; i < values.length; i++) {
				XLabelAtlas v = new XLabelAtlas(48, "UI/select_score_lable.png", values[i], 11);
				v.setScale(2);
				v.setPos(x + 60, y - 105 + i * 50);
				addChild(v);
			}
			// 新纪录 / 超越时刻 marks, left and right of OK
			String[] marks = { result.newRecord ? "UI/result_record.png" : null, result.showBeyond ? "UI/result_beyond.png" : null };
			for (int i = 0; i < marks.length; i++) {
				if (marks[i] == null)
					continue;
				XSprite mark = new XSprite(marks[i]);
				// i = 0 puts the record mark at x - 142, i = 1 the beyond mark at x + 142.
				mark.setPos(x + (i * 2 - 1) * 142, y + 120);
				addChild(mark);
			}
			XButton ok = XButton.createImgsButton(new Bitmap[] { XTextureCache.getInstance().getBitmap("UI/pause_sure_n.png") });
			ok.setPos(x - ok.getWidth() / 2, y + 95);
			ok.setActionListener(GameActivity.this);
			// Command 4000 takes the player out of the race through actionPerformed.
			ok.setCommand(4000);
			addChild(ok);
			buttonGroup.addButton(ok);
		}

		@Override
		public void cycle() {
			// Only the OK button's group runs and takes touches while this layer is on top.
			buttonGroup.cycle();
		}

		@Override
		public void handleEvent(XMotionEvent event) {
			buttonGroup.handleEvent(event);
		}
	}
}
