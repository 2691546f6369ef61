// Stand-in for the A5 platform SDK (sign-in, billing, sharing, community reports), which the game
// does not have. Orders always answer unpaid; reports are kept in memory.
package com.a5game.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class A5Lib {

	public interface PayListener {
		void onPayResult(int index, boolean paid);
	}

	public static void pay(Activity activity, final int index, final PayListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onPayResult(index, false));
	}

	/** The platform's exit: closes the game. */
	public static void exit(Activity activity) {
		activity.finish();
	}

	public static void moreGame(Activity activity) {
		Toast.makeText(activity, "更多游戏", Toast.LENGTH_SHORT).show();
	}

	public static void share(Activity activity, String text, String image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	public static class A5Community {
		public static final List<String> reports = new ArrayList<>();

		public static void reportEmigrated(String text, int type, boolean now) {
			reports.add(text);
		}
	}
}
