/*
 * Checks the rules under the screens and the race without any screen. It covers which coin pack
 * covers a shortfall, how car and role attributes copy and combine, how an NPC's speed is clamped
 * from combat data, the status-mask and random helpers, and delivery by the notification center.
 * setUp initialises Utils and GameConfig with the Robolectric application before each test.
 */
package com.raldador.tar.data;

import static org.junit.Assert.*;

import android.os.Message;

import com.raldador.tar.ai.AIControlSpeed;
import com.raldador.tar.service.Utils;
import com.raldador.tar.xui.components.BuyCoinsLayer;
import com.raldador.tools.NotificationCenter;
import com.raldador.tools.NotifyInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens and the race rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Before
	public void setUp() {
		Utils.init(RuntimeEnvironment.getApplication());
		GameConfig.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theCoinPackCoversTheShortfallOrIsTheLargest() {
		// moneyID returns the smallest pack index whose coins cover the amount, and the bound is
		// inclusive: exactly COIN_PACK[0] still gives 0, one coin more gives 1, and 700000, above
		// every pack, gives the last index.
		assertEquals(0, BuyCoinsLayer.moneyID(1));
		assertEquals(0, BuyCoinsLayer.moneyID(G.COIN_PACK[0]));
		assertEquals(1, BuyCoinsLayer.moneyID(G.COIN_PACK[0] + 1));
		assertEquals(G.COIN_PACK.length - 1, BuyCoinsLayer.moneyID(700000));
	}

	@Test
	public void carsAndRolesAreCopiedWithTheirLevel() {
		CarInfo car = GameConfig.instance().carTypes.get(2);
		// Level 3 adds speedAddition twice, so level 1 is the base car and each level above adds
		// one step.
		CarInfo up = car.cloneWithLevel(3);
		assertEquals(car.maxSpeed + 2 * car.speedAddition, up.maxSpeed, 0.001f);
		up.margeRoleAttrib(RoleConfig.instance().getRoleAttr(0, 2));
		// Merging a role into the copy leaves the original car's role at 0 gold addition, so the
		// copy's role must not be shared with it.
		assertEquals(0, car.role.gold_addition, 0);
		assertEquals(0.2f, up.role.gold_addition, 0.001f);

		AttributeExt a = RoleConfig.instance().getRoleAttr(1, 1);
		// Adding null changes nothing, and adding the same role level again doubles 0.2 to 0.4. A
		// later lookup still reads 0.2, so the sum must stay in a alone.
		a.add(null);
		a.add(RoleConfig.instance().getRoleAttr(1, 1));
		assertEquals(0.4f, a.bomb_unchanged, 0.001f);
		assertEquals(0.2f, RoleConfig.instance().getRoleAttr(1, 1).bomb_unchanged, 0.001f);
		// Lookups out of range return null: level 3 for role 1, and a role index equal to the
		// number of roles.
		assertNull(RoleConfig.instance().getRoleAttr(1, 3));
		assertNull(RoleConfig.instance().getRoleAttr(RoleConfig.instance().roleInfos.size(), 1));
	}

	@Test
	public void npcSpeedFollowsItsTopSpeedAndThePlayersGap() {
		XDReader r = XDReader.create("data/combat_data.xd");
		AIControlSpeed ai = new AIControlSpeed(r);
		// The constructor consumed the first reader, so a second one reads the file again from its
		// start: an int, then the stored top speed (divided here by 3600), then the acceleration.
		r = XDReader.create("data/combat_data.xd");
		r.readInt();
		float top = r.readFloat() / 3600f, acc = r.readFloat();
		// From speed 0, a step of 1 gives just the acceleration, and near the top it clamps at
		// top. With a step of 100, a gap of -200 lets the speed reach 1.1 times top and a gap of
		// 200 holds it at 0.9 times top.
		assertEquals(acc, ai.updateSpeed(1, 0, 0), 1e-6f);
		assertEquals(top, ai.updateSpeed(1, top * 0.99f, 0), 1e-6f);
		assertEquals(top * 1.1f, ai.updateSpeed(100, 0, -200), 1e-6f);
		assertEquals(top * 0.9f, ai.updateSpeed(100, top, 200), 1e-6f);
		ai.upAI(100);
		// After upAI(100), the cap at zero gap rises by 20/3600.
		assertEquals(top + 20 / 3600f, ai.updateSpeed(100, 0, 0), 1e-6f);
		// A missing file gives null rather than an exception.
		assertNull(XDReader.create("data/none.xd"));
	}

	@Test
	public void statusMasksAndRandomRanges() {
		int status = 0x0407;
		// 0x0407 masked by 0xff00 is 0x0400. It equals 0x0400, is beyond 0x0300 but not 0x0500,
		// and setStatus swaps in 0x0500 while keeping the low byte 07.
		assertTrue(Utils.isStatus(status, 0x0400, 0xff00));
		assertTrue(Utils.isBeyondStatus(status, 0x0300, 0xff00));
		assertFalse(Utils.isBeyondStatus(status, 0x0500, 0xff00));
		assertEquals(0x0507, Utils.setStatus(status, 0x0500, 0xff00));
		for (int i = 0; i < 100; i++) {
			// The upper bound is excluded, so only 0 to 4 come back.
			int v = Utils.randomInRange(0, 5);
			assertTrue(v >= 0 && v < 5);
		}
		// lerpSafe clamps its last argument to 0..1, so 2 gives the end value and -1 gives the
		// start.
		assertEquals(1f, Utils.lerpSafe(0, 1, 2), 0);
		assertEquals(0f, Utils.lerpSafe(0, 1, -1), 0);
	}

	@Test
	public void notificationsReachTheirReceiversUntilUnregistered() {
		List<String> got = new ArrayList<>();
		NotifyInterface n = (id, msg) -> got.add(id);
		NotificationCenter c = NotificationCenter.sharedNotificationCenter();
		c.regNotify("missile_attack", n);
		// Registering the same receiver twice still delivers once. Other ids never reach it, and
		// after unregistering nothing more arrives.
		c.regNotify("missile_attack", n);
		c.postNotify("missile_attack", new Message());
		c.postNotify("other", new Message());
		c.unRegNotify("missile_attack", n);
		c.postNotify("missile_attack", new Message());
		assertEquals(List.of("missile_attack"), got);
	}
}
