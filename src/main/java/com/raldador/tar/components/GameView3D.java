/*
 * Runs a jPCT 3D race inside an Android GLSurfaceView. On each frame the inner renderer works out
 * a clamped, optionally slowed time step, calls update, draws the sky and world, runs the overlay
 * effects in postUpdate and then draws the UI. update is a state machine on the status int. Its
 * high byte (KPrimStatus*) goes from none through world load, texture preload, game enter,
 * countdown preparation, race and race end to game end, and its low byte (KSubStatus*) holds
 * countdown and win/fail sub-states. World load calls initialize once to build the map, cars,
 * managers and UI, and resetRace puts a race back at the start line. Cars, script events and the
 * notification center call back into this view, while UI, sound, music, teach and vibrate requests
 * are forwarded to the owning GameActivity.
 */
package com.raldador.tar.components;

import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.Log;

import com.raldador.tar.ai.AIControlSpeed;
import com.raldador.tar.app.GameActivity;
import com.raldador.tar.data.AttributeExt;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.DialogMsg;
import com.raldador.tar.data.DriftData;
import com.raldador.tar.data.G;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.GameSettings;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.RoleInfo;
import com.raldador.tar.data.TeachMessage;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.data.XDReader;
import com.raldador.tar.effects.BlitEffectSpeed;
import com.raldador.tar.effects.Camera3D;
import com.raldador.tar.effects.CarSpeedLineEffect;
import com.raldador.tar.effects.CountDownEffect;
import com.raldador.tar.effects.MissileWarnEffect;
import com.raldador.tar.effects.RoadEffectManager;
import com.raldador.tar.service.AIProfile;
import com.raldador.tar.service.MusicManager;
import com.raldador.tar.service.ScriptEventCallback;
import com.raldador.tar.service.ScriptProfile;
import com.raldador.tar.service.SharedResources;
import com.raldador.tar.service.SoundManager;
import com.raldador.tar.service.Utils;
import com.raldador.tools.Debug;
import com.raldador.tools.NotificationCenter;
import com.raldador.tools.NotifyInterface;
import com.threed.jpct.Camera;
import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;
import com.threed.jpct.util.SkyBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import speedbase.android.realbotou.com.LevelData;
import speedbase.android.realbotou.com.MapComponent;
import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

/**
 * Implements ScriptEventCallback through onScriptEvent and NotifyInterface through onNotify, which
 * counts the "missile_attack" notifications registered at the end of initialize.
 */
public class GameView3D extends GLSurfaceView implements ScriptEventCallback, NotifyInterface {
	/**
	 * Sub-states live in the low byte and are tested through KSubStatusMask, so they are OR'd onto
	 * a primary state; for example KPrimStatusPrepare | KSubStatusCount1 gives 0x0407.
	 */
	private static final int KSubStatusActivation = 0x04;// 按活键
	private static final int KSubStatusAnnounce = 0x05;// 通关宣告
	private static final int KSubStatusBuyItem = 0x06;// 道具购买
	private static final int KSubStatusCount1 = 0x07;// 321GO
	private static final int KSubStatusCount2 = 0x08;// 321GO
	private static final int KSubStatusCount3 = 0x09;// 321GO
	private static final int KSubStatusCount4 = 0x0a;// 321GO
	private static final int KSubStatusWin = 0x0b;// xx胜利
	private static final int KSubStatusFail = 0x0c;// xx失败
	private static final int KSubStatusMask = 0xff;
	/**
	 * Primary states occupy bits 8-15 and are tested through KPrimStatusMask. GameEnter's 0x0300
	 * sits between texture preload and prepare, which matches the order update moves through them.
	 */
	private static final int KPrimStatusWorldLoad = 0x0100;// 世界加载中
	private static final int KPrimStatusTexturePreload = 0x0200;// 贴图预加载中
	private static final int KPrimStatusPrepare = 0x0400;// 比赛预备中
	private static final int KPrimStatusRace = 0x0500;// 比赛中
	private static final int KPrimStatusRaceEnd = 0x0600;// 比赛结束中
	private static final int KPrimStatusGameEnter = 0x0300;// 比赛进入中
	private static final int KPrimStatusGameEnd = 0x0700;// 比赛完全结束
	private static final int KPrimStatusNone = 0x0000;// 初始状态
	private static final int KPrimStatusMask = 0xff00;// 状态掩码
	private static final String TEX_FINISHLINE = "finishline.png";
	/**
	 * After a drift break, fxDriftCoolDownTick is set to this value. If no new drift begins within
	 * 0.3 s, update calls playerDriftFinish. A drift that begins inside the window sets the tick
	 * to -1, which cancels that pending finish.
	 */
	private static final float KDriftCoolDownDuration = 0.3f; // 漂移事件判定用,最小时间差

	// 预加载的贴图列表
	private ArrayList<String> texturePreloadList;

	/**
	 * Mode chosen in checkAndExecuteGameEnd and read by the race-end phase to pick how long to
	 * wait before the result dialog. Both listed modes wait 3 s.
	 */
	private static final int KBreakLineEffectNear = 0;
	private static final int KBreakLineEffectMedium = 1;
	/**
	 * Default bullet-time scale: onDrawFrame multiplies the frame step by it, so a 0.05 s frame
	 * advances the game by 0.005 s.
	 */
	private static final float KBulletTimeFactor = 0.1f;
	/**
	 * Timestamp of the last sound played through doCDSound, shared by every id it plays.
	 */
	private long lastCDSoundTime;
	private GameActivity parent;// 父activity
	/**
	 * Holds the primary state OR'd with the sub-state; most writes go through Utils.setStatus with
	 * one of the two masks.
	 */
	private int status;// 游戏状态
	/**
	 * Result dialog data built when the race ends and passed to UI request 12 once the break-line
	 * wait is over.
	 */
	private DialogMsg msgGameResult; // 游戏结果

	/**
	 * Camera modes for setViewMode and cameraViewUpdate, used only while cameraByViewMode is set.
	 * KViewModeTrackRandom resolves to TrackHigh or TrackLow when it is set.
	 */
	public static final int KViewModeNormal = -1;
	public static final int KViewModeFollowBack = 0;
	public static final int KViewModeFollowFront = 1;
	public static final int KViewModeFollowSide = 2;
	public static final int KViewModeFollowBehind = 3;
	public static final int KViewModeTrackHigh = 4;
	public static final int KViewModeTrackLow = 5;
	public static final int KViewModeDriver = 6;
	public static final int KViewModeTrackRandom = 7;

	private World world = null;// 游戏世界容器
	private Light sun = null;// 阳光为单一方向光
	private SkyBox sky = null;// 天空盒
	/**
	 * update returns without doing anything on the first call, and clears this flag.
	 */
	private boolean firstFrame = true; // 指示是否第一帧，一般用于做一些一次性的初始化
	private SceneA scene = null; // 场景组合 地形，建筑，装饰
	private MapComponent mc = null; // 道路信息
	public LevelInfo level = null; // 关卡配置信息
	public RoadInfo roadInfo = null;// 道路参数信息
	private Camera3D camera = null; // 摄像机
	private GameViewUI ui = null; // UI
	public CarInGame player = null; // 玩家车
	/**
	 * Every car taking part, with the player added first, so the player is index 0 and NPC indices
	 * used by script events start at 1.
	 */
	public ArrayList<CarInGame> cars = null;
	/**
	 * Only cars of the NPC or player type go in here through addCar; updateRanking sorts this list
	 * to assign ranks.
	 */
	public ArrayList<CarInGame> player_cars = null;
	public ArrayList<CarInGame> passer_cars = null;
	/**
	 * Cleared while the race phase walks the car list and set again afterwards.
	 */
	public boolean is_car_list_unlocked = true;
	public PasserManager pass_manager = new PasserManager();
	/**
	 * resetRace re-adds any car in this list that is missing from cars, shows it again and then
	 * empties the list.
	 */
	private ArrayList<CarInGame> removedCars = null;
	public DynaObjManager dynaObjManager = null;
	public RoadItemManager roadItemManager = null;
	private RoadGoldManager roadGoldManager = null;

	private ParticleManager particleManager;
	private MissileWarnEffect missileWarn;
	private RandomMissileManager randomMissileManager;
	/**
	 * Roll of the camera: onTurnActionBegin sets the target to ±7°, and cameraFollow eases the
	 * current value toward it and applies it with rotateZ.
	 */
	private float cameraTiltCurAngle;// 摄像机倾角当前角度，左右倾用于转向表现
	private float cameraTiltTargetAngle;// 摄像机倾角目标角度

	public ArrayList<DriftData> drift_info = new ArrayList<DriftData>();
	private GameView3DRenderer renderer = null;

	private boolean active = true;// 标志界面是否激活，没有激活的界面不要更新！！！
	/**
	 * Seconds raced, compared with level.time_limit when a type 1 level is judged.
	 */
	private float speedModeTimer = 0;// 比赛计时器（秒）
	/**
	 * Jumps to 4500 on game enter, so the "3" step, which needs more than 5000 ms, fires about 0.5
	 * s later.
	 */
	private long timeSinceGameEntered = 0; // 游戏内活动开始后毫秒级流逝时间计时器
	/**
	 * Millisecond clock of the race itself; drives time limits, the result time string and the
	 * power item cooldowns.
	 */
	private long timeSinceRaceStarted = 0;// 游戏比赛开始后毫秒级流逝时间计时器
	private float timeSurvivalCountdown = 0;
	private boolean gamePaused = false;// 暂停状态，内部状态
	private boolean loadDone = false;// 导入完成
	/**
	 * Index into texturePreloadList. It goes two past the end: one step restores the sky texture
	 * and one step calls resetRace.
	 */
	private int texturePreloadStep;
	private boolean firstTimeLevelWin;// 标志是否首次通关
	/**
	 * Nesting depth: pause increments it, and resume decrements it and only unpauses at zero.
	 */
	private int pauseCount;// 用于处理暂停嵌套
	/**
	 * Sum of scores passed to onPlayerPickGold during the race, turned into the reward in
	 * checkAndExecuteGameEnd.
	 */
	private int eatGoldScore = 0;
	/**
	 * Starts at 1 after resetRace and is overwritten with the gold reward total when the race
	 * ends.
	 */
	public int goldMult = 1;
	public int goldTimeMult = 1;
	public int total_round = 0; // 比赛总圈数
	/**
	 * Extra yaw for chase view 0, clamped to ±π/4. When there is no touch turning it is divided by
	 * 1.05 each frame, which halves it in about 14 frames.
	 */
	private float camRotation;// 用于处理在Follow back模式下的摄像机角度

	/**
	 * Base chase distance filled by loadCameraProfile (6.5); it is the x of the follow profiles.
	 */
	private float cameraProfileOut;// 摄像机轮廓
	/**
	 * Base camera height (1.8); it is the y of the follow profiles.
	 */
	private float cameraProfileUp;// 摄像机轮廓2
	/**
	 * Base pitch in radians (0.1); it is the z of the follow profiles.
	 */
	private float cameraProfileAngleX;// 摄像机轮廓3
	private float cameraProfileFov;
	/**
	 * Wanted chase profile as (out, up, pitch); the speed and NOS effects change it, and
	 * cameraFollow eases cameraFollowCurProfile toward it.
	 */
	private SimpleVector cameraFollowTargetProfile = new SimpleVector();
	public SimpleVector cameraFollowCurProfile = new SimpleVector();
	/**
	 * Each entry is {mode, duration, params...}; applyCameraTour splits it into cameraViewMode,
	 * cameraTourDuration and cameraTourParam.
	 */
	private ArrayList<float[]> cameraTourProfile;
	/**
	 * -1 means no tour step is running, so the race phase does not advance cameraTourTick.
	 */
	private int cameraTourIdx = -1;
	private float cameraTourTick;
	private float[] cameraTourParam;
	private float cameraTourDuration;

	private int cameraViewMode;
	/**
	 * When true, the race phase drives the camera through cameraViewUpdate instead of
	 * cameraFollow; stopCameraTour clears it.
	 */
	private boolean cameraByViewMode = false;
	/**
	 * Fixed spot for the track modes, picked by setViewMode 200 units ahead of the player.
	 */
	private SimpleVector cameraFixPosition;

