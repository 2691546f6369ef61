package com.raldador.tar.service;

import android.media.MediaPlayer;

/**
 * 背景音乐: res/raw/music_<track>, looped with a MediaPlayer (needs Utils.init)
 */
public class MusicManager {
	private static MediaPlayer player;
	private static float volume = 1;

	/** Replaces the playing track; a missing track plays nothing. */
	public static synchronized void start(int track) {
		stop();
		if (Utils.context == null)
			return;
		int res = Utils.context.getResources().getIdentifier("music_" + track, "raw", Utils.context.getPackageName());
		if (res == 0)
			return;
		player = MediaPlayer.create(Utils.context, res); // null when it cannot be prepared
		if (player == null)
			return;
		player.setLooping(true);
		player.setVolume(volume, volume);
		player.start();
	}

	/** 0..1, kept for the next track too */
	public static synchronized void setVolume(float v) {
		volume = v;
		if (player != null)
			player.setVolume(v, v);
	}

	public static synchronized void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
