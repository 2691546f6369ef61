package com.raldador.tar.components;

/**
 * 道具的定时事件: runs out after its duration, then GameView3D.doTimerEvent calls onStop.
 */
public abstract class PowerItemEvent {
	public float remain;

	public PowerItemEvent(float duration) {
		remain = duration;
	}

	public abstract void onStop();
}
