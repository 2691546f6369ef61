package com.raldador.tar.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 音效, played with a SoundPool from res/raw. A sound played again stops its last stream first,
 * except the names given to addMuteExceptSfx (those may overlap). The engine is a looping
 * "engine" sound whose rate follows the speed. Callable from the GL thread.
 */
public class SoundManager {
	private static SoundManager instance = null;
	private Context context;
	private SoundPool pool;
	private final HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	private final HashMap<String, Integer> streams = new HashMap<String, Integer>(); // 最后一次播放的流
	private final HashSet<String> muteExcept = new HashSet<String>();
	private final HashSet<Integer> pending = new HashSet<Integer>(); // 载入完成后再播放
	private int engineStream;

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
		pool.setOnLoadCompleteListener((p, sampleId, status) -> {
			synchronized (this) {
				if (pending.remove(sampleId) && status == 0)
					p.play(sampleId, 1, 1, 1, 0, 1);
			}
		});
	}

	/** Loads the sound on its first use; an unknown name plays nothing. */
	public synchronized int playSound(String name) {
		int id = sample(name);
		if (id == 0)
			return 0;
		if (!muteExcept.contains(name))
			stopSound(name);
		int stream = pool.play(id, 1, 1, 1, 0, 1);
		if (stream == 0)
			pending.add(id); // 还没载入完
		else
			streams.put(name, stream);
		return stream;
	}

	/** Stops the last stream of that sound. */
	public synchronized void stopSound(String name) {
		Integer s = streams.remove(name);
		if (s != null)
			pool.stop(s);
	}

	/** The sound may then play over its earlier streams. */
	public synchronized void addMuteExceptSfx(String name) {
		muteExcept.add(name);
	}

	/** Starts the engine loop if needed; its rate goes from 0.5 at rest to 2 at 300 km/h. */
	public synchronized void playForEngine(float kmh) {
		float rate = Math.max(0.5f, Math.min(2f, 0.5f + kmh / 200f));
		if (engineStream != 0) {
			pool.setRate(engineStream, rate);
			return;
		}
		int id = sample("engine");
		if (id != 0)
			engineStream = pool.play(id, 0.6f, 0.6f, 2, -1, rate); // 0 until loaded: retried next call
	}

	public synchronized void stopEngine() {
		if (engineStream != 0)
			pool.stop(engineStream);
		engineStream = 0;
	}

	// sample id, loading it on first use; 0 when unknown or not initialised
	private int sample(String name) {
		if (pool == null)
			return 0;
		Integer id = sounds.get(name);
		if (id == null) {
			int res = context.getResources().getIdentifier(name, "raw", context.getPackageName());
			if (res == 0)
				return 0;
			id = pool.load(context, res, 1);
			sounds.put(name, id);
		}
		return id;
	}
}
