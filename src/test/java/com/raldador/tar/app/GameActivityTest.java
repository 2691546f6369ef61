/*
 * Robolectric tests that drive the race activity end to end. Each test resets the shared
 * singletons, opens the home screen and enters a level with taps. It then hands the started intent
 * to a GameActivity, whose renderer is stepped frame by frame. Race state is read and set through
 * reflection on GameView3D, the player car and the user data, and saved outcomes are checked in
 * the preferences. race or contest must run before any frames are stepped; a test that races again
 * destroys the controller and calls setUp first.
 */
package com.raldador.tar.app;

import static com.raldador.tar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a5game.common.XActionEvent;
import a5game.common.XButton;
import a5game.common.XTextureCache;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.content.Context;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.a5game.lib.A5Lib;

import com.raldador.tar.components.BuyProp;
import com.raldador.tar.components.CarInGame;
import com.raldador.tar.components.GameView3D;
import com.raldador.tar.components.GameViewUI;
import com.raldador.tar.data.G;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.data.XDReader;
import com.raldador.tar.service.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Every test runs at 800x480 landscape mdpi, where dp equal px, so the hard-coded tap coordinates
 * are screen pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameActivityTest {
	/**
	 * controller, game, view and r are rebuilt by host for each race and point into the race that
	 * is running.
	 */
	HomeActivity home;
	ActivityController<GameActivity> controller;
	GameActivity game;
	GameView3D view;
	GLSurfaceView.Renderer r;

	@Before
	public void setUp() throws Exception {
		// Clears the singletons and the scheduled motions, so user data or pay state from an
		// earlier test does not leak in.
		reset();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Any layer open over the home is closed with the same action event GameStart sends to
		// leave its first screen, so later taps reach the entry.
		if (((List<?>) get(get(home, "screen"), "layers")).size() > 0)
			home.actionPerformed(new XActionEvent(4137));
	}

	/** Opens level (from 0) from the home's entry and its shop's start, as a player does. */
	void race(int level) throws Exception {
		// The entries sit 125 px apart from x 40 and are hit 55 px in, so level 2 taps (345, 155).
		// The 700 ms gives the shop time to open before its start button is tapped.
		tapAt(home, 40 + level * 125 + 55, 155);
		play(700);
		tap(home, get(top(home), "startBtn"));
		host();
	}

	/**
	 * The contest entry opens a lobby and then the shop, so two start buttons are tapped, each
	 * after 700 ms.
	 */
	void contest() throws Exception {
		tapAt(home, 140, 335);
		play(700);
		tap(home, get(top(home), "startBtn"));
		play(700);
		tap(home, get(top(home), "startBtn"));
		host();
	}

	void host() throws Exception {
		// The intent the home started is replayed into a GameActivity, because Robolectric only
		// records it. Three frames then let the view set up.
		controller = Robolectric.buildActivity(GameActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		game = controller.get();
		view = get(game, "view");
		r = renderer(view);
		frames(r, 3);
	}

	void toRace() {
		// Each frame also runs 10 ms of main-looper time. toRace stops at 2000 frames and toResult
		// at 30000, then fails its assertion; driveTo just returns after 5000.
		for (int i = 0; i < 2000 && !view.isStatusRacing(); i++)
			frames(r, 1);
		assertTrue(view.isStatusRacing());
	}

	void toResult() {
		for (int i = 0; i < 30000 && game.result == null; i++)
			frames(r, 1);
		assertNotNull(game.result);
	}

	void driveTo(float distance) {
		for (int i = 0; i < 5000 && view.player.distance < distance; i++)
			frames(r, 1);
	}

	boolean won() throws Exception {
		// Only the low 8 bits of status decide a win; the higher bits are masked off.
		return ((int) get(view, "status") & 0xff) == 0x0b;
	}

	void touch(int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Touches land at y 240, half the height, so only x chooses the side.
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 240, 0));
	}

	/** Whether a sprite of that image is on the node. */
	boolean shows(Object node, String image) throws Exception {
		for (Object o : (List<?>) get(node, "children")) {
			// The sprite's bitmap is compared by identity with the cache's bitmap for that path,
			// and only direct children are searched.
			if (o instanceof XSprite && get(o, "bitmap") == XTextureCache.getInstance().getBitmap(image))
				return true;
		}
		return false;
	}

	/** Whether the teach hint of that step is on the race's 2D layer. */
	boolean hint(int step) throws Exception {
		return shows(get(game, "screen"), "UI/teach_" + step + ".png");
	}

	@Test
	public void aRaceOfType1RunsFromLoadingToItsSavedResult() throws Exception {
		UserDataNew u = UserDataNew.instance();
		int gold = u.getGold();
		race(1);
		GameViewUI ui = view.getUI();
		assertEquals("100", get(get(get(game, "screen"), "loading"), "text"));
		int npcs = view.cars.size() - 1;
		// The level may load either of two NPC tables; the player is the one car not counted.
		assertTrue(npcs == XDReader.create("data/stage_1a_data.xd").getRecordCount()
				|| npcs == XDReader.create("data/stage_1b_data.xd").getRecordCount());
		List<Integer> counts = new ArrayList<>();
		List<Integer> ranks = new ArrayList<>();
		for (int i = 0; i < 30000 && game.result == null; i++) {
			frames(r, 1);
			// Only changes are appended, so the list holds the countdown's phases in order rather
			// than one entry per frame.
			if (counts.isEmpty() || counts.get(counts.size() - 1) != ui.startCount)
				counts.add(ui.startCount);
			if (!ranks.contains(view.player.rank))
				ranks.add(view.player.rank);
			if (i % 500 == 0) {
				// Every 500 frames, each pair of player cars must be ordered: a car further along
				// than another must have the smaller rank value.
				for (CarInGame c : view.player_cars)
					for (CarInGame o : view.player_cars)
						assertTrue(c.distance <= o.distance || c.rank < o.rank);
			}
			if (i == 100)
				assertEquals(view.total_round, ui.raceNotifyRounds);
		}
		assertEquals(List.of(-1, 3, 2, 1, 0, -1), counts);
		assertTrue(ranks.size() > 1);
		assertEquals(view.total_round, view.player.round);
		for (CarInGame c : view.cars)
			assertTrue(c.distance > 100);

		// Stars are 4 minus the rank, floored at 0, and they select the pass bonus. Rank 1 gives 3
		// stars and 1250; rank 4 or lower gives 0 and 850.
		int star = Math.max(0, 4 - view.player.rank);
		int pass = new int[] { 850, 950, 1100, 1250 }[star];
		// Road gold is scaled by the role's gold addition and by 1.5, then truncated. For example,
		// a score of 100 with addition 0.2 gives 180.
		int collected = (int) ((int) get(view, "eatGoldScore") * (1 + view.player.carType.role.gold_addition) * 1.5f);
		assertEquals(collected + pass, game.result.gold);
		// The saved total also adds goldaddition percent of the pass bonus only, with integer
		// division. With 1250 at 10, that is 125 more.
		assertEquals(gold + collected + pass + pass * u.goldaddition / 100, u.sp.getInt("gold", 0));
		assertEquals(game.result.score, u.sp.getInt("stage_score1", 0));
		assertEquals(game.result.score, u.sp.getInt("score", 0));
		if (won()) {
			int t = u.sp.getInt("stage_time1", 0);
			// The time is saved in milliseconds. 83456 formats as 01:23:45, where the last field
			// is hundredths.
			assertEquals(game.result.time, String.format("%02d:%02d:%02d", t / 60000, t / 1000 % 60, t % 1000 / 10));
			assertEquals(star, u.sp.getInt("stage_star1", 0));
		}
		play(100);
		// Tapping each button on the result layer must finish the activity.
		for (Object c : (List<?>) get(top(game), "children")) {
			if (c instanceof XButton)
				tap(game, (XNode) c);
		}
		assertTrue(game.isFinishing());
	}

	@Test
	public void eachOtherLevelTypeEndsByItsRule() throws Exception {
		// 0: at the distance, never won
		race(0);
		toRace();
		// Setting the player 1 short of the limit lets a few frames cross it without driving the
		// whole course.
		view.player.distance = view.level.distance_limit - 1;
		toResult();
		assertFalse(won());
		// A lost level-0 run must neither flag a new record nor show the record image.
		assertFalse(game.result.newRecord || shows(top(game), "UI/result_record.png"));

		// 2: lost once the counter reaches pass_condition
		controller.destroy();
		// Each section starts over: the race activity is destroyed, then setUp resets the
		// singletons and reopens home.
		setUp();
		race(2);
		toRace();
		// The condition counter is set directly; two frames are enough for the end check to run.
		view.player.level_cond_count = view.level.pass_condition;
		frames(r, 2);
		assertTrue(view.isStatusRaceEnd());
		assertFalse(won());

		// 3: won on reaching pass_condition
		controller.destroy();
		setUp();
		race(3);
		toRace();
		view.player.level_cond_count = view.level.pass_condition;
		frames(r, 2);
		assertTrue(view.isStatusRaceEnd());
		assertTrue(won());

		// 4: at time_limit, won by star_level_3
		controller.destroy();
		setUp();
		race(4);
		toRace();
		// One short of star_level_3, with the clock 50 ms before time_limit, must end as a loss.
		view.player.level_cond_count = view.level.star_level_3 - 1;
		set(GameView3D.class, view, "timeSinceRaceStarted", view.level.time_limit * 1000L - 50);
		toResult();
		assertFalse(won());

		// 5: counts down its last 3 s, always won, pays only the gold collected
		controller.destroy();
		setUp();
		int gold = UserDataNew.instance().getGold();
		race(5);
		toRace();
		set(GameView3D.class, view, "timeSinceRaceStarted", view.level.time_limit * 1000L - 3050);
		// The clock is set 3050 ms before the limit, and after five frames the countdown must be
		// running.
		frames(r, 5);
		assertTrue((boolean) get(get(view, "countDown"), "running"));
		toResult();
		assertTrue(won());
		assertTrue(shows(top(game), "UI/result_record.png")); // its first win
		// The result gold equals eatGoldScore with no scaling, and the saved total adds exactly
		// that, with no goldaddition share.
		assertEquals((int) get(view, "eatGoldScore"), game.result.gold);
		assertEquals(gold + game.result.gold, UserDataNew.instance().sp.getInt("gold", 0));
	}

	@Test
	public void touchesSteerAndAHardTurnAtSpeedDriftsIntoABoost() throws Exception {
		race(3);
		toRace();
		// 400 frames bring the car up to speed before it steers.
		frames(r, 400);
		float offset = view.player.offset;
		// A touch at x 100, on the left half, must lower the offset and tilt the camera to a
		// positive angle.
		touch(MotionEvent.ACTION_DOWN, 100);
		frames(r, 5);
		assertTrue(view.player.offset < offset);
		assertTrue((float) get(view, "cameraTiltCurAngle") > 0);
		// The touch is held until drift_length reaches 100, at most 1000 frames, which is what
		// raises the drift notice.
		for (int i = 0; i < 1000 && (float) get(view, "drift_length") < 100; i++)
			frames(r, 1);
		assertTrue(view.getUI().driftNotify);
		touch(MotionEvent.ACTION_UP, 100);
		// After release, 40 frames let the car settle; the offset must then hold over 10 more. The
		// drift must leave a boost, a perfect-drift time and one counted condition.
		frames(r, 40);
		offset = view.player.offset;
		frames(r, 10);
		assertEquals(offset, view.player.offset, 0.001f);
		assertFalse(view.getUI().driftNotify);
		assertTrue((boolean) get(view, "is_under_acc_state"));
		assertTrue(view.getUI().perfectDriftTime > 0);
		assertEquals(1, view.player.level_cond_count);

		// A touch at x 700 is on the right half and steers the other way, so the tilt must fall
		// below 0.1.
		touch(MotionEvent.ACTION_DOWN, 700);
		frames(r, 5);
		assertTrue(view.player.offset > offset);
		assertTrue((float) get(view, "cameraTiltCurAngle") < 0.1f);
	}

	@Test
	public void levelZeroTeachesOnceAndSavesTheGuide() throws Exception {
		race(0);
		toRace();
		frames(r, 20);
		assertTrue(hint(4));
		// At 340, 1060 and 5830 the hints of steps 3, 2 and 1 are checked. In the default control
		// mode step 3 must not show, and the other two must.
		float[] at = { 340, 1060, 5830 };
		int[] step = { 3, 2, 1 };
		for (int i = 0; i < at.length; i++) {
			view.player.distance = at[i];
			frames(r, 3);
			assertEquals(step[i] != 3, hint(step[i]));
		}
		// Finishing the teaching saves guide0 as 1, so the next level-0 race leaves teach_distence
		// null.
		assertEquals(1, UserDataNew.instance().sp.getInt("guide0", 0));

		controller.destroy();
		setUp();
		race(0);
		toRace();
		assertNull(get(view, "teach_distence"));
	}

	@Test
	public void theTiltModeTeachesItsStepToo() throws Exception {
		// With control_mode set to 1 before the race, the step-3 hint must appear at distance 340.
		home.getSharedPreferences("settings", 0).edit().putInt("control_mode", 1).commit();
		race(0);
		toRace();
		view.player.distance = 340;
		frames(r, 3);
		assertTrue(hint(3));
	}

	@Test
	public void theContestDrawsAMapAndScoresItsStars() throws Exception {
		UserDataNew.instance().baiduScore = -10;
		// The contest draws its map at random, so up to 60 contests are opened until a type-1 map
		// comes up. Each draw must be one of the first five maps and never type 5.
		for (int i = 0; i < 60; i++) {
			contest();
			LevelInfo l = view.getLevelInfo();
			assertTrue(view.isTournamentGame());
			assertTrue(GameConfig.instance().maps.indexOf(l) < 5 && l.level_type != 5);
			if (l.level_type == 1)
				break;
			controller.destroy();
		}
		assertEquals(1, view.getLevelInfo().level_type);
		XDReader table = XDReader.create("data/combat_data.xd");
		assertEquals(table.getRecordCount(), view.cars.size() - 1);
		// Each NPC matches one combat_data record in order: an int, then a float that plus 6 (30 *
		// 0.2) is its maxSpeed, then a float left unchecked. Its acc is the player's accSpeed less
		// 0.003.
		for (int i = 1; i < view.cars.size(); i++) {
			Object ai = get(view.cars.get(i), "ai");
			table.readInt();
			assertEquals(table.readFloat() + 30 * 0.2f, (float) get(ai, "maxSpeed"), 0.01f);
			table.readFloat();
			assertEquals(view.player.carType.accSpeed - 0.003f, (float) get(ai, "acc"), 0.0001f);
		}
		toRace();
		view.player.distance = view.level.distance_limit - 1;
		toResult();
		int star = game.result.score;
		// baiduScore started at -10 and loses the star count, so 2 stars saves -12;
		// baiduStageScore keeps the stars themselves.
		assertEquals(-10 - star, UserDataNew.instance().sp.getInt("baiduScore", 0));
		assertEquals(star, UserDataNew.instance().sp.getInt("baiduStageScore", -1));
	}

	@Test
	public void pausingTheActivityStopsTheClockAndTheCars() throws Exception {
		race(1);
		toRace();
		frames(r, 100);
		// While the controller is paused, the race clock and the distance must stay frozen even as
		// frames keep being drawn.
		controller.pause();
		long time = view.getTimeSinceRaceStart();
		float distance = view.player.distance;
		frames(r, 50);
		assertEquals(time, view.getTimeSinceRaceStart());
		assertEquals(distance, view.player.distance, 0);
		controller.resume();
		frames(r, 50);
		assertTrue(view.player.distance > distance);
	}

	boolean played(String sound) throws Exception {
		// The raw resource is resolved by name, and the shadow SoundPool is asked whether it was
		// played at any point in this test.
		int res = game.getResources().getIdentifier(sound, "raw", game.getPackageName());
		return shadowOf((SoundPool) get(SoundManager.instance(), "pool")).wasResourcePlayed(res);
	}

	/** The nearest car ahead of the player. */
	CarInGame ahead() {
		CarInGame next = null;
		// Picks the car with the smallest distance above the player's, or null when no car is
		// ahead.
		for (CarInGame c : view.cars) {
			if (c.distance > view.player.distance && (next == null || c.distance < next.distance))
				next = c;
		}
		return next;
	}

	/**
	 * HUD button spots at 800x480: boost and missile sit on the item row, and the shield sits
	 * above the boost column.
	 */
	static final int BOOST_X = 738, MISSILE_X = 628, ITEM_Y = 418, SHIELD_Y = 308;

	@Test
	public void hudItemsTakeTheirStockWorkAndWaitOutTheirCooldown() throws Exception {
		UserDataNew u = UserDataNew.instance();
		race(1);
		toRace();
		frames(r, 200);
		int boosts = u.racing, missiles = u.missle, shields = u.shield;
		tapAt(game, BOOST_X, ITEM_Y);
		assertTrue(view.player.isGasReleasing());
		Object lines = get(get(view.player, "speedLine"), "matFrontLeft");
		float scroll = get(lines, "tx");
		frames(r, 5);
		assertTrue((float) get(lines, "tx") > scroll); // the speed lines move
		// A tap while the boost is still running spends nothing, so the stock is down by one.
		// After 520 frames the boost is over, and a tap spends a second one.
		tapAt(game, BOOST_X, ITEM_Y);
		assertEquals(boosts - 1, u.sp.getInt("racing", 0));
		frames(r, 520);
		assertFalse(view.player.isGasReleasing());
		tapAt(game, BOOST_X, ITEM_Y);
		assertEquals(boosts - 2, u.sp.getInt("racing", 0));

		// Putting car 1 50 ahead gives the missile a target; the hit must cut that car's speed to
		// 40%.
		view.cars.get(1).distance = view.player.distance + 50;
		CarInGame next = ahead();
		float speed = next.speed;
		tapAt(game, MISSILE_X, ITEM_Y);
		assertEquals(speed * 0.4f, next.speed, 0.0001f);
		// This second tap falls within the cooldown, so the stock drops by one, not two.
		tapAt(game, MISSILE_X, ITEM_Y);
		assertEquals(missiles - 1, u.sp.getInt("missle", 0));
		// only the role's bomb_unchanged chance counts a missile
		int counted = get(view, "countUseMissile");
		view.player.carType.role.bomb_unchanged = 0;
		// Setting missleStartTime to -1 clears the cooldown so usePowerItem(2) fires again. With
		// bomb_unchanged at 0 the counter stays, and with 1 it rises by one.
		view.getUI().missleStartTime = -1;
		view.usePowerItem(2);
		assertEquals(counted, (int) get(view, "countUseMissile"));
		view.player.carType.role.bomb_unchanged = 1;
		view.getUI().missleStartTime = -1;
		view.usePowerItem(2);
		assertEquals(counted + 1, (int) get(view, "countUseMissile"));

		assertEquals(0, view.mapTouchToButton(BOOST_X, SHIELD_Y));
		// startShield(false) arms the shield; the tap at that spot must spend one shield, hide the
		// shield prompt and leave no missile hit.
		view.startShield(false);
		tapAt(game, BOOST_X, SHIELD_Y);
		assertEquals(shields - 1, u.sp.getInt("shield", 0));
		assertFalse(view.getUI().shieldShown);
		assertFalse(view.player.missileHit());
	}

	@Test
	public void outOfStockTheShopOpensOverThePausedRace() throws Exception {
		UserDataNew u = UserDataNew.instance();
		race(1);
		toRace();
		// With no missiles and ample gold, the tap opens the shop as the first screen layer and
		// pauses the race.
		u.missle = 0;
		u.setGold(100000);
		tapAt(game, MISSILE_X, ITEM_Y);
		BuyProp shop = (BuyProp) ((List<?>) get(get(game, "screen"), "layers")).get(0);
		assertTrue(view.isPaused());
		int gold = u.getGold();
		A5Lib.A5Community.reports.clear();
		play(100);
		// Buying adds 10 missiles for 10 times PROP_PRICE[2], reports item(2,10) and resumes the
		// race.
		tap(game, get(shop, "sureButton"));
		assertEquals(10, u.sp.getInt("missle", 0));
		assertEquals(gold - 10 * G.PROP_PRICE[2], u.sp.getInt("gold", 0));
		assertEquals(List.of("item(2,10)"), A5Lib.A5Community.reports);
		assertFalse(view.isPaused());

		u.racing = 0;
		// setGold with the negated balance brings gold to 0, so confirming the boost purchase
		// changes nothing, and the race stays paused until cancel.
		u.setGold(-u.getGold());
		tapAt(game, BOOST_X, ITEM_Y);
		shop = (BuyProp) ((List<?>) get(get(game, "screen"), "layers")).get(0);
		play(100);
		tap(game, get(shop, "sureButton"));
		play(100);
		assertEquals(0, u.getGold());
		assertEquals(0, u.racing);
		assertTrue(view.isPaused());
		tap(game, get(shop, "cancelButton"));
		assertFalse(view.isPaused());
	}

	@Test
	public void roadGoldIsPickedUpFurtherWithAMagnetAndPaid() throws Exception {
		race(5);
		toRace();
		frames(r, 300);
		List<float[]> golds = get(view.getRoadGoldManager(), "golds");
		// The offsets of golds 0, 5 and 10 mark three lanes of road gold for the player to drive
		// along.
		float[] run = { golds.get(0)[1], golds.get(5)[1], golds.get(10)[1] };
		// Driving from 140 to 180 on the first lane collects 50. Driving 3 off the second lane
		// collects nothing, but with the magnet, 3 off the third lane still collects 50 more.
		view.player.offset = run[0];
		view.player.distance = 140;
		driveTo(180);
		assertEquals(50, (int) get(view, "eatGoldScore"));
		view.player.offset = run[1] + 3;
		driveTo(330);
		assertEquals(50, (int) get(view, "eatGoldScore"));
		view.player.doMagnet();
		view.player.offset = run[2] + 3;
		view.player.distance = 440;
		driveTo(480);
		assertEquals(100, (int) get(view, "eatGoldScore"));
		set(GameView3D.class, view, "timeSinceRaceStarted", view.level.time_limit * 1000L);
		toResult();
		assertEquals(100, game.result.gold);
	}

	@Test
	public void powerUpBoxesDoTheirItemAndTheRandomOneGoesByTheRoleWeights() throws Exception {
		race(1);
		toRace();
		frames(r, 200);
		// Placing the player at 290 in the centre and driving to 305 runs the car through a box.
		// The reward sound must play, followed by a missile, lightning or a magnet.
		view.player.distance = 290;
		view.player.offset = 0;
		driveTo(305);
		assertTrue(played("jiangli"));
		assertTrue(played("game_item_missile") || played("lightning_casted") || view.player.isMagnet());

		// A huge magnet_percent makes the random item 999 a magnet. With that zeroed and
		// bomb_percent huge, it becomes a missile that cuts the next car to 40%.
		view.player.carType.role.magnet_percent = 1e6f;
		assertTrue(view.usePowerItemImmediately(999, false));
		assertTrue(view.player.isMagnet());
		view.player.carType.role.magnet_percent = 0;
		view.player.carType.role.bomb_percent = 1e6f;
		CarInGame next = view.cars.get(1);
		next.distance = view.player.distance + 50;
		float speed = next.speed;
		view.usePowerItemImmediately(999, false);
		assertEquals(speed * 0.4f, next.speed, 0.0001f);

		speed = next.speed;
		// Item 3 plays the lightning sound and cuts the next car to 60% of its current speed. Item
		// 1 starts the boost, and after item 5 the player must not be missile-hit.
		view.usePowerItemImmediately(3, false);
		assertTrue(played("lightning_casted"));
		assertEquals(speed * 0.6f, next.speed, 0.0001f);
		view.usePowerItemImmediately(1, false);
		assertTrue(view.player.isGasReleasing());
		view.usePowerItemImmediately(5, false);
		assertFalse(view.player.missileHit());
	}

	@Test
	public void randomMissilesWarnAShieldBlocksAndOtherwiseTheyHit() throws Exception {
		race(1);
		toRace();
		frames(r, 200);
		int shields = UserDataNew.instance().shield;
		// Crossing 700 raises the missile warning: the shield prompt, hint 5 and guide1 saved. A
		// shield tap then blocks the strike, so no attack is counted.
		view.player.distance = 699.9f;
		frames(r, 10);
		assertTrue(view.getUI().shieldShown);
		assertTrue(hint(5));
		assertEquals(1, UserDataNew.instance().sp.getInt("guide1", 0));
		tapAt(game, BOOST_X, SHIELD_Y);
		assertEquals(shields - 1, UserDataNew.instance().shield);
		frames(r, 250);
		assertEquals(0, view.missile_attack_count);

		// From 1895, with no shield, frames run until the strike lands. It must leave less than
		// half the speed of the frame before and start the vibrator.
		view.player.distance = 1895;
		float speed = 0;
		for (int i = 0; i < 600 && view.missile_attack_count == 0; i++) {
			speed = view.player.speed;
			frames(r, 1);
		}
		assertEquals(1, view.missile_attack_count);
		assertTrue(view.player.speed < speed * 0.5f);
		assertTrue(shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void theLevelScriptSwitchesNpcAiAndTurboAtItsDistances() throws Exception {
		race(1);
		toRace();
		// At 160, cars 1 and 2 must be in turbo; at the later distances turbo is off. Car 3's AI
		// is off only at 1810.
		float[] at = { 160, 460, 1810, 2310 };
		for (int i = 0; i < at.length; i++) {
			view.player.distance = at[i];
			frames(r, 2);
			assertEquals(i == 0, (boolean) get(view.cars.get(1), "turbo"));
			assertEquals(i == 0, (boolean) get(view.cars.get(2), "turbo"));
			assertEquals(i != 2, (boolean) get(view.cars.get(3), "aiEnabled"));
		}
	}
}