	private BlitEffectSpeed effectSpeed = null;
	private CountDownEffect countDown = null;
	private RoadEffectManager roadEffectManager = null;
	// 记载进入破线阶段过了多久
	private float fxBreakLineEffectElapse = 0;
	/**
	 * Break-line mode picked at race end: random on a win, Medium on a loss.
	 */
	private int fxBreakLineMode;
	// 漂移事件
	private boolean fxDriftBegin = false;
	/**
	 * Player distance when the current drift notification was started, so fxDriftCurDist is the
	 * length of this drift.
	 */
	private float fxDriftBeginDist = 0;
	private String fxDriftSound;
	private float fxDriftCurDist = 0;
	/**
	 * Highest award index shown so far for the current drift, -1 before any threshold is reached.
	 */
	private int fxDriftCurAward;
	/**
	 * Longest drift of the race, updated in playerDriftFinish.
	 */
	private float fxDriftMaxDist = 0;
	/**
	 * Distance thresholds checked in order by isAIPlayerTriggerAttack, with
	 * gameAIPlayerAttackedCount as the index of the next one.
	 */
	private float[] gameAIPlayerAttackedCondition;

	private int gameAIPlayerAttackedCount;

	/**
	 * Time left before a broken drift is finished; -1 means nothing is pending.
	 */
	private float fxDriftCoolDownTick = -1;

	// 被使用技能数目
	private int countUseGas = 0;
	private int countUseMissile = 0;
	private int countUseLightning = 0;

	/**
	 * Set in initialize when the last played level index is past the configured maps. The map is
	 * then picked at random, no level script is created, and the result uses the tournament score
	 * branch.
	 */
	private boolean tournament_enabled = false;// 标志是否让关卡随机？

	/**
	 * Milestones consumed from the front once player.distance reaches the head entry's
	 * teach_distance; when the queue empties, the guide flag for teach_id is saved.
	 */
	private LinkedList<TeachMessage> teach_distence = null;// 教学系统使用的里程碑消息
	private int teach_id = -1; // 教学系统教学编号？
	/**
	 * 3D text objects and their parent for the lap-two marker near the finish line; only shown
	 * near the end of the first lap.
	 */
	private ArrayList<Object3D> lap_2 = null;
	private ArrayList<Object3D> lap_finish = null;
	/**
	 * Distance from the player to the car ranked just behind, or -1 when the player is last.
	 */
	private float last_car_interval = -1;
	private float last_car_offset = 0;
	private int npcLastRound = 0;
	/**
	 * Time accumulated while paused, used to redraw the world every 0.3 s.
	 */
	float pause_time = 0; // 刷新暂停累计
	private Object3D finish_line = null;
	/**
	 * Time of the last overtaking voice line, so updateRanking waits 20 s before the next one.
	 */
	long beyond_snd_timeTamp = -1;

	/**
	 * Drift meter from 0 to 210. Above 70 at the end of a drift it starts the accel effect for
	 * length/70 s, capped at 3 s. While that runs it drains at 70 per second, so a 140 meter gives
	 * a 2 s boost and empties in 2 s.
	 */
	float drift_length = 0f;
	/**
	 * Player distance where meter filling began, or -1 when no fill is in progress.
	 */
	float drift_start_pos = -1;
	/**
	 * True while the drift-triggered accel effect runs. The meter then drains instead of filling,
	 * and a new boost cannot start.
	 */
	boolean is_under_acc_state = false;
	/**
	 * Closeness at which the eased follow profile or tilt snaps exactly to its target, so the
	 * easing branches stop running.
	 */
	private static final float KCameraFollowThreashold = 0.01f;
	private static final float KCameraTiltThreashold = 0.001f;
	/**
	 * Incremented by onNotify for each "missile_attack" notification.
	 */
	public int missile_attack_count = 0;

