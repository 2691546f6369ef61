package com.raldador.tar.components;

import android.os.Message;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.data.XDReader;
import com.raldador.tools.NotificationCenter;

/**
 * 随机导弹: the missiles of the level's table, one at each record's distance. A warning first
 * (with the shield button, and the shield teach the first time ever), then after 2 s the hit,
 * which a shield takes.
 */
public class RandomMissileManager {
	private static final float KWarnTime = 2f;
	private float[] distances = new float[0];
	private int next = 0;
	private float warn = -1;

	public RandomMissileManager(String table) {
		XDReader r = XDReader.create(table);
		if (r != null) {
			distances = new float[r.getRecordCount()];
			for (int i = 0; i < distances.length; i++)
				distances[i] = r.readFloat();
		}
	}

	public void update(float dt, CarInGame player, GameView3D view) {
		if (warn < 0) {
			if (next < distances.length && player.distance >= distances[next]) {
				warn = KWarnTime;
				view.startShield(false);
				UserDataNew user = UserDataNew.instance();
				if (user.guides[1] == 0) {
					user.guides[1] = 1;
					user.saveGuide(true);
					view.addShieldTeach();
				}
			}
			return;
		}
		warn -= dt;
		if (warn <= 0) {
			warn = -1;
			next++;
			if (player.missileHit()) {
				view.doVibrate(300L);
				NotificationCenter.sharedNotificationCenter().postNotify("missile_attack", new Message());
			}
			view.stopShield();
		}
	}
}
