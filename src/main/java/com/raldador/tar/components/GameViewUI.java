/*
 * Draws the race HUD as solid-colour rectangles and holds every value it shows in public fields,
 * which the game sets directly or through the show, update and refresh methods. The constructor
 * registers one 8x8 placeholder texture per element, and render stretches those textures with
 * FrameBuffer.blit to positions derived from the buffer size. update must be called each frame to
 * run the slide-in and count down the timed notices, while cooldowns end only inside
 * refreshRaceInfo. mapTouchToButton hit-tests against the size remembered by the last render, so
 * touches follow the layout that was last drawn.
 */
package com.raldador.tar.components;

import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.data.UserDataNew;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

/**
 * 比赛HUD：用FrameBuffer.blit画纯色占位块，显示的内容都在公开字段里。
 */
public class GameViewUI {
	private static final String[] KTex = { "ui_panel", "ui_bar", "ui_notice", "ui_btn_gas", "ui_btn_missle", "ui_btn_shield", "ui_btn_steer" };
	private static final int[] KColor = { 0x202020, 0xf0a000, 0xfafafa, 0x1e90ff, 0xc0392b, 0x16a085, 0x808080 };
	/**
	 * KTex, KColor and these indices are parallel, so TGas selects both "ui_btn_gas" and 0x1e90ff.
	 */
	private static final int TPanel = 0, TBar = 1, TNotice = 2, TGas = 3, TMissle = 4, TShield = 5, TSteer = 6;
	private static final int KBtnSize = 96;
	private static final float KNoticeTime = 2f; // 完美漂移/完美护盾提示显示秒数

	public int rank, carCount, lap, totalRound; // 名次/车数，第几圈/总圈数
	public long raceTime; // 比赛用时（毫秒）
	public int gold, speed; // 金币，车速 km/h
	public int nextCarDistance = -1; // 与下一名的距离（米），-1 不显示
	public float nextCarOffset; // 其横向位置 0(左)..1(右)
	public boolean driftBoosting; // 漂移条：喷火中，长度满210
	public float driftLength;
	public int startCount = -1; // 开赛倒计时 3,2,1, 0=GO, -1 不显示
	public float raceNotifyTime; // 比赛提示剩余秒数，圈数
	public int raceNotifyRounds;
	public boolean targetNotify; // 关卡目标提示
	public boolean driftNotify, driftUpgrade; // 漂移提示：距离，奖励级别，刚升级
	public float driftDist;
	public int driftAward = -1;
	public float perfectDriftTime, perfectDriftLength, perfectShieldTime; // 完美漂移/完美护盾提示剩余秒数
	public int result; // 0 比赛中, 1 胜利, 2 失败
	public boolean shieldShown, itemNoCount, steerButtons; // 护盾按钮，道具不显示数量，左右转向按钮（操作模式2）
	public boolean visible = true;
	public int racingCount, missleCount, shieldCount; // 道具库存
	public long gasStartTime = -1, missleStartTime = -1; // 冷却开始的比赛时间，-1 不在冷却
	public float entry = 1; // 入场动画进度 0..1
	private boolean entering = false;
	private int width = 800, height = 480; // 上次render的画面大小

	public GameViewUI(LevelInfo level, int carCount, int totalRound) {
		this.totalRound = totalRound;
		TextureManager tm = TextureManager.getInstance();
		for (int i = 0; i < KTex.length; i++) {
			if (!tm.containsTexture(KTex[i])) {
				int c = KColor[i];
				// Unpacks 0xRRGGBB into channels, so 0xf0a000 gives 240,160,0; a name that is
				// already registered keeps its existing texture.
				tm.addTexture(KTex[i], new Texture(8, 8, new RGBColor(c >> 16, (c >> 8) & 0xff, c & 0xff)));
			}
		}
		reset(level, carCount);
	}

	public void reset(LevelInfo level, int carCount) {
		this.carCount = carCount;
		rank = carCount; // 起跑时排在最后
		lap = 1;
		raceTime = 0;
		gold = speed = 0;
		nextCarDistance = -1;
		driftBoosting = driftNotify = targetNotify = shieldShown = false;
		driftLength = raceNotifyTime = perfectDriftTime = perfectShieldTime = 0;
		startCount = -1;
		result = 0;
		gasStartTime = missleStartTime = -1;
		// Stock counts are reloaded from the saved user data on every reset.
		refreshPowerItems();
	}

