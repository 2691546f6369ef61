package com.raldador.tar.app;

import static com.raldador.tar.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import a5game.common.XActionEvent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;

import java.io.FileOutputStream;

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
 *   mvn -B test -Dtest=GameStart -Drace=N|contest [-Dpng=FILE]
 * races level N (from 1) or the contest from the home, as the GL host drives it, and prints the
 * result the game shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

	@Test
	public void start() throws Exception {
		String race = System.getProperty("race");
		String screen = System.getProperty("screen", race != null ? "race" : "daily");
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
		Activity shown = home;
		if (race != null) {
			// the entry, then the START of each screen it opens (the contest's lobby, then the shop)
			boolean contest = race.equals("contest");
			home.actionPerformed(new XActionEvent(contest ? HomeActivity.CMD_CONTEST : HomeActivity.CMD_LEVEL + Integer.parseInt(race) - 1));
			for (int starts = contest ? 2 : 1; starts > 0; starts--) {
				play(700);
				tap(home, get(top(home), "startBtn"));
			}
			GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
			GLSurfaceView.Renderer r = renderer(get(game, "view"));
			for (int i = 0; i < 40000 && game.result == null; i++)
				frames(r, 1);
			play(1000);
			System.out.println("GameStart: race " + race + " result " + game.result);
			shown = game;
		}
		Bitmap shot = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		shown.getWindow().getDecorView().draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("GameStart: " + screen + " -> " + png);
	}
}
