/*
 * Drives the home screen end to end under Robolectric: each test launches HomeActivity, taps
 * buttons or screen points, plays the screen forward, and checks both the UserDataNew singleton in
 * memory and what it has written to its SharedPreferences. The screen on top is reached through
 * top(home), and a screen's private fields are read by name through get, so renaming such a field
 * breaks these tests. Purchases are first tried before paid(), where the order is expected to be
 * refused and nothing granted, then tried again after it. reset runs before each test because the
 * user data and payment objects are reached as static instances.
 */
package com.raldador.tar.app;

import static com.raldador.tar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a5game.common.XActionEvent;
import a5game.motion.XNode;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.raldador.tar.data.G;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.xui.components.BaiduVsMain1;
import com.raldador.tar.xui.components.BuyCoinsLayer;
import com.raldador.tar.xui.components.DailyViewUI;
import com.raldador.tar.xui.components.GiftBagAllStarLayer;
import com.raldador.tar.xui.components.GiftBagLayer;
import com.raldador.tar.xui.components.PlusShow;
import com.raldador.tar.xui.components.PreRechargeUI;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The qualifiers give an 800 by 480 landscape screen at mdpi, where one dp is one pixel, so the
 * fixed tapAt points below, such as the lobby at 140, 335 and the gold button at 743, 22, land on
 * the same spots on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HomeActivityTest {
	/**
	 * Set by each launch. A second launch in one test replaces it with the new activity, and the
	 * tap helpers are given it to reach the current screen.
	 */
	HomeActivity home;

	@Before
	public void setUp() throws Exception {
		reset();
	}

	/**
	 * Builds, creates, starts and resumes a fresh HomeActivity, then plays it forward by 700 so
	 * the opening motions settle before the test touches it. Calling it again in one test acts as
	 * a restart over the same saved preferences.
	 */
	HomeActivity launch() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		play(700);
		return home;
	}

	/** Launches with today's reward already taken. */
	HomeActivity launchHome() {
		launch();
		// XActionEvent(int) leaves the source null, so this goes straight to the activity's
		// handler rather than through a button press.
		home.actionPerformed(new XActionEvent(4137));
		return home;
	}

	UserDataNew user() {
		return UserDataNew.instance();
	}

	/**
	 * Reads the value as written to the preferences, or -1 when the key is absent. A check through
	 * saved therefore proves the change was stored, not only held in the fields of user().
	 */
	int saved(String key) {
		return user().sp.getInt(key, -1);
	}

	@Test
	public void dailyRewardIsCreditedOnceADayAndTheNextDayShowsTheNext() throws Exception {
		launch();
		DailyViewUI daily = (DailyViewUI) top(home);
		assertEquals(0, (int) get(daily, "day"));
		int gold = user().getGold();
		tap(home, get(daily, "obtainButton"));
		play(300);
		// obtainButton alone credits nothing. The gold arrives only after tanchuBtn and the
		// closing motion, 1200 in all for day 0.
		assertEquals(gold, user().getGold());
		tap(home, get(daily, "tanchuBtn"));
		play(3000);
		assertNull(top(home));
		assertEquals(gold + 1200, user().getGold());
		assertEquals(gold + 1200, saved("gold"));

		launch();
		assertNull(top(home));
		// the next day: the reward was taken the day before
		android.content.SharedPreferences sp = home.getSharedPreferences("daily", 0);
		// Lowering the stored value by one is enough for the next launch to count as a new day.
		// commit writes synchronously, so the launch that follows reads the changed value.
		sp.edit().putLong("last", sp.getLong("last", 0) - 1).commit();
		int missiles = user().missle;
		launch();
		daily = (DailyViewUI) top(home);
		assertEquals(1, (int) get(daily, "day"));
		tap(home, get(daily, "obtainButton"));
		play(3000);
		assertNull(top(home));
		assertEquals(missiles + 3, saved("missle"));
	}

	@Test
	public void contestLobbyBuysPropsOrdersGoldRulesStartsAndGoesBack() throws Exception {
		launchHome();
		tapAt(home, 140, 335);
		BaiduVsMain1 lobby = (BaiduVsMain1) top(home);
		play(700);
		int gold = user().getGold(), missiles = user().missle, boosts = user().racing, shields = user().shield;
		tap(home, get(lobby, "daoBtn"));
		tap(home, get(lobby, "jisuBtn"));
		tap(home, get(lobby, "hudunBtn"));
		assertEquals(missiles + 1, saved("missle"));
		assertEquals(boosts + 1, saved("racing"));
		assertEquals(shields + 1, saved("shield"));
		// From the shortfall case below, daoBtn costs PROP_PRICE[2], and the level shop shows that
		// hudunBtn costs PROP_PRICE[5], which leaves PROP_PRICE[1] for jisuBtn.
		assertEquals(gold - G.PROP_PRICE[1] - G.PROP_PRICE[2] - G.PROP_PRICE[5], saved("gold"));
		List<?> children = get(lobby, "children");
		assertTrue(children.stream().anyMatch(c -> c instanceof PlusShow));
		play(100);
		assertEquals("" + user().getGold(), get(get(lobby, "goldNumLabel"), "text"));

		// short of gold: the pack that covers it is ordered, the missile comes only when paid
		user().setGold(100 - user().getGold());
		tap(home, get(lobby, "daoBtn"));
		play(100);
		// The ordered pack comes from the shortfall, PROP_PRICE[2] minus 100, through moneyID,
		// which picks the smallest pack that covers it. Until the order is paid, the missile count
		// and the 100 gold stay as they were.
		assertEquals(BuyCoinsLayer.moneyID(G.PROP_PRICE[2] - 100), user().realMoneyId);
		assertEquals(missiles + 1, user().missle);
		assertEquals(100, user().getGold());
		paid();
		// The first order was refused before paid(), so the missile is tapped again. The total
		// then holds pack 0, which the test expects to cover the shortfall, minus the missile's
		// price.
		tap(home, get(lobby, "daoBtn"));
		play(100);
		assertEquals(missiles + 2, saved("missle"));
		assertEquals(100 + G.COIN_PACK[0] - G.PROP_PRICE[2], saved("gold"));

		tap(home, get(lobby, "guizeBtn"));
		XNode rules = get(lobby, "ruleLayer");
		assertNotNull(rules);
		// A point below the screen centre (400, 240) closes the rules layer, and the lobby's field
		// reads null afterwards.
		tapAt(home, 400, 240 + 170 - 32);
		assertNull(get(lobby, "ruleLayer"));

		tap(home, get(lobby, "startBtn"));
		// Starting from the lobby records level 1000 and opens the pre-race shop with index 2. Its
		// back button returns to this same lobby object, and the lobby's back button leaves no
		// screen on top.
		assertEquals(1000, user().lastPlayedLevel);
		PreRechargeUI shop = (PreRechargeUI) top(home);
		assertEquals(2, (int) get(shop, "index"));
		play(700);
		tap(home, get(shop, "backButton"));
		assertSame(lobby, top(home));
		play(700);
		tap(home, get(lobby, "backButton"));
		assertNull(top(home));
	}

	@Test
	public void levelEntryOpensThePreRaceShopThatBuysAndGoesBack() throws Exception {
		launchHome();
		// This point records level 1 and opens the shop with index 1, where a shield is bought for
		// PROP_PRICE[5].
		tapAt(home, 40 + 125 + 55, 155);
		assertEquals(1, user().lastPlayedLevel);
		PreRechargeUI shop = (PreRechargeUI) top(home);
		assertEquals(1, (int) get(shop, "index"));
		play(700);
		int gold = user().getGold(), shields = user().shield;
		tap(home, get(shop, "hudunBtn"));
		assertEquals(shields + 1, saved("shield"));
		assertEquals(gold - G.PROP_PRICE[5], saved("gold"));
		tap(home, get(shop, "backButton"));
		assertNull(top(home));
	}

	@Test
	public void carGiftBagOrdersTheShortfallThenUnlocksTheCar() throws Exception {
		launchHome();
		tapAt(home, 400, 335);
		GiftBagLayer bag = (GiftBagLayer) top(home);
		assertEquals(1, (int) get(bag, "carID"));
		play(400);
		tap(home, get(bag, "kefuBtn"));
		// The text shown in kefuLayer is the platform's about text split at each newline, one
		// entry per line.
		assertArrayEquals(RaldadorPay.getInstance().getAbout().split("\n"), get(get(bag, "kefuLayer"), "lines"));
		tapAt(home, 400, 240 + 130 - 32);
		assertNull(get(bag, "kefuLayer"));

		// cost is what the bag charges. The expected total assumes the starting gold is below it,
		// so cost - gold is the shortfall handed to giftMoneyID.
		int gold = user().getGold(), cost = 30000;
		tap(home, get(bag, "getButton"));
		play(100);
		// Unpaid, the order uses pay id 1001, and the bag stays open with car 1 still locked.
		assertEquals(1001, user().layerPayId);
		assertEquals(0, user().carInfos[1].unlocked);
		assertSame(bag, top(home));
		paid();
		tap(home, get(bag, "getButton"));
		play(100);
		assertNull(top(home));
		assertEquals(1, user().sp.getInt("car_unlocked1", 0));
		assertEquals(1, saved("carIndex"));
		// Once paid, the gold is the old gold plus the pack picked for the shortfall plus the
		// bag's 20000, minus 30000. For example, with 10000 gold the pack comes from
		// giftMoneyID(20000).
		assertEquals(gold + G.COIN_PACK[BuyCoinsLayer.giftMoneyID(cost - gold)] + 20000 - cost, saved("gold"));

		// With 100000 added, the bag for car 2 is bought at once: it charges 60000 and gives 20000
		// gold and ten missiles.
		user().setGold(100000);
		int missiles = user().missle;
		tapAt(home, 400, 335);
		bag = (GiftBagLayer) top(home);
		assertEquals(2, (int) get(bag, "carID"));
		gold = user().getGold();
		play(400);
		tap(home, get(bag, "getButton"));
		assertEquals(2, saved("carIndex"));
		assertEquals(gold + 20000 - 60000, saved("gold"));
		assertEquals(missiles + 10, saved("missle"));

		// A third bag opens after car 2. The test closes it through exitButton without checking
		// its type.
		tapAt(home, 400, 335);
		play(400);
		tap(home, get(top(home), "exitButton"));
		assertNull(top(home));
	}

	@Test
	public void allStarGiftUnlocksEveryRoleOnlyWhenPaidAndFadesOut() throws Exception {
		launchHome();
		tapAt(home, 660, 335);
		GiftBagAllStarLayer gift = (GiftBagAllStarLayer) top(home);
		play(600);
		tap(home, get(gift, "getButton"));
		play(100);
		assertEquals(0, user().roleInfos[5].unlocked);
		// paid() is taken after the refused tap, so only the order placed after it is in ordered,
		// matching G.ALL_STAR_PAY_ID.
		PaidPay paid = paid();
		tap(home, get(gift, "getButton"));
		play(100);
		assertEquals(Arrays.asList(G.ALL_STAR_PAY_ID), paid.ordered);
		for (int i = 0; i < user().roleInfos.length; i++)
			assertEquals(1, user().sp.getInt("role_unlocked" + i, 0));
		tap(home, get(gift, "exitButton"));
		// Exit starts a fade. The layer stays on top until play(400) lets it finish.
		assertSame(gift, top(home));
		play(400);
		assertNull(top(home));
	}

	@Test
	public void buyGoldOrdersEachPackAndCreditsItWhenPaid() throws Exception {
		launchHome();
		tapAt(home, 743, 22);
		BuyCoinsLayer coins = (BuyCoinsLayer) top(home);
		int gold = user().getGold();
		XNode[] packs = get(coins, "packButtons");
		tap(home, packs[2]);
		play(100);
		assertEquals(gold, user().getGold());
		// The tap made before paid() credits nothing. After paid(), every pack is tapped in index
		// order and credited.
		PaidPay paid = paid();
		int sum = 0;
		for (int i = 0; i < packs.length; i++) {
			tap(home, packs[i]);
			play(100);
			sum += G.COIN_PACK[i];
		}
		// Six packs, indexes 0 to 5, are expected, each ordered once in the order tapped.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), paid.ordered);
		// pack 3 is the first purchase over 10 yuan: its bonus comes once
		assertEquals(gold + sum + com.raldador.tar.g.a.i.b[0], saved("gold"));
	}

	@Test
	public void aCheatToolIsNamedAndTheGameCloses() {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.xxAssistant";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.nonLocalizedLabel = "Hack Tool";
		// The package is installed before launch. The check runs during setup, so no play is
		// needed before the toast with the label and the finishing activity are checked.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Hack Tool"));
		assertTrue(home.isFinishing());
	}
}
