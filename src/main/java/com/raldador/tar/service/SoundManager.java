package com.raldador.tar.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 音效, played with a SoundPool from res/raw
 */
public class SoundManager {
	private static SoundManager instance = null;
	private Context context;
	private SoundPool pool;
	private final HashMap<String, Integer> sounds = new HashMap<String, Integer>();

	public static SoundManager instance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	/** 启动时设置一次 */
	public void init(Context c) {
		if (pool != null)
			return;
		context = c.getApplicationContext();
		pool = new SoundPool.Builder().setMaxStreams(8)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
	}

	/** Loads the sound on its first use; an unknown name plays nothing. */
	public int playSound(String name) {
		Integer id = sounds.get(name);
		if (id == null) {
			int res = context.getResources().getIdentifier(name, "raw", context.getPackageName());
			if (res == 0)
				return 0;
			id = pool.load(context, res, 1);
			sounds.put(name, id);
		}
		return pool.play(id, 1, 1, 1, 0, 1);
	}
}