	// 入场：先藏起，validate后从上方滑入
	public void prepareEntryEffect() {
		// At entry 0 the top panels sit 80 px above the screen until validateEntryEffect starts
		// the slide.
		entry = 0;
		entering = false;
	}

	public void validateEntryEffect() {
		entering = true;
	}

	public void onSettingControlModeChanged(int mode) {
		steerButtons = mode == 2;
	}

	public void changeVisiable() {
		visible = !visible;
	}

	public void update(float dt) {
		// entry rises by 2 per second, so the slide takes 0.5 s; it is then clamped at 1 and
		// entering stops.
		if (entering && (entry += dt * 2) >= 1) {
			entry = 1;
			entering = false;
		}
		// Notice timers stop at 0 and never go below it, so the > 0 tests in render mean the
		// notice is still showing.
		raceNotifyTime = Math.max(0, raceNotifyTime - dt);
		perfectDriftTime = Math.max(0, perfectDriftTime - dt);
		perfectShieldTime = Math.max(0, perfectShieldTime - dt);
	}

	public void render(FrameBuffer fb) {
		// The size is stored even while hidden, so touch mapping keeps the current screen layout.
		width = fb.getWidth();
		height = fb.getHeight();
		if (!visible) {
			return;
		}
		// Only the top panels shift, by (entry-1)*80: -80 at entry 0, -40 at 0.5 and 0 when done.
		int top = (int) ((entry - 1) * 80);
		blit(fb, TPanel, 10, 10 + top, 220, 60, 5); // 名次、圈数、时间
		blit(fb, TPanel, width - 230, 10 + top, 220, 60, 5); // 金币、车速
		if (nextCarDistance >= 0) { // 下一名的横向位置
			// The marker x runs from 240 at offset 0 to width-260 at offset 1, which is 240..540
			// on an 800 px screen.
			blit(fb, TNotice, 240 + (int) (nextCarOffset * (width - 500)), 20 + top, 20, 20, 7);
		}
		blit(fb, TPanel, 10, height - 40, 200, 16, 5); // 漂移条
		// The fill is 200 px per 210 of length and is capped, so driftLength 105 draws 100 px; it
		// is opaque (-1) while boosting and drawn with 6 otherwise.
		blit(fb, TBar, 10, height - 40, (int) (200 * Math.min(driftLength, 210) / 210), 16, driftBoosting ? -1 : 6);
		notice(fb, startCount >= 0, height / 2 - 60, 120, 120); // 3,2,1,GO
		notice(fb, raceNotifyTime > 0, height / 3, 400, 60);
		notice(fb, targetNotify, height / 3 + 70, 400, 40);
		notice(fb, driftNotify, 90, 200, 40);
		notice(fb, perfectDriftTime > 0, 140, 300, 40);
		notice(fb, perfectShieldTime > 0, 190, 300, 40);
		// Notices are centred horizontally, and the result band spans the full width.
		notice(fb, result != 0, height / 2 - 50, width, 100); // 胜利/失败
		// 道具按钮：冷却中或没有库存时变暗
		blit(fb, TGas, width - 110, height - 110, KBtnSize, KBtnSize, gasStartTime >= 0 || racingCount <= 0 ? 3 : -1);
		blit(fb, TMissle, width - 220, height - 110, KBtnSize, KBtnSize, missleStartTime >= 0 || missleCount <= 0 ? 3 : -1);
		if (shieldShown) {
			blit(fb, TShield, width - 110, height - 220, KBtnSize, KBtnSize, -1);
		}
		if (steerButtons) {
			blit(fb, TSteer, 10, height - 140, KBtnSize, KBtnSize, 5);
			blit(fb, TSteer, 120, height - 140, KBtnSize, KBtnSize, 5);
		}
	}

