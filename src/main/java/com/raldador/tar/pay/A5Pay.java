/*
 * Routes platform actions to the A5 library using the last non-null activity. One order's callback
 * is held at a time, and its result is forwarded there.
 */
package com.raldador.tar.pay;

import android.app.Activity;

import com.a5game.lib.A5Lib;

/**
 * A5平台: orders, exit, more games and sharing through the A5 SDK
 */
public class A5Pay extends FreePay implements A5Lib.PayListener {
	private Activity activity = null;
	private RaldaDorPayCallback callback = null;

	@Override
	public void exit() {
		A5Lib.exit(activity);
	}

	@Override
	public boolean hasExit() {
		return true;
	}

	@Override
	public boolean hasMoreGame() {
		return true;
	}

	@Override
	public void moreGame() {
		A5Lib.moreGame(activity);
	}

	@Override
	public void pay(int index, RaldaDorPayCallback callback) {
		this.callback = callback;
		// The library answers through onPayResult on this object. The stored callback is then told
		// once and cleared.
		A5Lib.pay(activity, index, this);
	}

	@Override
	public void setActivity(Activity activity) {
		// A null activity keeps the previous one.
		if (activity != null)
			this.activity = activity;
	}

	@Override
	public void onPayResult(int index, boolean paid) {
		// Success and failure are decided only by the library's paid flag, and the index is passed
		// back unchanged.
		if (paid)
			callback.onSuccess(index);
		else
			callback.onFaild(index);
		callback = null;
	}

	public void shareToWeibo(int type, String text, String image) {
		A5Lib.share(activity, text, image);
	}
}