	public GameView3D(GameActivity newGameScreen) {
		super(newGameScreen);

		// Called before the renderer is built, and the renderer's constructor sets 4bpp back to
		// false, so that later setting is the one in effect.
		Texture.defaultTo4bpp(true);
		parent = newGameScreen;
		// 16位深度缓冲
		setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
			@Override
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
				// Asks EGL for a config with a 16-bit depth buffer and returns the first match; if
				// none matches, the array slot stays null.
				int[] myConfig = new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
				EGLConfig[] configs = new EGLConfig[1];
				int[] result = new int[1];
				egl.eglChooseConfig(display, myConfig, configs, 1, result);
				return configs[0];
			}

		});
		renderer = new GameView3DRenderer();
		setRenderer(renderer);
	}

	/**
	 * Logs when the view is garbage-collected, which helps to see whether cleanup released it.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		Log.v("GC", "GameView3D");
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Draws the world immediately from the caller's thread through the renderer; the game-enter
	 * step uses it after placing the intro camera.
	 */
	public void forceRender() {
		Debug.logd("TAR_GAME", "Force Render");

		if (renderer != null) {
			renderer.rander();
		}
	}

	/**
	 * Puts per-race state back to the start. It runs at the end of texture preload and can run
	 * again to replay a race. It ends with status GameEnter, so the next update plays the intro
	 * camera and countdown again.
	 */
	public void resetRace() {
		doMusic("none");
		renderer.reset();
		scene.setBlurEffect(false);
		effectSpeed.stop();
		missileWarn.stop();
		if (countDown != null) {
			countDown.stop();
		}

		// 状态清理
		status = KPrimStatusGameEnter;
		timeSinceGameEntered = 0;
		timeSinceRaceStarted = 0;
		timeSurvivalCountdown = 0;
		gamePaused = false;
		pauseCount = 0;
		speedModeTimer = 0;
		fxDriftBegin = false;
		fxDriftCoolDownTick = -1;
		fxDriftMaxDist = 0;
		eatGoldScore = 0;
		goldMult = 1;
		countUseGas = 0;
		countUseMissile = 0;
		countUseLightning = 0;
		resetGameAI();

		// 清理stuff
		particleManager.reset();

		// The player always takes start slot 0; the lateral start value is scaled by the half road
		// width.
		player.reset(); // 默认玩家车也是cars的成员
		int i, j, playerIndex = 0;
		player.place(G.CAR_START_POS[playerIndex][0], roadInfo.roadHalfWidth * G.CAR_START_POS[playerIndex][1], 0);

		for (CarInGame car : removedCars) {
			if (!cars.contains(car)) {
				car.show(true);
				cars.add(car);
			}
		}
		removedCars.clear();

		// j counts start slots and skips the player's slot 0, so with three NPCs they take slots
		// 1, 2 and 3. Cars whose type is 4 are reset but neither placed nor counted.
		for (i = 0, j = 0; i < cars.size(); i++) {
			CarInGame car = cars.get(i);
			car.reset();
			if (car.type != CarInGame.KTypePlayer) {
				if (j == playerIndex)
					j++;
				if (car.type != 4) {
					car.place(G.CAR_START_POS[j][0], roadInfo.roadHalfWidth * G.CAR_START_POS[j][1], 0);
					j++;
				}
			}
		}

		// 道具初始化
		if (roadGoldManager != null) {
			roadGoldManager.reset();
			roadGoldManager.prepareForShow(player);
		}

		ui.reset(level, cars.size());
		ui.prepareEntryEffect();

		camRotation = 0;
		cameraTiltCurAngle = 0;
		cameraTiltTargetAngle = 0;
		// Target and current profile are set together, so the camera starts at the base framing
		// with no easing.
		cameraFollowTargetProfile.set(cameraProfileOut, cameraProfileUp, cameraProfileAngleX);
		cameraFollowCurProfile.set(cameraFollowTargetProfile);
	}

	public void resetGame() {
	}

	/**
	 * Each call adds one nesting level and stops the engine sound.
	 */
	public void pause() {
		gamePaused = true;
		pauseCount++;
		SoundManager.instance().stopEngine();
	}

	/**
	 * Only the resume that balances the last pause clears gamePaused; extra resumes leave the
	 * count at 0.
	 */
	public void resume() {
		pauseCount--;
		Debug.logd("TAR_DEV", "game view pause :" + pauseCount);
		if (pauseCount <= 0) {
			pauseCount = 0;
			gamePaused = false;
		}
	}

	public boolean isPaused() {
		return this.gamePaused;
	}

	/**
	 * active is cleared first so onDrawFrame returns early and does not touch the world while the
	 * fields below are set to null. The GL thread is paused, and the notification registered in
	 * initialize is removed.
	 */
	public void cleanup() {
		active = false;
		super.onPause();
		NotificationCenter.sharedNotificationCenter().unRegNotify("missile_attack", this);

		parent = null;

		sky = null;
		if (world != null) {
			world.removeAll();
			world = null;
		}
		if (scene != null) {
			scene.clear();
			scene = null;
		}
		if (cars != null) {
			cars.clear();
			cars = null;
		}
		if (removedCars != null) {
			removedCars.clear();
			removedCars = null;
		}
		player = null;
		mc = null;
		level = null;
		roadInfo = null;
		System.gc();
	}

	public boolean isStatusRacing() {
		return Utils.isStatus(status, KPrimStatusRace, KPrimStatusMask);
	}

	public boolean isStatusRaceEnd() {
		return Utils.isBeyondStatus(status, KPrimStatusRaceEnd, KPrimStatusMask);
	}

	public long getTimeSinceRaceStart() {
		return timeSinceRaceStarted;
	}

	public LevelInfo getLevelInfo() {
		return level;
	}

	public LevelData getMapLevelData() {
		return mc.level;
	}

	public RoadInfo getRoadInfo() {
		return roadInfo;
	}

	public World getWorld() {
		return world;
	}

	public CarInGame getPlayerCar() {
		return player;
	}

	public GameViewUI getUI() {
		return ui;
	}

	public RoadItemManager getRoadItemManager() {
		return roadItemManager;
	}

	public RoadGoldManager getRoadGoldManager() {
		return roadGoldManager;
	}

	public int getGameMode() {
		return 0;
	}

	public void turnCar(float dTheta) { // 角速度 in radiant;
		if (player != null) {
			player.turn(dTheta);
		}
	}

	// ////////////////////Event Handler//////////////////
	public void sendGameEvent(int e) {
		sendGameEvent(e, null);
	}

	/**
	 * Wraps the event in a Message and hands it straight to the activity, rather than posting it
	 * to a Handler queue.
	 */
	public void sendGameEvent(int e, Object o) {
		Message msg = new Message();
		msg.what = e;
		msg.obj = o;
		parent.handleGameEvent(msg);
	}

	public void doUI(int e, Object o) {
		doUI(e, o, -1);
	}

	/**
	 * A delay of -1 is what the two-argument doUI passes by default.
	 */
	public void doUI(int e, Object o, float delay) {
		parent.handleEventRequest(e, o, delay);
	}

	public void doSound(String id) {
		doSound(id, 0, 0);
	}

	/**
	 * At most one sound every 20 s for all ids together, so the NOS voice and the overtaking voice
	 * share one cooldown.
	 */
	public void doCDSound(String id) {
		long now_time = System.currentTimeMillis();
		if (now_time - lastCDSoundTime > 20 * 1000) {
			doSound(id, 0, 0);
			lastCDSoundTime = now_time;
		}
	}

	public void doSound(String id, int loop, int stop) {
		parent.handleSoundRequest(id, loop, stop);
	}

	public void doMusic(String id) {
		parent.handleMusicRequest(id);
	}

	public void doVibrate(Object param) {
		parent.handleVibrateRequest(param);
	}

	/**
	 * For type 4 levels, records the round of the car at index 1, which is the first car added
	 * after the player.
	 */
	public void checkNpcGameEnd() {

		if (level.level_type == 4) {
			if (cars.get(1).round != npcLastRound) {
				npcLastRound = cars.get(1).round;
			}
		}
	}

	public boolean isTournamentGame() {
		return tournament_enabled;
	}

	/**
	 * 如果结束了，返回true，否则返回false
	 */
	public boolean checkAndExecuteGameEnd() {
		boolean ret = false; // true如果故事结束
		boolean win = false;
		if (level.level_type == 0) {
			if (player.distance >= level.distance_limit) {
				ret = true;
				win = false;// xd 不能以此作为win判定标准，设为false
				Debug.loge("TAR", "xd END mark level end");
			}
		} else if (level.level_type == 4) {
			// The race clock is in ms, so a 60 s limit ends the race once timeSinceRaceStarted
			// reaches 60000.
			ret = level.time_limit <= timeSinceRaceStarted * 0.001f;
			if (ret) {
				win = player.level_cond_count >= level.star_level_3;
			}
		} else if (level.level_type == 3) {
			win = player.level_cond_count >= level.pass_condition;
			ret = win || player.distance >= level.distance_limit;
			if (ret) {
				Debug.loge("TAR", "xd END mark level end2");
			}
		} else if (level.level_type == 1) {
			if (player.distance >= level.distance_limit) {
				win = player.rank <= 3 && speedModeTimer <= level.time_limit;
				ret = true;
				Debug.loge("TAR", "xd END mark level end3,player's distance is " + player.distance);
			}
		} else if (level.level_type == 2) {
			// Type 2 is lost once the counter reaches pass_condition, and won at the distance
			// below it.
			ret = player.level_cond_count >= level.pass_condition || player.distance >= level.distance_limit;
			win = ret && player.level_cond_count < level.pass_condition;
			if (ret) {
				Debug.loge("TAR", "xd END mark level end4");
			}
		} else if (level.level_type == 5) {
			ret = level.time_limit <= timeSinceRaceStarted * 0.001f;
			if (ret) {
				win = true;
			}
			// The finish line is hidden once the player is 200 units into a type 5 run.
			if (player.distance > 200 && finish_line != null) {
				finish_line.setVisibility(false);
			}
		}
		if (ret) {
			SoundManager.instance().stopEngine();
			UserDataNew dataNew = UserDataNew.instance();
			// score time 更新
			int mss = (int) (timeSinceRaceStarted);
			int ms = mss - mss / 1000 * 1000;
			ms /= 10;
			int ss = (int) timeSinceRaceStarted / 1000;
			int mm = ss / 60;
			ss = ss - mm * 60;
			String timeString = String.format("%02d:%02d:%02d", mm, ss, ms);
			// Rank 1 gives 3 stars, rank 2 gives 2, rank 3 gives 1, and rank 4 or lower gives 0;
			// the value also indexes passMoney.
			int star = Math.max(0, 4 - player.rank);
			if (level.level_type == 5) {
				goldMult = eatGoldScore;
			} else {
				// Gold is scaled by the role bonus and by 1.5, then truncated: 100 gold with
				// gold_addition 0.2 gives 180. Type 5 pays the raw sum.
				goldMult = (int) (eatGoldScore * (1.0f + player.carType.role.gold_addition) * 1.5f);
			}
			dataNew.setGold(goldMult); // 关卡结束，把赢得的钱加到钱包里。

			boolean showBeyond = false; // 显示超越时刻标识
			boolean newRecord = false; // 显示新纪录标识
			// Tournament results lower baiduScore by the stars earned and store them as the stage
			// score; no stage record is touched.
			if (this.isTournamentGame()) {
				msgGameResult = DialogMsg.getMsgSuccess(timeString, goldMult, player.rank, showBeyond, newRecord, star); // 设置对话框数据
				UserDataNew.instance().baiduScore -= star;
				UserDataNew.instance().baiduStageScore = star;
			} else {
				// Score is 100000000 divided by the time in hundredths, so 01:23:45 (8345
				// hundredths) scores 11983 and faster times score more.
				int score = 100000000 / (mm * 60 * 100 + ss * 100 + ms);
				if (level.level_type != 5) {
					// The pass bonus by star count is added to the shown total and paid twice:
					// once in full and once as the goldaddition percentage. With 3 stars and
					// goldaddition 20 that is 1250 plus 250. The global score only grows by the
					// amount this run beats the stored stage score.
					final int[] passMoney = new int[] { 850, 950, 1100, 1250 };
					goldMult += passMoney[star];
					dataNew.setGold(passMoney[star]); // 关卡结束，把赢得的钱加到钱包里。
					dataNew.setGold(passMoney[star] * dataNew.goldaddition / 100);
					dataNew.score += Math.max(0, score - dataNew.stageInfos[dataNew.lastPlayedLevel].score);
				}
				dataNew.stageInfos[dataNew.lastPlayedLevel].score = Math.max(score,
						dataNew.stageInfos[dataNew.lastPlayedLevel].score);

				// On a win, a faster time or an unset time of 0 becomes the new record. Better
				// stars are saved. Reaching 3 stars for the first time sets showBeyond and moves
				// progress: to 3 from level 2, unchanged from level 1, and up by one from any
				// other level.
				if (win)// 有过关
				{
					int int_time = dataNew.stageInfos[dataNew.lastPlayedLevel].time;
					if ((int_time > timeSinceRaceStarted || int_time == 0)) {
						newRecord = true; // 显示新纪录标识
						dataNew.stageInfos[dataNew.lastPlayedLevel].time = (int) timeSinceRaceStarted;
					}
					if (star > dataNew.stageInfos[dataNew.lastPlayedLevel].star) {
						if (star >= 3 && dataNew.stageInfos[dataNew.lastPlayedLevel].star < 3) {
							showBeyond = true;
							dataNew.stageInfos[dataNew.lastPlayedLevel].star = star;
							if (dataNew.lastPlayedLevel == 2) {
								dataNew.progress = 3;
							} else {
								if (dataNew.lastPlayedLevel != 1)
									dataNew.progress++;
							}

						} else
							dataNew.stageInfos[dataNew.lastPlayedLevel].star = star;
					}
				}
				if (level.level_type == 5) {
					showBeyond = false;
				}

				msgGameResult = DialogMsg.getMsgSuccess(timeString, goldMult, player.rank, showBeyond, newRecord, score); // 设置对话框数据
			}
			// The whole status is replaced, so the race-end phase starts on the next update with
			// the win or fail sub-state.
			status = (win ? KSubStatusWin : KSubStatusFail) | KPrimStatusRaceEnd;
			SoundManager.instance().playSound(win ? "game_won" : "game_failed");
			// Autodrive keeps the player's car moving by itself through the break-line wait.
			player.enablePlayerAutoDrive(true);
			player.stopTurnAction();
			// Tournament results use the win flag. Other races show the win screen only for rank
			// 1, whatever the win flag says.
			if (this.isTournamentGame()) {
				if (win) {
					ui.updateOnRaceEndWin();
					doSound("sfx_win");
				} else {
					ui.updateOnRaceEndFail();
					doSound("sfx_lose");
				}
			} else {
				// 如果是到终点破线
				if (player.rank <= 1) {
					ui.updateOnRaceEndWin();
					doSound("sfx_win");
				} else {
					ui.updateOnRaceEndFail();
					doSound("sfx_lose");
				}
			}
			// Turning off both speed effects also returns the follow target to the base camera
			// profile.
			startStopAccEffect(false, true);
			startStopNosEffect(false);

			// 破线效果模式
			if (win) {
				fxBreakLineMode = Utils.randomInRange(0, 2);
			} else {
				fxBreakLineMode = KBreakLineEffectMedium;
			}
			fxBreakLineEffectElapse = 0;

		}
		return ret;
	}

	public void showWin() {
	}

	public boolean isFirstTimeLevelWin() {
		return firstTimeLevelWin;
	}

	public RoadEffectManager getRoadEffectManager() {
		return roadEffectManager;
	}

	/**
	 * Called from onDrawFrame only while not paused. Each branch runs one phase of the state
	 * machine, and the early returns keep a heavy step (world load, each preload texture) alone in
	 * its frame.
	 */
	private void update(FrameBuffer fb, float timeDiff) {
		if (firstFrame) {
			firstFrame = false;
			return;
		}
		// 状态机驱动

		if (gamePaused) {
			pause_time += timeDiff;
			if (pause_time > 0.3f) {
				world.renderScene(fb); // 生成世界
				world.draw(fb); // 画世界
				pause_time = 0.0f;
			}
			return;
		}

		// The world is built here on the GL thread in a single frame; the preload list is then
		// prepared and the frame ends without rendering.
		if (!Utils.isBeyondStatus(status, KPrimStatusWorldLoad, KPrimStatusMask)) {
			MemoryHelper.compact();
			initialize(fb);
			status = Utils.setStatus(status, KPrimStatusWorldLoad, KPrimStatusMask);// 世界初始化完成

			// 需要预加载的贴图列表
			texturePreloadList = new ArrayList<String>();
			texturePreloadList.add("effect_bomb.png");
			texturePreloadList.add("effect_lightning.png");
			for (int i = 0; i < CarSpeedLineEffect.KTexSpeedLineName.length; i++) {
				texturePreloadList.add(CarSpeedLineEffect.KTexSpeedLineName[i]);
			}
			texturePreloadList.add("effect_clash_fense.png");
			// Maps with map_ver 1 also preload five blur textures.
			if (level.map_ver == 1) {
				texturePreloadList.add("SCENE_TEX_BLUR");
				texturePreloadList.add("SCENE_TEX_ADV_TERRAIN_BLUR");
				texturePreloadList.add("SCENE_TEX_ADV_SKYBOX_BLUR");
				texturePreloadList.add("SCENE_TEX_ADV_TRANS_BLUR");
				texturePreloadList.add("SCENE_TEX_ADV_OPAQUE_BLUR");
			}
			texturePreloadStep = 0;

			status = Utils.setStatus(status, KPrimStatusTexturePreload, KPrimStatusMask);
			return;
		}

		// One texture is put on the skybox per frame. With N textures, frames 0..N-1 show each
		// one, frame N restores the original, and frame N+1 calls resetRace. Without a skybox,
		// resetRace runs at once.
		if (Utils.isStatus(status, KPrimStatusTexturePreload, KPrimStatusMask)) { // 贴图预处理阶段
			// 每帧把一张贴图挂到天空盒上，完成后还原并重置比赛
			if (scene.skybox != null) {
				if (texturePreloadStep < texturePreloadList.size()) {
					String texName = texturePreloadList.get(texturePreloadStep);
					scene.skybox.setTexture(texName);
				} else if (texturePreloadStep == texturePreloadList.size()) {
					scene.skybox.setTexture(scene.skyboxOriginalTex);
				} else {
					resetRace();
				}
				texturePreloadStep++;
			} else {
				resetRace();
			}
			cameraFollow(timeDiff);

			// 画世界
			world.renderScene(fb);
			world.draw(fb);
		} else if (Utils.isStatus(status, KPrimStatusGameEnter, KPrimStatusMask)) {
			status = KPrimStatusPrepare | KSubStatusCount1;
			timeSinceGameEntered = 4500;
			// 开始背景音乐的播放
			MusicManager.start(Math.random() > 0.5 ? 2 : 3);
			MusicManager.setVolume(0.3f);
			cameraFollow(timeDiff);

			gamePaused = true;
			pauseCount = 0;

			doUI(8, null);

			// 准备摄像机
			SimpleVector cp = player.getTransformedCenter();
			// 摄像机的起落目标
			SimpleVector from = cp.calcAdd(new SimpleVector(8f, -2f, 6f));

			camera.setPosition(from);
			camera.setLookingPoint(cp);
			camera.update(timeDiff); // 更新摄像机设置

			// 手动重画
			forceRender();
		} else {
			// Truncates to whole ms, so a 0.0166 s step adds 16 ms.
			int timeDiffMS = (int) (1000 * timeDiff);

			if (Utils.isBeyondStatus(status, KPrimStatusPrepare, KPrimStatusMask)) { // 赛前准备阶段
				timeSinceGameEntered += timeDiffMS;
			}
			if (Utils.isBeyondStatus(status, KPrimStatusRace, KPrimStatusMask)) { // 赛中阶段
				timeSinceRaceStarted += timeDiffMS;
				timeSurvivalCountdown += timeDiff;
			}

			// 游戏内各元素更新

			if (scene != null)
				scene.updateAnimObjects(timeDiff);

			// Countdown steps fire when timeSinceGameEntered passes 5, 6, 7 and 8 s. Starting from
			// 4500 ms, "3" appears after about 0.5 s and each later step one second after the one
			// before.
			if (Utils.isStatus(status, KPrimStatusPrepare, KPrimStatusMask)) { // 1.赛前准备阶段
				player.updateForEffect("trail", timeDiff);
				if (particleManager != null) {
					particleManager.update(timeDiff);
				}
				if (Utils.isStatus(status, KSubStatusActivation, KSubStatusMask)) {
					// 1.1 通关宣言
					pause();
					doUI(121, null);
					status = Utils.setStatus(status, KSubStatusAnnounce, KSubStatusMask);
				} else if (Utils.isStatus(status, KSubStatusAnnounce, KSubStatusMask)) {
					// 1.2 摄像机等待中
				} else if (Utils.isStatus(status, KSubStatusBuyItem, KSubStatusMask)) {
					// 1.3 购买道具
					pause();
					doUI(123, null);
					status = Utils.setStatus(status, KSubStatusCount1, KSubStatusMask);
				} else if (Utils.isStatus(status, KSubStatusCount1, KSubStatusMask)) {
					// 1.4 倒计时3
					if (timeSinceGameEntered > 5 * 1000) {
						status = Utils.setStatus(status, KSubStatusCount2, KSubStatusMask);
						doUI(116, 3);
						doSound("game_start_3");
						// 计算摄像机目标移动轨迹
						SimpleVector cp = player.getTransformedCenter();
						camera.entity().align(player);
						float sx, sz;
						if (Utils.randomInRange(0, 2) == 0) {
							sx = 1;
						} else {
							sx = -1;
						}
						if (Utils.randomInRange(0, 2) == 0) {
							sz = 1;
						} else {
							sz = -1;
						}
						SimpleVector from = cp.calcAdd(new SimpleVector(5f * sx, -0.1f, 3f * sz));
						SimpleVector to = cp.calcAdd(new SimpleVector(4f * sx, -0.1f, 2.5f * sz));
						camera.moveCameraWithAnim(from, to, 1.2f, 0, 768);
						camera.entity().rotateX((float) Math.PI / 30);
					}
					camera.update(timeDiff);
				} else if (Utils.isStatus(status, KSubStatusCount2, KSubStatusMask)) {
					// 1.5 倒计时2
					if (timeSinceGameEntered > 6 * 1000) {
						status = Utils.setStatus(status, KSubStatusCount3, KSubStatusMask);
						doUI(116, 2);
						doSound("game_start_2");
						ui.validateEntryEffect();

						// 计算摄像机目标移动轨迹
						SimpleVector cp = player.getTransformedCenter();
						camera.entity().align(player);
						float sx, sz;
						if (Utils.randomInRange(0, 2) == 0) {
							sx = 1;
						} else {
							sx = -1;
						}
						if (Utils.randomInRange(0, 2) == 0) {
							sz = 1;
						} else {
							sz = -1;
						}
						SimpleVector from = cp.calcAdd(new SimpleVector(4f * sx, -0.5f, 4f * sz));
						SimpleVector to = cp.calcAdd(new SimpleVector(3f * sx, -0.5f, 4f * sz));
						camera.moveCameraWithAnim(from, to, 1.0f, 0, 768);
						camera.entity().rotateX((float) Math.PI / 30);
					}
					camera.update(timeDiff);
				} else if (Utils.isStatus(status, KSubStatusCount3, KSubStatusMask)) {
					// 1.6 倒计时1
					camera.update(timeDiff);
					if (timeSinceGameEntered > 7 * 1000) {
						status = Utils.setStatus(status, KSubStatusCount4, KSubStatusMask);
						doUI(116, 1);
						doSound("game_start_1");
						cameraFollow(timeDiff);
						// Halving the current profile pulls the camera in close. The next
						// cameraFollow eases it back out to the target, so with out 6.5 it starts
						// at 3.25.
						cameraFollowCurProfile.x *= 0.5f;
						cameraFollowCurProfile.y *= 0.5f;
						cameraFollowCurProfile.z *= 0.5f;
						// 立即启动尾随
						cameraFollow(timeDiff);
					}
				} else if (Utils.isStatus(status, KSubStatusCount4, KSubStatusMask)) {
					// 1.7 GO
					cameraFollow(timeDiff);
					// On GO the race starts. start_time makes updateRanking skip overtaking voices
					// for the first 20 s.
					if (timeSinceGameEntered > 8 * 1000) {
						doUI(116, 0);
						doUI(116, -1, 1);
						doSound("game_start_go");
						MusicManager.setVolume(1);

						startRace();
						start_time = System.currentTimeMillis();
					}
				}
			} // 2.赛中阶段
			else if (Utils.isStatus(status, KPrimStatusRace, KPrimStatusMask)) {

				// The head milestone's id is OR'd into 0x40001000, so id 3 becomes 0x40001003. Id
				// 3 is only shown in control mode 1, and negative distances never show. The entry
				// is dropped either way.
				if (player != null && teach_distence != null) {
					if (player.distance >= teach_distence.getFirst().teach_distance) {
						int teachID = 0x40001000 | teach_distence.getFirst().teach_id;
						Debug.logd("TAR_TEACH_IN_GAME", "教学触发" + teachID);
						boolean showTeach = false;
						if (teach_distence.getFirst().teach_id == 3 && GameSettings.instance().getControlMode() != 1) {
							showTeach = false;
						} else {
							showTeach = true;
						}
						if (showTeach && teach_distence.getFirst().teach_distance >= 0) {
							parent.handleTeachRequest(teachID, null, 0);
						}
						teach_distence.removeFirst();
						if (teach_distence.size() <= 0) {
							if (teach_id >= 0 && teach_id < UserDataNew.instance().guides.length) {
								teach_distence = null;
								UserDataNew.instance().guides[teach_id] = 1;
								UserDataNew.instance().saveGuide(true); // 关卡进行中直接存档
							}

						}
					}
				}
				speedModeTimer += timeDiff;

				// The car count is read before the loop, so cars added while it runs are not
				// updated until the next frame. The player drives first, then each NPC runs its
				// robot against the player.
				is_car_list_unlocked = false;

				int count = cars.size();
				player.playerDrive(timeDiff);
				player.update(timeDiff, cars);
				for (int i = 0; i < count; i++) {
					CarInGame car = cars.get(i);
					if (car.type != CarInGame.KTypePlayer) {
						car.npcRobot(timeDiff, player);
						car.update(timeDiff, cars);
					}
				}

				is_car_list_unlocked = true;
				// EngineState
				SoundManager.instance().playForEngine(player.speed * 3600);

				// Lap text is shown in the last 300 units of a lap. For example, fullDistance 3000
				// and distanceAbs 2750 leave 250. lap_2 is shown on the first lap and lap_finish
				// on the last.
				showLapTip(lap_2, player.round == 0 && roadInfo.fullDistance - player.distanceAbs < 300);
				showLapTip(lap_finish, player.round + 1 >= total_round && roadInfo.fullDistance - player.distanceAbs < 300);

				if (particleManager != null) {
					particleManager.update(timeDiff);
				}

				if (roadGoldManager != null) {
					roadGoldManager.update(timeDiff, player);
				}
				if (dynaObjManager != null) {
					dynaObjManager.update(timeDiff);
				}
				if (roadItemManager != null) {
					roadItemManager.update(timeDiff);
				}
				if (randomMissileManager != null) {
					randomMissileManager.update(timeDiff, player, this);
				}
				if (roadEffectManager != null) {
					roadEffectManager.update(timeDiff);

				}
				// 主角漂移冷却阶段，漂移结检测
				if (!fxDriftBegin && fxDriftCoolDownTick > 0) {
					fxDriftCoolDownTick -= timeDiff;
					if (fxDriftCoolDownTick <= 0) {
						Debug.logd("TAR_DEV", "stop dift");
						playerDriftFinish();
					}
				}

				// 漂移距离计算
				if (is_under_acc_state) {
					if (drift_length > 0.0f) {
						drift_length -= 70f * timeDiff;
						if (drift_length <= 0) {
							drift_length = 0.0f;
							is_under_acc_state = false;
						}
					}
				} else {
					if (drift_start_pos > 0) {
						drift_length = Math.min(player.distance - drift_start_pos, 210);
						drift_length = Math.max(0, drift_length);
					}
				}

				// 摄像机更新
				if (cameraByViewMode) {
					float[] tourParam = null;
					if (cameraTourIdx >= 0) {
						cameraTourTick += timeDiff;
						if (cameraTourTick >= cameraTourDuration) {
							advanceCameraTour();
						}
						tourParam = cameraTourParam;
					}
					cameraViewUpdate(timeDiff, tourParam);
				} else {
					// 跟随摄像机主动更新
					cameraFollow(timeDiff);
				}
				// On type 5 levels the countdown starts within ±100 ms of 3 s before the limit; a
				// 60 s limit gives a window from 56900 to 57100 ms.
				if (Math.abs(level.time_limit * 1000 - timeSinceRaceStarted - 3000) <= 100 && level.level_type == 5) {
					countDown.start();
				}
				ui.refreshRaceInfo(level, timeSinceRaceStarted, player, player_cars.size(), eatGoldScore, goldTimeMult, total_round);
				ui.updateDistance((int) last_car_interval, last_car_offset);
				ui.updateDrift(is_under_acc_state, drift_length);

				// 排名更新
				updateRanking();

				checkAndExecuteGameEnd(); // 检测是否结束游戏
			} // 3.赛后结束阶段
			else if (Utils.isStatus(status, KPrimStatusRaceEnd, KPrimStatusMask)) {
				// After the finish every car keeps being driven, the player by the autodrive
				// enabled at race end, until the break-line wait is over.
				for (CarInGame car : cars) {

					if (car.type == CarInGame.KTypePlayer) {
						car.playerDrive(timeDiff);
					} else {
						car.npcRobot(timeDiff, player);
					}
					car.update(timeDiff, cars);
				}
				if (particleManager != null) {
					particleManager.update(timeDiff);
				}

				// 破线效果更新
				fxBreakLineEffectElapse += timeDiff;
				// A mode with no case leaves the limit at 0, so the phase ends on the next frame.
				float effectTimeLimit = 0f;
				switch (fxBreakLineMode) {
					case KBreakLineEffectNear :
						effectTimeLimit = 3f;
						break;
					case KBreakLineEffectMedium :
						effectTimeLimit = 3f;
						break;
				}
				if (fxBreakLineEffectElapse >= effectTimeLimit) { // 过3秒显示对话框
					// Keeps the win or fail sub-state, moves to GameEnd, stops every car and shows
					// the stored result dialog. No phase branch matches GameEnd afterwards.
					status = (status & KSubStatusMask) | KPrimStatusGameEnd;
					for (CarInGame car : cars) { // 过3秒小车停下
						car.moveStop();
					}
					doUI(12, msgGameResult, -1);
				}
			}
		}
	}

	public void addShieldTeach() {
		// Uses the same 0x40001000 teach prefix as the milestones, with id 5.
		parent.handleTeachRequest(0x40001005, null, 0);
	}

	/**
	 * Runs after the world is drawn and before the UI, so the speed, countdown and missile warning
	 * overlays are drawn over the 3D scene and under the UI.
	 */
	private void postUpdate(FrameBuffer fb, float timeDiff) {
		if (effectSpeed != null) {
			effectSpeed.update(fb, timeDiff);
		}
		if (countDown != null) {
			countDown.update(fb, timeDiff);
		}
		if (missileWarn != null) {
			missileWarn.update(fb, timeDiff);
		}
	}

	/**
	 * Returns 0 before loading is done, and also when the UI maps the touch to no button or to a
	 * negative id.
	 */
	public int mapTouchToButton(int x, int y) {
		if (!loadDone) {
			return 0;
		}
		int bid = ui.mapTouchToButton(x, y);
		if (bid <= 0) {
			bid = 0;
		}
		return bid;
	}

	public void startShield(boolean show) {
		missileWarn.start(!show);
		if (!show) {
			ui.showShield();
		} else {
			ui.closeShield();
		}
	}

	public void stopShield() {
		missileWarn.stop();
		ui.closeShield();
	}

	/**
	 * Reports progress through UI request 7 in rising random bands (1-10, 11-20, ... 95-99, then
	 * 100). It loads the map and level, then world, light, camera and scene. It then sets up item
	 * and effect managers, the player, gold, NPCs, missiles, particles and UI, compiles the world,
	 * places the camera and renders one warm-up frame.
	 */
	private void initialize(FrameBuffer fb) {

		doUI(7, 0);

		int playIndex = UserDataNew.instance().lastPlayedLevel;

		// The teaching milestones are only queued for level 0 while its first guide flag is unset.
		if (playIndex == 0 && UserDataNew.instance().guides[0] == 0) {
			teach_distence = new LinkedList<TeachMessage>();
			teach_id = 0;
			teach_distence.addLast(new TeachMessage(4, 2.0f));
			teach_distence.addLast(new TeachMessage(3, 330.0f));
			teach_distence.addLast(new TeachMessage(2, 1050.0f));
			teach_distence.addLast(new TeachMessage(1, 5820.0f));
		}

		// A level index past the configured maps starts tournament mode, which draws random map
		// indices until the map's level_type is not 5.
		if (playIndex >= GameConfig.instance().maps.size()) {
			tournament_enabled = true;
			do {
				playIndex = Utils.randomInRange(0, 5);
			} while (GameConfig.instance().maps.get(playIndex).level_type == 5);
		}

		mc = MapComponent.deserialize(Utils.rawIS(GameConfig.instance().getMapFile(playIndex)));
		level = GameConfig.instance().getLevelInfo(playIndex);

		doUI(7, Utils.randomInRange(1, 10));

		if (tournament_enabled == false) {
			GameConfig.instance().createLevelScript(playIndex);
		}
		
		doUI(7, Utils.randomInRange(11, 20));

		// Half and quarter road widths are worked out once here; start slots, the finish line and
		// track cameras use them.
		roadInfo = mc.roadInfo;
		roadInfo.roadHalfWidth = roadInfo.roadWidth / 2f;
		roadInfo.roadQuarterWidth = roadInfo.roadWidth / 4f;

		world = new World();
		// 设置阳光
		sun = new Light(world);
		sun.setIntensity(255, 255, 255);
		// 摄像机位置
		loadCameraProfile();

		camera = new Camera3D(world);
		doUI(7, Utils.randomInRange(21, 30));

		scene = new SceneA();

		// Scene load failures are rethrown unchecked, so they leave update and onDrawFrame.
		try {
			scene.loadMap(level, mc, world, fb);
			sky = scene.getSky();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		doUI(7, Utils.randomInRange(31, 40));

		dynaObjManager = new DynaObjManager(this);
		prepareRoadItems();

		// finish line
		createFinishLine();

		doUI(7, Utils.randomInRange(41, 50));

		effectSpeed = new BlitEffectSpeed();
		effectSpeed.firstLoad(fb);

		if (level.level_type == 5) {
			countDown = new CountDownEffect();
			countDown.firstLoad(fb);
		}

		missileWarn = new MissileWarnEffect();
		missileWarn.firstLoad(fb);

		// 效果管理初始化
		roadEffectManager = new RoadEffectManager(this);

		// AI car initiation
		SharedResources sres = SharedResources.instance();
		// 整个过程使用的车集合，包括player和npc
		cars = new ArrayList<CarInGame>();
		player_cars = new ArrayList<CarInGame>();
		drift_info = new ArrayList<DriftData>();
		// Drift data comes from a per-map file and is sorted; without the file the list stays
		// empty.
		XDReader reader = XDReader.create("data/drift_info_" + level.map_id + "_data.xd");
		if (reader != null) {
			for (int i = 0; i < reader.getRecordCount(); i++) {
				drift_info.add(new DriftData(reader));
			}
			Collections.sort(drift_info);
		}

		// 玩家车导入
		int carIdx = UserDataNew.instance().carIndex;
		CarInfo carType = GameConfig.instance().carTypes.get(carIdx);

		UserDataNew ud = UserDataNew.instance();

		SharedResources.CarModelResource cres = sres.getCarModels(carIdx);
		// The player's car type is cloned at its owned upgrade level, then max speed and speed
		// bonus are divided by 0.7, so 140 becomes 200. The vice driver's attributes are added to
		// the main driver's only when the main role exists.
		CarInfo playerCarType = carType.cloneWithLevel(ud.carInfos[carType.id].level);
		playerCarType.maxSpeed /= 0.7f; // 默认最速是70%的全力
		playerCarType.speedAddition /= 0.7f;
		AttributeExt mainRole = RoleConfig.instance().getRoleAttr(ud.driver_main_id, ud.getMainDriverLevel());
		if (mainRole != null) {
			mainRole.add(RoleConfig.instance().getRoleAttr(ud.driver_vice_id, ud.getViceDriverLevel()));
		}
		playerCarType.margeRoleAttrib(mainRole);
		Debug.logd("TAR_CARTYPE", playerCarType.toString());
		// The player gets cloned model objects, while NPCs below use the shared model objects from
		// SharedResources directly.
		player = CarInGame.createFromModel(playerCarType, this, roadInfo, CarInGame.KTypePlayer, cres.getBody().cloneObject(), cres.getFWheel().cloneObject(), cres
			.getRWheel().cloneObject(), cres.getShadow().cloneObject());

		addCar(player);
		doUI(7, Utils.randomInRange(51, 60));

		// 金币分布
		roadGoldManager = new RoadGoldManager(this);
		roadGoldManager.populateGoldOnRoad(level.level_id);

		// Pool of big head pictures minus those of the player's two drivers; each NPC takes a
		// random one and removes it, and NPCs get null once the pool is empty.
		HashSet<String> headers = new HashSet<String>();
		for (RoleInfo role : RoleConfig.instance().roleInfos) {
			headers.add(role.bigHeadPic);
		}
		headers.remove(RoleConfig.instance().getRoleBigHeadPic(ud.driver_main_id));
		headers.remove(RoleConfig.instance().getRoleBigHeadPic(ud.driver_vice_id));

		// 根据关卡类型载入npc车
		Debug.logd("TAR_MISSILE", "Load Missile table");
		String mis_table = "";
		// Only level type 1 loads NPC cars; every other type races the player alone.
		switch (level.level_type) {
			case 1 : // race | 比赛类
			{
				String stage_info = "data/combat_data.xd";
				int level_addition = 0;
				XDReader info;
				if (tournament_enabled == true) {// 百度模式
					info = XDReader.create(stage_info);
					int max = 0;

					// The tournament difficulty bonus is three times |baiduScore|, capped at 72,
					// so a score of -30 adds 90 and anything past ±72 adds 216.
					if (Math.abs(UserDataNew.instance().baiduScore) < 72) {
						max = Math.abs((UserDataNew.instance().baiduScore));
					} else {
						max = 72;
					}

					level_addition = Math.abs(max * 3);

					// Records are read as (target, max, min). The first target above the negated
					// score, or the last record, picks a level between the min and max read from
					// the record before it. With (10,3,1),(20,6,4) and score 15, the pick is
					// between 1 and 3. A failed level lookup leaves mis_table empty.
					XDReader mtr = XDReader.create("data/missilelist_data.xd");
					if (mtr != null) {
						int sum = mtr.getRecordCount();
						int score = -UserDataNew.instance().baiduScore;
						int target_score;
						int level_num = -1;
						int max_l = 0, min_l = 0;
						for (int i = 0; i < sum; i++) {
							target_score = mtr.readInt();
							if (score < target_score || i == (sum - 1)) {
								level_num = Utils.randomInRange(min_l, max_l);
								break;
							}
							max_l = mtr.readInt();
							min_l = mtr.readInt();
						}
						if (level_num >= 0) {
							try {
								LevelInfo l = GameConfig.instance().getLevelInfo(level_num);
								mis_table = "data/" + l.item_info;
							} catch (Exception e) {
							}

						}
					}
				} else {
					// stage_info is a comma-separated list of files, and one is picked at random
					// for this race.
					String[] files = level.stage_info.split(",");
					stage_info = "data/" + files[Utils.randomInRange(0, files.length)];
					info = XDReader.create(stage_info);
					mis_table = "data/" + level.item_info;
				}
				if (info == null) {
					Debug.loge("TAR_PLAY", "NPC车添加失败,关卡信息表" + stage_info + "未找到！");
				} else {
					// Each record of the stage file becomes one NPC. In tournaments its
					// acceleration is set to just below the player's.
					for (int i = 0; i < info.getRecordCount(); i++) {
						AIControlSpeed ai = new AIControlSpeed(info);
						ai.upAI(level_addition);
						if (tournament_enabled == true) {
							ai.setAcc(player.carType.accSpeed - 0.003f);
						}

						CarInfo carType1 = GameConfig.instance().carTypes.get(ai.getCarType());
						SharedResources.CarModelResource cres1 = sres.getCarModels(carType1.id);
						CarInGame npc = CarInGame.createFromModel(carType1.clone(), this, roadInfo, CarInGame.KTypeNPC, cres1.getBody(), cres1.getFWheel(), cres1
							.getRWheel(), cres1.getShadow(), new AIProfile.NPC(), 1f);
						String headerStr = null;
						if (headers.size() > 0) {
							headerStr = (String) headers
								.toArray()[Utils.randomInRange(0, headers.size())];
							headers.remove(headerStr);
						}
						npc.setHeader(headerStr);
						npc.setAI(ai);
						addCar(npc);
						System.gc();
					}
				}
				break;
			}
			default :
				break;
		}
		// Gets an empty table name when the level is not type 1 or the tournament lookup found
		// nothing.
		randomMissileManager = new RandomMissileManager(mis_table);
		MemoryHelper.compact();
		removedCars = new ArrayList<CarInGame>();
		doUI(7, Utils.randomInRange(61, 70));

		// The smoke texture is registered once in the global TextureManager and reused by later
		// games.
		TextureManager tm = TextureManager.getInstance();
		if (!tm.containsTexture("particle_normalsmoke")) {
			Texture tex = new Texture(Utils.rawIS("particle_normalsmoke"), true);
			tm.addTexture("particle_normalsmoke", tex);
		}

		particleManager = new ParticleManager(world, 100);

		player.setNormalSmokeEmitor(particleManager);
		player.setItemPickEmitor(particleManager);
		doUI(7, Utils.randomInRange(71, 80));

		// Laps are distance_limit divided by lap length, rounded half up: 9000/3000 gives 3 and
		// 7000/3000 gives 2.
		float round = (float) level.distance_limit / roadInfo.fullDistance;
		total_round = (int) (round + 0.5);
		// 渲染
		ui = new GameViewUI(level, player_cars.size(), total_round);

		if (GameSettings.instance().getControlMode() == 2) {
			ui.onSettingControlModeChanged(2);
		}
		doUI(7, Utils.randomInRange(81, 90));
		MemoryHelper.compact();
		TextureManager.getInstance().compress();
		doUI(7, Utils.randomInRange(91, 95));
		// Compiled after every object has been added.
		world.compileAllObjects();
		camera.entity().setFOV(cameraProfileFov);
		cameraFollow(0);// 立即更新一下摄像机位置
		doUI(7, Utils.randomInRange(95, 99));
		MemoryHelper.compact();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		loadDone = true;
		// The camera is placed from the base profile behind the player before the first real
		// frame.
		camera.entity().align(player);// Important!
		SimpleVector cp = player.getTransformedCenter();
		// 读取摄像机角度配置选项
		camera.entity().setPosition(cp);
		camera.entity().moveCamera(Camera.CAMERA_MOVEUP, cameraProfileUp);
		camera.entity().moveCamera(Camera.CAMERA_MOVEOUT, cameraProfileOut);
		camera.entity().lookAt(cp);
		camera.entity().rotateX(cameraProfileAngleX);
		doUI(7, 100);
		// Renders one frame with every car effect started and the UI visibility toggled, then
		// reverses both, so these paths have run once before the race.
		for (CarInGame car : cars) {
			car.startAllEffect();
		}
		// 强制启动特效更新函数一次
		ui.changeVisiable();
		ui.update(0.05f);
		ui.render(fb);
		world.renderScene(fb); // 生成世界
		world.draw(fb); // 画世界
		ui.changeVisiable();
		for (CarInGame car : cars) {
			car.stopAllEffect();
		}

		// 起始位置进行一次排序刷新
		updateRanking();

		// Matched by the unRegNotify in cleanup.
		NotificationCenter.sharedNotificationCenter().regNotify("missile_attack", this);
	}

	public void devilEnter() {
	}

	/**
	 * Recenters the player and moves each NPC relative to it. The first place value grows by 30
	 * per list index plus the player-to-car gap and 100. Lateral offsets alternate sides by index
	 * with a random spread of up to 0.5. Any camera tour is then stopped.
	 */
	public void devilCrazy() {

		// 让车子移动到新的Offset
		player.driveToOffset(0);
		for (int i = 0; i < cars.size(); i++) {
			CarInGame car = cars.get(i);
			if (car.type == CarInGame.KTypeNPC) {
				float r_offset = i * 30 + (player.distanceAbs - car.distanceAbs + 100);
				float offset = player.offset + (i % 2 == 0 ? 1 : -1) * Utils.randomInRange(0.0f, 0.5f);
				car.place(r_offset, offset, 0);
			}
		}
		stopCameraTour();
	}

	public void devilExit() {
	}

	public void showHideUIItemNoCount(boolean flag) {
		ui.itemShowHideNoCount(flag);
	}

	/**
	 * Base chase framing: FOV 1.4, 6.5 out, 1.8 up and 0.1 rad pitch.
	 */
	private void loadCameraProfile() {
		cameraProfileFov = 1.4f;
		cameraProfileOut = 6.5f;
		cameraProfileUp = 1.8f;
		cameraProfileAngleX = 0.1f;
	}

	private void prepareRoadItems() {
		roadItemManager = new RoadItemManager(roadInfo, world);
		roadItemManager.setPowerupItemProfiles(level.roadItems);
	}

	/**
	 * Builds a two-triangle finish quad 2 units wider than the road and half as deep as it is
	 * wide; road width 12 gives 14 by 3.5. It is oriented to the road at fullDistance + zh/2 + 7
	 * and lifted slightly. Type 5 levels get no lap text.
	 */
	private void createFinishLine() {
		TextureManager tm = TextureManager.getInstance();
		String texs[] = new String[] { TEX_FINISHLINE, "font3d_finish_tex.jpg" };
        for (String stex : texs) {
            if (!tm.containsTexture(stex)) {
                Texture tex = new Texture(Utils.rawIS(stex), false);
                tex.enable4bpp(true);
                tm.addTexture(stex, tex);
            }

        }

		float xh = roadInfo.roadHalfWidth + 1f;
		float zh = xh / 4f;
		SimpleVector s00h = new SimpleVector(-xh, -0f, zh);
		SimpleVector s01h = new SimpleVector(-xh, -0f, -zh);
		SimpleVector s11h = new SimpleVector(xh, -0f, -zh);
		SimpleVector s10h = new SimpleVector(xh, -0f, zh);

		Object3D line = new Object3D(2);
		line.addTriangle(s10h, 1, 0, s00h, 0, 0, s01h, 0, 1);
		line.addTriangle(s10h, 1, 0, s01h, 0, 1, s11h, 1, 1);
		line.setCulling(false);
		line.setTransparency(255);

		line.getMesh().compress();
		line.build();
		line.setTexture(TEX_FINISHLINE);

		float dist = roadInfo.fullDistance + zh / 2 + 7f;
		WayPoint wp = roadInfo.getLastWayPoint(dist);
		float along = roadInfo.getForward(dist);
		SimpleVector vec = wp.posAside(along, 0);
		line.clearTranslation();
		line.rotateX(wp.angleV);
		line.rotateY(-wp.angleH - (float) Math.PI / 2f);
		line.translate(vec.x, vec.y - 0.003f, vec.z);
		world.addObject(line);
		finish_line = line;

		if (level.level_type != 5) {
			lap_2 = new ArrayList<Object3D>();
			{// 圈到第二圈，2圈位置的文字
				Object3D tmp = new Object3D(Object3D.createDummyObj());
				Object3D objs[] = Loader.loadOBJ(Utils.rawIS("font3d_lap2"), null, 1f);
				for (Object3D obj : objs) {
					obj.setTexture(texs[1]);
					tmp.addChild(obj);
					world.addObject(obj);
					lap_2.add(obj);
				}
				world.addObject(tmp);
				lap_2.add(tmp);
				tmp.clearTranslation();
				tmp.rotateY(-wp.angleH - (float) Math.PI / 2f);
				tmp.translate(vec.x, vec.y - 2f, vec.z);
				showLapTip(lap_2, false);
			}
			lap_finish = new ArrayList<Object3D>();
			{// 最后一圈，终点位置的文字
				Object3D objs[] = Loader.loadOBJ(Utils.rawIS("font3d_finish"), null, 1f);
				Object3D tmp = new Object3D(Object3D.createDummyObj());
				for (Object3D obj : objs) {
					obj.setTexture(texs[1]);
					tmp.addChild(obj);
					lap_finish.add(obj);
					world.addObject(obj);
				}
				world.addObject(tmp);
				lap_finish.add(tmp);
				tmp.clearTranslation();
				tmp.rotateY(-wp.angleH - (float) Math.PI / 2f);
				tmp.translate(vec.x, vec.y - 2f, vec.z);
				showLapTip(lap_finish, false);
			}
		}

	}

	/**
	 * Accepts null, which is what the lap lists stay on type 5 levels.
	 */
	private void showLapTip(ArrayList<Object3D> objs, boolean is_visible) {
		if (objs != null) {
			for (Object3D obj : objs) {
				obj.setVisibility(is_visible);
			}
		}
	}

	/**
	 * Switches to the race state and starts every car moving.
	 */
	private void startRace() {
		status = Utils.setStatus(status, KPrimStatusRace, KPrimStatusMask);
		for (CarInGame car : cars) {
			car.moveStart();
		}
	}

	/**
	 * View mode 1 is an in-car view: 1.9 in, 0.1 up, looking 3 units along the heading. View mode
	 * 0 is the chase view: the distance eases at rate 2 and height and pitch at rate 4, and it
	 * snaps when within 0.01. In every mode the eased roll is applied last.
	 */
	private void cameraFollow(float timeDiff) {
		GameSettings setting = GameSettings.instance();
		if (setting.getViewMode() == 1) {
			SimpleVector cp = player.getTransformedCenter();
			camera.entity().align(player);
			SimpleVector dir = camera.entity().getDirection().normalize();
			// --------------------------------------------------
			camera.entity().setPosition(cp);
			camera.entity().moveCamera(Camera.CAMERA_MOVEUP, 0.1f);
			camera.entity().moveCamera(Camera.CAMERA_MOVEIN, 1.9f);

			dir.scalarMul(3);
			SimpleVector lookat = cp.calcAdd(dir);

			camera.entity().lookAt(lookat);
			camera.entity().rotateX((float) Math.PI / 45f);
		} else if (setting.getViewMode() == 0) {
			camera.entity().align(player);
			if (parent.isTouchTurn()) { // sensor
				camRotation = Utils.clamp(-0.25f * (float) Math.PI, 0.25f * (float) Math.PI, camRotation - parent.getTouchTurnValue() / 5f);
			} else {
				camRotation /= 1.05f;
			}
			camera.entity().rotateY(camRotation);
			// --------------------------------------------------
			SimpleVector cp = player.getTransformedCenter();
			if (!cameraFollowCurProfile.equals(cameraFollowTargetProfile)) {
				float nx = Utils.lerpSafe(cameraFollowCurProfile.x, cameraFollowTargetProfile.x, 2f * timeDiff);
				float ny = Utils.lerpSafe(cameraFollowCurProfile.y, cameraFollowTargetProfile.y, 4f * timeDiff);
				float nz = Utils.lerpSafe(cameraFollowCurProfile.z, cameraFollowTargetProfile.z, 4f * timeDiff);
				cameraFollowCurProfile.set(nx, ny, nz);
				if (cameraFollowCurProfile.distance(cameraFollowTargetProfile) <= KCameraFollowThreashold) {
					cameraFollowCurProfile.set(cameraFollowTargetProfile);
				}

			}
			camera.entity().setPosition(cp);
			camera.entity().moveCamera(Camera.CAMERA_MOVEUP, cameraFollowCurProfile.y);
			camera.entity().moveCamera(Camera.CAMERA_MOVEOUT, cameraFollowCurProfile.x);
			camera.entity().lookAt(cp);
			camera.entity().rotateX(cameraFollowCurProfile.z);
		}

		if (cameraTiltCurAngle != cameraTiltTargetAngle) {
			cameraTiltCurAngle = Utils.lerpSafe(cameraTiltCurAngle, cameraTiltTargetAngle, 2f * timeDiff);
			if (Math.abs(cameraTiltTargetAngle - cameraTiltCurAngle) <= KCameraTiltThreashold) {
				cameraTiltCurAngle = cameraTiltTargetAngle;
			}
		}
		camera.entity().rotateZ(cameraTiltCurAngle);

	}

	private long start_time;

	/**
	 * Ranks follow the sorted order of player_cars, starting at 1. The car after the player gives
	 * the gap and a lateral position mapped to 0..1; offset -3 on width 12 gives 0.25. A rank gain
	 * can play an overtaking voice, gated by 20 s since GO, 20 s since the last voice and
	 * doCDSound's own 20 s limit.
	 */
	private void updateRanking() {
		int player_rank = player.rank;
		Collections.sort(player_cars);
		int next_to_player = -1;
		for (int i = 0; i < player_cars.size(); i++) {
			CarInGame c = player_cars.get(i);
			c.rank = i + 1;
			if (c == player) {
				next_to_player = i + 1;
			}
		}
		if (next_to_player >= 0 && next_to_player < player_cars.size()) {
			last_car_interval = player.distance - player_cars.get(next_to_player).distance;
			last_car_offset = player_cars.get(next_to_player).offset / roadInfo.roadWidth + 0.5f;
		} else {
			last_car_interval = -1;
		}
		if (player.rank < player_rank) {
			if ((System.currentTimeMillis() - start_time) > 20 * 1000 && (System.currentTimeMillis() - beyond_snd_timeTamp) > 20 * 1000) {
				String beyond_snd[] = new String[] { "vfx_game_takeover_1", "vfx_game_takeover_2" };
				doCDSound(beyond_snd[Utils.randomInRange(0, 2)]);
				beyond_snd_timeTamp = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Point on the road centre line plus a lateral offset, lifted by subtracting above from y.
	 */
	private SimpleVector getPointAlongRoad(float distance, float offset, float above) {
		WayPoint wp = roadInfo.getLastWayPoint(distance);
		float along = roadInfo.getForward(distance);
		SimpleVector p = wp.posAside(along, offset);
		p = new SimpleVector(p.x, p.y - above, p.z);
		return p;
	}

	public void doTimerEvent(PowerItemEvent event) {
		event.onStop();
	}

	public void onTurnActionBegin(boolean isLeft) {
		if (isStatusRacing()) {
			// Left turns roll the camera +7° (about 0.122 rad) and right turns -7°.
			cameraTiltTargetAngle = isLeft ? (float) Math.PI / 180f * 7f : -(float) Math.PI / 180f * 7f;
			player.startTurnAction(isLeft);
		}
	}

	public void onTurnAcionEnd() {
		if (isStatusRacing()) {
			cameraTiltTargetAngle = 0f;
			player.stopTurnAction();
		}
	}

	/**
	 * NOS pulls the chase target to 15 out, 2.8 up and 8° pitch, with scene blur and speed lines;
	 * stopping it restores the base profile.
	 */
	public void startStopNosEffect(boolean startOrStop) {
		if (startOrStop) { // 加速中
			cameraFollowTargetProfile.set(15f, 2.8f, (float) Math.PI / 180f * 8f);
			scene.setBlurEffect(true);
			player.showHideSpeedLineEffect(true);
		} else {
			cameraFollowTargetProfile.set(cameraProfileOut, cameraProfileUp, cameraProfileAngleX);
			scene.setBlurEffect(false);
			player.showHideSpeedLineEffect(false);
		}
	}

	public void startStopAccEffect(boolean startOrStop, boolean firstAlpha) {
		if (startOrStop) {
			if (effectSpeed != null) {
				if (firstAlpha == true) {
					effectSpeed.start(firstAlpha);
				} else {
					effectSpeed.start();
				}

			}
			// The accel effect moves the chase target 3 units further out, to 9.5 with the base
			// profile.
			cameraFollowTargetProfile.set(cameraProfileOut + 3, cameraProfileUp, cameraProfileAngleX);
		} else {
			if (effectSpeed != null) {
				effectSpeed.stop();
			}
			cameraFollowTargetProfile.set(cameraProfileOut, cameraProfileUp, cameraProfileAngleX);
		}
	}

	public void updateRandomItemUI(int itemIndex) {

	}

	public void showStartCountDown(int count) {
		ui.showStartCountDown(count);
	}

	public void showHideLevelTarget(boolean flag) {
		ui.showHideTargetNotify(flag);
	}

	public void showRaceNotify(int totalRound) {
		ui.showRaceNotify(totalRound, 2.0f);
	}

	/*
	 * @param 被消耗的技能ID @return 非比赛阶段返回false；导弹按几率返回，其余返回true
	 */
	public boolean usePowerItem(int itemId) {
		boolean ret = false;
		if (!Utils.isStatus(status, KPrimStatusRace, KPrimStatusMask)) { // 非比赛阶段，跳出处理。
			return ret;
		}
		ret = true;
		UserDataNew user = UserDataNew.instance();
		if (itemId == 1) {
			if (user.racing > 0 && !player.isGasReleasing() && ui.gasStartTime < 0) {
				player.releaseGas(false);
				user.racing--;
				if (user.racing < 0) {
					user.racing = 0;
				}
				user.saveRacing(true);

				ui.startGasCD(timeSinceRaceStarted);
				countUseGas++;
				ui.refreshPowerItems();

				doCDSound("vfx_game_nos_1");
			}
		} else if (itemId == 2) {
			if (user.missle > 0 && ui.missleStartTime < 0) {
				player.doMissile();
				user.missle--;
				if (user.missle < 0) {
					user.missle = 0;
				}

				ui.startMissleCD(timeSinceRaceStarted);
				doSound("game_item_missile");

				ret = Math.random() < player.carType.role.bomb_unchanged ? true : false;
				if (ret) {
					countUseMissile++;
				}
				user.saveMissle(true);
				ui.refreshPowerItems();
			}
		} else if (itemId == 5) {
			player.doShield();
			UserDataNew.instance().shield--;
			UserDataNew.instance().saveShield(true);
			stopShield();
			ui.refreshPowerItems();
		}

		return ret;
	}

	// 立即使用技能
	// @param gid 道具类型ID，999为随机道具
	// @param sharp 传给放气效果的参数
	// @return 如果道具使用成功,返回true;如果使用失败,返回false
	public boolean usePowerItemImmediately(int gid, boolean sharp) {
		boolean ret = false;
		if (!Utils.isStatus(status, KPrimStatusRace, KPrimStatusMask)) {
			return ret;
		}
		switch (gid) {
			case 1 : {
				if (!player.isGasReleasing()) {
					ret = true;
					player.releaseGas(sharp);
				}
				doSound("jiangli");
				break;
			}
			case 2 : {
				ret = true;
				player.doMissile();
				doSound("game_item_missile");
				player.playPickItemAnim(3);
				doSound("jiangli");
				break;
			}
			case 3 : {
				ret = true;
				player.doLightning();
				doSound("lightning_casted");
				player.playPickItemAnim(1);
				doSound("jiangli");
				break;
			}
			case 4 : {
				ret = true;
				player.doMagnet();
				player.playPickItemAnim(2);
				doSound("jiangli");
				break;
			}
			case 5 : {
				ret = true;
				player.doShield();
				doSound("jiangli");
				break;
			}
			case 999 : {
				// 导弹:闪电:磁铁 基础比例为45:10:45，角色加成提高导弹和磁铁的比例
				int rid = 1;
				// The role bonuses raise the missile and magnet weights and the total. With
				// bomb_percent 0.2 the weights are {0.65, 0.1, 0.45} over 1.2, and a seed of 0.7
				// passes the first weight (0.05 left) but not the second, so rid 3. A seed of
				// exactly 0 keeps rid 1.
				float[] prop = new float[]{0.45f, 0.1f, 0.45f};
				float total = 1.0f;
				prop[0] += player.carType.role.bomb_percent;
				total += player.carType.role.bomb_percent;

				prop[2] += player.carType.role.magnet_percent;
				total += player.carType.role.magnet_percent;

				float seed = Utils.randomInRange(0, total);
				if (seed > 0) {
					seed -= prop[0];
					if (seed < 0) {
						rid = 2;
					}
				}
				if (seed > 0) {
					seed -= prop[1];
					if (seed < 0) {
						rid = 3;
					}
				}
				if (seed > 0 && (seed - prop[2] < 0)) {
					rid = 4;
				}

				ret = usePowerItemImmediately(rid, sharp);
				break;
			}
		}
		return ret;
	}

	private void resetGameAI() {
		gameAIPlayerAttackedCount = 0;
	}

	/**
	 * With thresholds {500, 1500}, distance 600 triggers while the count is 0. After one
	 * aiPlayerTriggerAttack the next trigger needs 1500, and after two it never triggers again.
	 */
	public boolean isAIPlayerTriggerAttack(float distance) {
		if (gameAIPlayerAttackedCondition != null && gameAIPlayerAttackedCount < gameAIPlayerAttackedCondition.length
			&& distance >= gameAIPlayerAttackedCondition[gameAIPlayerAttackedCount]) {
			return true;
		}
		return false;
	}

	public void aiPlayerTriggerAttack() {
		gameAIPlayerAttackedCount++;
	}

	public void setBulletTimeEffect(boolean show, float transitionDuration) {
		setBulletTimeEffect(show, KBulletTimeFactor, transitionDuration);
	}

	public void setBulletTimeEffect(boolean show, float timeFactor, float transitionDuration) {
		renderer.setBulletTimeEffect(show, timeFactor, transitionDuration);
	}

	public boolean isBulletTimeEffect() {
		return renderer.bulletTime;
	}

	// 玩家车胎印效果开关处理
	public boolean isPlayerCarTireMarkRunning() {
		return roadEffectManager.isTireMarkRunning();
	}

	public void turnOnOffPlayerCarTireMark(boolean onOff) {
		if (onOff) {
			roadEffectManager.startTireMark(player);
		} else {
			roadEffectManager.stopTireMark();
		}
	}

	void onPlayerPickGold(int score) {
		eatGoldScore += score;
	}

	void onPlayerDriftBegin(CarInGame car) {
		Debug.logd("TAR_DRIFT", "begin and left " + fxDriftCoolDownTick);
		if (!fxDriftBegin) {
			fxDriftSound = "game_drift_1";
			doSound(fxDriftSound);

			fxDriftBegin = true;
			fxDriftCoolDownTick = -1;
		}
		if (fxDriftCoolDownTick <= 0) {
			ui.showHideDriftNotify(true, 0, -1, false);
			fxDriftCurDist = 0;
			fxDriftCurAward = -1;
			fxDriftBeginDist = car.distance;
		}
	}

	/**
	 * Stops the drift sound and starts the cooldown. Without a current drift record on the player,
	 * a meter above 70 starts a boost of length/70 s, capped at 3; a shorter meter is discarded.
	 */
	void onPlayerDriftBreak(CarInGame car) {
		fxDriftBegin = false;
		fxDriftCoolDownTick = KDriftCoolDownDuration;
		doSound(fxDriftSound, 0, 1);
		Debug.logd("TAR_DRIFT", "stop and left " + fxDriftCoolDownTick);
		fxDriftCurDist = car.distance - fxDriftBeginDist;
		if (!is_under_acc_state) {
			if (player.m_current_drift == null) {
				if (drift_length > 70) {
					float dur = Math.min(drift_length / 70f, 3.0f);
					player.startAccEffect(dur);
					is_under_acc_state = true;
					drift_start_pos = -1;// 重置喷火之前的漂移状态
					ui.showPerfectDrift(true, drift_length);
					ui.showPerfectShield(false);
				} else {
					drift_length = 0;
					drift_start_pos = -1;
				}
			}

		}
	}

	/**
	 * The meter only fills while no boost runs. Awards scan the distance table from the end, so
	 * the highest threshold reached wins, or -1 if none is reached; upgrade is only flagged when
	 * the award rises.
	 */
	void onPlayerDriftRunning(CarInGame car) {
		if (fxDriftBegin) {
			fxDriftCurDist = car.distance - fxDriftBeginDist;
			if (!is_under_acc_state) {
				if (drift_start_pos < 0) {
					drift_start_pos = car.distance;
				}
				drift_length = Math.min(car.distance - drift_start_pos, 210);
				drift_length = Math.max(0, drift_length);
			}

			int award = -1;
			boolean upgrade = false;
			for (int i = G.GAME_DRIFT_AWARD_DIST.length - 1; i >= 0; i--) {
				if (fxDriftCurDist >= G.GAME_DRIFT_AWARD_DIST[i]) {
					award = i;
					break;
				}
			}
			// UI显示能获得的奖励最高级别，徽章形式显示
			if (award > fxDriftCurAward) {
				fxDriftCurAward = award;
				upgrade = true;
			}

			ui.showHideDriftNotify(true, fxDriftCurDist, fxDriftCurAward, upgrade);
		}
	}

	/**
	 * Runs when the cooldown runs out. It records the longest drift, hides the notification and
	 * applies the same boost rule as a break, without the drift-record check.
	 */
	private void playerDriftFinish() {
		fxDriftBegin = false;
		fxDriftCoolDownTick = -1;
		if (fxDriftCurDist > fxDriftMaxDist) {
			fxDriftMaxDist = fxDriftCurDist;
		}
		ui.showHideDriftNotify(false, fxDriftCurDist, fxDriftCurAward, false);
		if (!is_under_acc_state) {
			if (drift_length > 70) {
				float dur = Math.min(drift_length / 70f, 3.0f);
				player.startAccEffect(dur);
				is_under_acc_state = true;
				drift_start_pos = -1;// 重置喷火之前的漂移状态
				ui.showPerfectDrift(true, drift_length);
				ui.showPerfectShield(false);
			} else {
				drift_length = 0;
				drift_start_pos = -1;
			}
		}

	}

	@Override
	public void onScriptEvent(ScriptProfile.Event event) {
		// Actions 0 and 1 switch AI on or off for every car. Actions 2 and 3 start or stop turbo
		// on the comma-separated indices into cars, where index 0 is the player. Actions 7 and 8
		// forward UI requests.
		if (event.action == 0) {
			for (int i = 0; i < cars.size(); i++) {
				CarInGame car = cars.get(i);
				car.enableNPCAI(true);
			}
		} else if (event.action == 1) {
			for (int i = 0; i < cars.size(); i++) {
				CarInGame car = cars.get(i);
				car.enableNPCAI(false);
			}
		} else if (event.action == 2) {
			String[] v = event.objects.split(",");
			for (int i = 0; i < v.length; i++) {
				int npcIdx = Integer.parseInt(v[i]);
				CarInGame npc = cars.get(npcIdx);
				npc.startTurboEffect(false);
			}
		} else if (event.action == 3) {
			String[] v = event.objects.split(",");
			for (int i = 0; i < v.length; i++) {
				int npcIdx = Integer.parseInt(v[i]);
				CarInGame npc = cars.get(npcIdx);
				npc.stopTurboEffect();
			}
		} else if (event.action == 7) {
			doUI(41, null);
		} else if (event.action == 8) {
			doUI(43, null);
		}
	}

	/**
	 * UI request 45 is only sent when the tour stops on its last step; idx -1 stops the tick in
	 * the race phase.
	 */
	private void pauseCameraTour() {
		if (cameraTourIdx == cameraTourProfile.size() - 1) {
			doUI(45, 3);
		}
		cameraTourIdx = -1;
	}

	private void stopCameraTour() {
		cameraByViewMode = false;
		player.enablePlayerAutoDrive(false);
		SoundManager.instance().addMuteExceptSfx("game_item_gold");
	}

	/**
	 * Steps 0 to 3 advance once each, and UI request 44 fires on step 2. At step 3 the step is
	 * reapplied each time its duration runs out, which restarts its timer.
	 */
	private void advanceCameraTour() {
		if (cameraTourIdx < 3) {
			cameraTourIdx++;
			applyCameraTour();
			if (cameraTourIdx == 2) {
				doUI(44, null);
			}
		} else if (cameraTourIdx == 3) {
			applyCameraTour();
		} else if (cameraTourIdx >= (cameraTourProfile.size() - 1)) {
			pauseCameraTour();
		}
	}

	/**
	 * Entry {0, 2.5, 0.8, 6, 3} gives FollowBack for 2.5 s with up 0.8, out 6 and right 3; entries
	 * of length 2 leave the params null so the defaults apply.
	 */
	private void applyCameraTour() {
		if (cameraTourIdx >= 0 && cameraTourIdx <= (cameraTourProfile.size() - 1)) {
			float[] profile = cameraTourProfile.get(cameraTourIdx);
			int mode = Math.round(profile[0]);
			cameraTourDuration = profile[1];
			if (profile.length > 2) {
				cameraTourParam = new float[profile.length - 2];
				for (int i = 0; i < cameraTourParam.length; i++) {
					cameraTourParam[i] = profile[i + 2];
				}
			} else {
				cameraTourParam = null;
			}
			setViewMode(mode);
			cameraTourTick = 0;
			cameraViewUpdate(0, cameraTourParam);
		}
	}

	/**
	 * TrackRandom calls itself with High or Low, which overwrites cameraViewMode. The track modes
	 * fix the camera 200 units ahead, wrapped by lap length: High at a random lateral spot 4 up,
	 * Low at the road edge on the player's side 0.5 up. FollowBehind snaps to the base profile.
	 */
	public void setViewMode(int mode) {
		cameraViewMode = mode;
		if (cameraViewMode == KViewModeTrackRandom) {
			int m = Utils.randomInRange(KViewModeTrackHigh, KViewModeTrackLow + 1);
			setViewMode(m);
		} else if (cameraViewMode == KViewModeTrackHigh) {
			cameraFixPosition = getPointAlongRoad((player.distanceAbs + 200) % roadInfo.fullDistance,
				Utils.randomInRange(-roadInfo.roadHalfWidth, roadInfo.roadHalfWidth), 4f);
		} else if (cameraViewMode == KViewModeTrackLow) {
			cameraFixPosition = getPointAlongRoad((player.distanceAbs + 200) % roadInfo.fullDistance, (player.offset < 0 ? -1f : 1f) * roadInfo.roadHalfWidth, 0.5f);
		} else if (cameraViewMode == KViewModeFollowBehind) {
			cameraFollowTargetProfile.set(cameraProfileOut, cameraProfileUp, cameraProfileAngleX);
			cameraFollowCurProfile.set(cameraFollowTargetProfile);
		}
	}

	/**
	 * params are read as [up, out or in, right or left]; the hard-coded defaults apply when they
	 * are null.
	 */
	private void cameraViewUpdate(float timeDiff, float[] param) {
		if (cameraViewMode >= KViewModeFollowBack && cameraViewMode <= KViewModeFollowSide) {
			Camera cam = camera.entity();
			cam.align(player);
			SimpleVector cp = player.getTransformedCenter();
			cam.setPosition(cp);
			if (cameraViewMode == KViewModeFollowBack) {
				if (param != null) {
					cam.moveCamera(Camera.CAMERA_MOVEUP, param[0]);
					cam.moveCamera(Camera.CAMERA_MOVEOUT, param[1]);
					cam.moveCamera(Camera.CAMERA_MOVERIGHT, param[2]);
				} else {
					cam.moveCamera(Camera.CAMERA_MOVEUP, 0.8f);
					cam.moveCamera(Camera.CAMERA_MOVEOUT, 6.0f);
					cam.moveCamera(Camera.CAMERA_MOVERIGHT, 3.0f);
				}
			} else if (cameraViewMode == KViewModeFollowFront) {
				if (param != null) {
					cam.moveCamera(Camera.CAMERA_MOVEUP, param[0]);
					cam.moveCamera(Camera.CAMERA_MOVEIN, param[1]);
					cam.moveCamera(Camera.CAMERA_MOVERIGHT, param[2]);
				} else {
					cam.moveCamera(Camera.CAMERA_MOVEUP, 0.8f);
					cam.moveCamera(Camera.CAMERA_MOVEIN, 6.0f);
					cam.moveCamera(Camera.CAMERA_MOVERIGHT, 3.0f);
				}
			} else if (cameraViewMode == KViewModeFollowSide) {
				if (param != null) {
					cam.moveCamera(Camera.CAMERA_MOVEUP, param[0]);
					cam.moveCamera(Camera.CAMERA_MOVEOUT, param[1]);
					cam.moveCamera(Camera.CAMERA_MOVELEFT, param[2]);
				} else {
					cam.moveCamera(Camera.CAMERA_MOVEUP, 0.8f);
					cam.moveCamera(Camera.CAMERA_MOVEOUT, 0.5f);
					cam.moveCamera(Camera.CAMERA_MOVELEFT, 6.0f);
				}
			}
			cam.lookAt(cp);
			cam.rotateX(cameraProfileAngleX);
		} else if (cameraViewMode == KViewModeFollowBehind) {
			Camera cam = camera.entity();
			cam.align(player);
			SimpleVector cp = player.getTransformedCenter();
			cam.setPosition(cp);
			// --------------------------------------------------
			if (!cameraFollowCurProfile.equals(cameraFollowTargetProfile)) {
				float nx = Utils.lerpSafe(cameraFollowCurProfile.x, cameraFollowTargetProfile.x, 4f * timeDiff);
				float ny = Utils.lerpSafe(cameraFollowCurProfile.y, cameraFollowTargetProfile.y, 4f * timeDiff);
				float nz = Utils.lerpSafe(cameraFollowCurProfile.z, cameraFollowTargetProfile.z, 4f * timeDiff);
				cameraFollowCurProfile.set(nx, ny, nz);
				if (cameraFollowCurProfile.distance(cameraFollowTargetProfile) <= KCameraFollowThreashold) {
					cameraFollowCurProfile.set(cameraFollowTargetProfile);
				}
			}
			cam.moveCamera(Camera.CAMERA_MOVEUP, cameraFollowCurProfile.y);
			cam.moveCamera(Camera.CAMERA_MOVEOUT, cameraFollowCurProfile.x);
			cam.lookAt(cp);
			cam.rotateX(cameraFollowCurProfile.z);
		} else if (cameraViewMode >= KViewModeTrackHigh && cameraViewMode <= KViewModeTrackLow) {
			camera.setPosition(cameraFixPosition);
			Camera cam = camera.entity();
			SimpleVector cp = player.getTransformedCenter();
			cam.lookAt(cp);
		} else if (cameraViewMode == KViewModeDriver) {
			Camera cam = camera.entity();
			SimpleVector cp = player.getTransformedCenter();
			cam.align(player);
			SimpleVector dir = cam.getDirection().normalize();
			// --------------------------------------------------
			cam.setPosition(cp);
			cam.moveCamera(Camera.CAMERA_MOVEUP, 0.1f);
			cam.moveCamera(Camera.CAMERA_MOVEIN, 1.5f);

			dir.scalarMul(3);
			SimpleVector lookat = cp.calcAdd(dir);

			cam.lookAt(lookat);
			cam.rotateX((float) Math.PI / 45f);
		}
	}

	/**
	 * Every non-null car goes into cars; only NPC and player types also join player_cars and the
	 * world. Death is cleared first.
	 */
	public boolean addCar(CarInGame newCar) {
		boolean ret = false;
		if (newCar != null) {
			newCar.setDeath(false);
			cars.add(newCar);
			ret = true;
			switch (newCar.type) {
				case CarInGame.KTypeNPC :
				case CarInGame.KTypePlayer : {
					player_cars.add(newCar);
					newCar.addToWorld(world);
				}
					break;
			}
		}
		return ret;
	}

	/**
	 * Resets the car and hands it to the passer manager; the car is not taken out of cars here.
	 */
	public void removeCar(CarInGame rCar) {
		if (rCar != null) {
			rCar.reset();
			pass_manager.preRemovePassCar(rCar);
		}
	}

	// 渲染器
	private class GameView3DRenderer implements GLSurfaceView.Renderer {
		private long time = System.currentTimeMillis();
		/**
		 * Starts at construction time, so a long delay before the first frame is cut to 0.05 s by
		 * the clamp.
		 */
		private long lastUpdate = time;
		private FrameBuffer fb = null;
		private RGBColor back = new RGBColor(0, 0, 0);
		private long profileFrameCount = 0;
		private long profileTimeStamp = lastUpdate;

		/**
		 * Bullet-time state: a transition duration of -1 means no transition, and the current
		 * factor scales each frame's step.
		 */
		private boolean bulletTime = false;
		private float bulletTimeTransitionTick = -1;
		private float bulletTimeTransitionDuration = -1;
		private float bulletTimeCurFactor = 1;
		private float bulletTimeTargetFactor = -1;

		/**
		 * Sets global jPCT options before any world is built, including the 2000 far plane and
		 * 5000 visible polygons.
		 */
		public GameView3DRenderer() {
			Config.maxPolysVisible = 5000;
			Config.farPlane = 2000;
			Config.glTransparencyMul = 0.1f;
			Config.glTransparencyOffset = 0.1f;
			Config.useVBO = false;
			Config.collideOffset = 100;
			Texture.defaultToMipmapping(false);
			Texture.defaultTo4bpp(false);
		}

		/**
		 * Needs the frame buffer made in onSurfaceChanged.
		 */
		public void rander() {
			if (world != null) {
				world.renderScene(fb);
				world.draw(fb);
				fb.display();
				Debug.logd("TAR_RENDER", "强制重绘");
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			// The old buffer is disposed before a new one of the new size replaces it.
			if (fb != null) {
				fb.dispose();
			}
			fb = new FrameBuffer(gl, w, h);
		}

		@Override
		public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {

		}

		@Override
		public void onDrawFrame(GL10 gl) {
			if (!active) // 界面未激活时不执行处理
				return;
			long now = System.currentTimeMillis();
			// Clamps the step to 0.01..0.05 s, so a 100 ms hitch counts as 0.05 and a 5 ms frame
			// as 0.01; bullet time then scales it.
			float timeDiff = Math.max(Math.min((now - lastUpdate) * 0.001f, 0.05f), 0.01f);

			if (bulletTime || bulletTimeTransitionDuration > 0) {
				tickBulletTimeAnim(timeDiff);
				timeDiff *= bulletTimeCurFactor;
			}

			if (!isPaused() && parent.isTouchTurn()) {
				// Touch steering turns by the touch value times the step times 50 each frame.
				turnCar(parent.getTouchTurnValue() * timeDiff * 50.0f);
			}
			if (!isPaused()) {
				update(fb, timeDiff);
			}

			fb.clear(back);
			if (sky != null) {
				sky.render(world, fb);
			}
			if (world != null) {
				world.renderScene(fb);
				world.draw(fb);
			}
			if (!isPaused()) {
				postUpdate(fb, timeDiff);
			}
			if (ui != null && loadDone)// 在进入地图加载阶段时不进行渲染
			{
				ui.update(timeDiff);
				ui.render(fb);
			}
			fb.display();
			// Not updated while inactive; the clamp keeps the first step after reactivation at
			// 0.05.
			lastUpdate = now;
		}

		public void reset() {
			bulletTime = false;
			bulletTimeTransitionTick = -1;
			bulletTimeTransitionDuration = -1;
			bulletTimeCurFactor = 1;
			bulletTimeTargetFactor = -1;
		}

		/**
		 * With a positive duration the factor eases over that time; otherwise it jumps straight to
		 * the target, or back to 1 when turning off.
		 */
		public void setBulletTimeEffect(boolean show, float timeFactor, float transitionDuration) {
			this.bulletTime = show;
			this.bulletTimeTargetFactor = timeFactor;
			if (transitionDuration > 0) {
				bulletTimeTransitionTick = 0;
				bulletTimeTransitionDuration = transitionDuration;
			} else {
				bulletTimeTransitionTick = -1;
				bulletTimeTransitionDuration = -1;
				bulletTimeCurFactor = this.bulletTime ? this.bulletTimeTargetFactor : 1;
			}
		}

		/**
		 * Progress is tick/duration, with 0.5 at the halfway point. Turning on eases from 1 to the
		 * target, and turning off eases from the target back to 1. The duration becomes -1 when
		 * the transition ends.
		 */
		private void tickBulletTimeAnim(float timeDiff) {
			// 因为会被消耗，负数是消耗完毕的标识
			if (bulletTimeTransitionDuration > 0) {
				bulletTimeTransitionTick += timeDiff;
				float procFactor = bulletTimeTransitionTick / bulletTimeTransitionDuration;
				if (bulletTime) {
					bulletTimeCurFactor = Utils.lerpSafe(1, bulletTimeTargetFactor, procFactor);
				} else {
					bulletTimeCurFactor = Utils.lerpSafe(bulletTimeTargetFactor, 1, procFactor);
				}
				if (bulletTimeTransitionTick >= bulletTimeTransitionDuration) {
					bulletTimeTransitionDuration = -1;
				}
			}
		}
	}

	/**
	 * Only "missile_attack" is handled and counted; other ids return false.
	 */
	public boolean onNotify(String msgId, Message msg) {
		boolean rst = false;
		if (msgId.equals("missile_attack")) {
			missile_attack_count++;
			rst = true;
		}
		return rst;
	}
}