	public void refreshRaceInfo(LevelInfo level, long raceTimeMs, CarInGame player, int carCount, int gold, int goldTimeMult, int totalRound) {
		rank = player.rank;
		this.carCount = carCount;
		this.totalRound = totalRound;
		// Shows completed rounds plus one, capped so that finishing the last round of 3 still
		// shows lap 3.
		lap = Math.min(player.round + 1, totalRound);
		raceTime = raceTimeMs;
		this.gold = gold;
		speed = (int) (player.speed * 3600);
		// 冷却结束：氮气5秒，导弹3秒
		if (gasStartTime >= 0 && raceTimeMs - gasStartTime >= 5000) {
			// Cooldowns clear only here, so gas started at 12000 ms clears at the first refresh
			// with raceTimeMs of 17000 or more.
			gasStartTime = -1;
		}
		if (missleStartTime >= 0 && raceTimeMs - missleStartTime >= 3000) {
			missleStartTime = -1;
		}
	}

	public void updateDistance(int interval, float offset) {
		nextCarDistance = interval;
		nextCarOffset = offset;
	}

	public void updateDrift(boolean boosting, float driftLength) {
		driftBoosting = boosting;
		this.driftLength = driftLength;
	}

	public void updateOnRaceEndWin() {
		result = 1;
	}

	public void updateOnRaceEndFail() {
		result = 2;
	}

	public void showShield() {
		shieldShown = true;
	}

	public void closeShield() {
		shieldShown = false;
	}

	public void showHideDriftNotify(boolean show, float dist, int award, boolean upgrade) {
		driftNotify = show;
		driftDist = dist;
		driftAward = award;
		driftUpgrade = upgrade;
	}

	public void showPerfectDrift(boolean show, float length) {
		// Showing starts a 2 s countdown that update runs down; hiding zeroes it at once.
		perfectDriftTime = show ? KNoticeTime : 0;
		perfectDriftLength = length;
	}

	public void showPerfectShield(boolean show) {
		perfectShieldTime = show ? KNoticeTime : 0;
	}

	public void itemShowHideNoCount(boolean show) {
		itemNoCount = show;
	}

	public void showStartCountDown(int count) {
		startCount = count;
	}

	public void showHideTargetNotify(boolean show) {
		targetNotify = show;
	}

	public void showRaceNotify(int totalRound, float duration) {
		raceNotifyRounds = totalRound;
		raceNotifyTime = duration;
	}

	// 1 氮气, 2 导弹, 5 护盾（显示时）, 0 其他
	public int mapTouchToButton(int x, int y) {
		// A hidden HUD takes no touches; button positions use the size from the last render, or
		// 800x480 before any render.
		if (!visible) {
			return 0;
		}
		// The three 96 px buttons never overlap, so the test order doesn't change the result; the
		// shield area returns 0 while the shield is not shown.
		if (hit(x, y, width - 110, height - 110)) {
			return 1;
		}
		if (hit(x, y, width - 220, height - 110)) {
			return 2;
		}
		if (shieldShown && hit(x, y, width - 110, height - 220)) {
			return 5;
		}
		return 0;
	}

	public void startGasCD(long raceTimeMs) {
		gasStartTime = raceTimeMs;
	}

	public void startMissleCD(long raceTimeMs) {
		missleStartTime = raceTimeMs;
	}

	public void refreshPowerItems() {
		UserDataNew u = UserDataNew.instance();
		racingCount = u.racing;
		missleCount = u.missle;
		shieldCount = u.shield;
	}

	private static boolean hit(int x, int y, int bx, int by) {
		// Bounds are half-open: with bx=690 a touch at x=785 hits and one at 786 misses.
		return x >= bx && x < bx + KBtnSize && y >= by && y < by + KBtnSize;
	}

	private void notice(FrameBuffer fb, boolean on, int y, int w, int h) {
		if (on) {
			blit(fb, TNotice, (width - w) / 2, y, w, h, 6);
		}
	}

	private void blit(FrameBuffer fb, int t, int x, int y, int w, int h, int trans) {
		Texture tex = TextureManager.getInstance().getTexture(KTex[t]);
		// Stretches the whole 8x8 texture to w by h; trans goes straight to jPCT, where -1 means
		// no transparency.
		fb.blit(tex, 0, 0, x, y, tex.getWidth(), tex.getHeight(), w, h, trans, false, null);
	}
}
