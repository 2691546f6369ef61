/*
 * Checks the payment layer directly with a plain Activity: orders and their results,
 * first-purchase marks and how they are saved, the other platform type, the cheat-tool check,
 * platform texts, exit and more-game calls, and server logging. Results arrive through callback
 * only when idle() runs the main looper, so each check on results follows an idle(). Orders fail
 * until paid() is called.
 */
package com.raldador.tar.pay;

import static com.raldador.tar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.a5game.lib.A5Lib;
import com.raldador.tar.c.ab;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.Debug;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RaldadorPayTest {
	Activity activity;
	/**
	 * Each callback appends "paid n;" or "failed n;", so one string shows both the outcomes and
	 * their order.
	 */
	StringBuilder results = new StringBuilder();
	RaldaDorPayCallback callback = new RaldaDorPayCallback() {
		public void onSuccess(int index) { results.append("paid " + index + ";"); }
		public void onFaild(int index) { results.append("failed " + index + ";"); }
	};

	/**
	 * Runs whatever is queued on the main looper. Pay results, toasts and exit only take effect
	 * then.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() throws Exception {
		reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserDataNew.init(activity);
		GameConfig.init(activity);
	}

	@Test
	public void orderIsRefusedUnpaidThenPaidMarksFirstPurchaseOnce() throws Exception {
		RaldadorPay pay = RaldadorPay.getInstance();
		// With no activity set, the order is refused at once. While order 4 is pending, a second
		// order is refused too.
		assertFalse(pay.pay(4, callback));
		pay.setActivity(activity);
		assertTrue(pay.pay(4, callback));
		assertFalse(pay.pay(1, callback));
		idle();
		// Before paid(), the pending order reports failure and shows the failure toast.
		assertEquals("failed 4;", results.toString());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		int gold = UserDataNew.instance().getGold();
		paid();
		ab.a().X = 1; ab.a().V = 2; ab.a().W = 3;
		assertTrue(pay.pay(4, callback));
		idle();
		assertEquals("failed 4;paid 4;", results.toString());
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(15, ab.a().ad[5]);
		assertEquals(0, ab.a().ad[6]);
		// The first success sets bFirstBuys[0] and adds i.b[0] to the gold, once.
		assertTrue(UserDataNew.instance().bFirstBuys[0]);
		int bonus = gold + com.raldador.tar.g.a.i.b[0];
		assertEquals(bonus, UserDataNew.instance().getGold());

		ab.a().X = 9;
		// An order made while order 5 is pending is refused. Once idle delivers order 5, order 4
		// goes through.
		assertTrue(pay.pay(5, callback));
		assertTrue(pay.pay(4, callback) == false);
		idle();
		assertTrue(pay.pay(4, callback));
		idle();
		assertEquals(15, ab.a().ad[5]);
		assertEquals(23, ab.a().ad[6]);
		// Neither later success changes the gold, so the bonus is not added a second time.
		assertEquals(bonus, UserDataNew.instance().getGold());

		// saved: a new load reads the marks back
		set(UserDataNew.class, null, "instance", null);
		set(ab.class, null, "instance", null);
		assertEquals(23, ab.a().ad[6]);
		assertTrue(ab.a().L[0]);
		assertEquals(bonus, UserDataNew.instance().getGold());
	}

	@Test
	public void mmOrderGoesToTheSmsStandInAndFailsAtOnceOutsideItsCodes() {
		// PAY_TYPE is static and is set before getInstance, so the instance follows the other
		// platform type, which reports no exit.
		RaldadorPay.PAY_TYPE = RaldadorPay.MM_PAY;
		RaldadorPay pay = RaldadorPay.getInstance();
		pay.setActivity(activity);
		assertFalse(pay.hasExit());
		assertTrue(pay.pay(2, callback));
		idle();
		assertEquals("failed 2;", results.toString());

		MMPay mm = new MMPay();
		results.setLength(0);
		// MMPay without an activity reports failure synchronously, before any idle.
		mm.pay(0, callback);
		assertEquals("failed 0;", results.toString());
		mm.setActivity(activity);
		idle();
		// Index 6 also fails at once, even with an activity set.
		mm.pay(6, callback);
		assertEquals("failed 0;failed 6;", results.toString());
	}

	@Test
	public void checkCrackAppNamesAnInstalledCheatTool() {
		RaldadorPay pay = RaldadorPay.getInstance();
		pay.setActivity(activity);
		// With nothing matching installed, the check returns null. Afterwards it returns the
		// tool's label, not its package name.
		assertNull(pay.checkCrackApp());
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.huluxia.gametools";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.nonLocalizedLabel = "Cheat Tool";
		shadowOf(activity.getPackageManager()).installPackage(pi);
		assertEquals("Cheat Tool", pay.checkCrackApp());
	}

	@Test
	public void textsComeFromThePlatformAndTheStrings() {
		RaldadorPay pay = RaldadorPay.getInstance();
		// The about text already holds this digit string before an activity is set. Once one is
		// set, it matches a new A5Pay's text.
		assertTrue(pay.getAbout().contains("4000000000"));
		pay.setActivity(activity);
		assertEquals(new A5Pay().getAbout(), pay.getAbout());
		assertEquals("1001", pay.getGameID());
		// The download URL is the client_download_url string with the game id appended. The shared
		// text joins shared_text, the id and that URL.
		String url = activity.getString(com.raldador.tar.R.string.client_download_url) + "1001";
		assertEquals(url, pay.getDownloadURL());
		assertEquals(activity.getString(com.raldador.tar.R.string.shared_text) + "1001" + url, pay.getSharedText());
		assertEquals(1, pay.getVersionCode());
	}

	@Test
	public void exitAndMoreGameReachThePlatformOnceUntilHandled() {
		RaldadorPay pay = RaldadorPay.getInstance();
		pay.setActivity(activity);
		// Two calls before idle give one toast, because a call made while one is pending is
		// dropped. A call after idle shows a toast again.
		pay.moreGame();
		pay.moreGame();
		idle();
		assertEquals(1, ShadowToast.shownToastCount());
		pay.moreGame();
		idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(pay.hasExit());
		// exit finishes the activity once the looper runs.
		pay.exit();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logToServerReportsOnlyOnTheA5Platform() {
		// reports is static, so it is cleared first. Only the call made before PAY_TYPE is
		// switched to MM_PAY is recorded.
		A5Lib.A5Community.reports.clear();
		Debug.logToServer("item(2,10)");
		RaldadorPay.PAY_TYPE = RaldadorPay.MM_PAY;
		Debug.logToServer("item(5,1)");
		assertEquals("[item(2,10)]", A5Lib.A5Community.reports.toString());
	}
}
