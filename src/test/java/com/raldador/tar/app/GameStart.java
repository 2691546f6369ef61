package com.raldador.tar.app;

import static org.robolectric.Shadows.shadowOf;

import a5game.common.XActionEvent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's start under Robolectric (the host): launches HomeActivity at 800x480, plays a few
 * seconds, and writes what the screen shows to a PNG.
 *   mvn -B test -Dtest=GameStart [-Dscreen=NAME] [-Dpng=FILE]
 * NAME: daily (the first launch, default), home, levelN (N from 1), contest, gift, allstar, coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

	static void play(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void start() throws Exception {
		String screen = System.getProperty("screen", "daily");
		String png = System.getProperty("png", "target/" + screen + ".png");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		play(1000);
		if (!screen.equals("daily")) {
			home.actionPerformed(new XActionEvent(4137));
			int command = screen.startsWith("level") ? HomeActivity.CMD_LEVEL + Integer.parseInt(screen.substring(5)) - 1
					: screen.equals("contest") ? HomeActivity.CMD_CONTEST : screen.equals("gift") ? HomeActivity.CMD_GIFT
					: screen.equals("allstar") ? HomeActivity.CMD_ALLSTAR : screen.equals("coins") ? 4115 : 0;
			home.actionPerformed(new XActionEvent(command));
			play(2000);
		}
		Bitmap shot = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		home.getWindow().getDecorView().draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("GameStart: " + screen + " -> " + png);
	}
}
