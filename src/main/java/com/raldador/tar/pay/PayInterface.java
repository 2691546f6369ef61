/*
 * Operations every billing platform provides: lifecycle hooks, exit and more-games entries, about
 * text, and ordering.
 */
package com.raldador.tar.pay;

import android.app.Activity;

/**
 * 支付平台
 */
public interface PayInterface {
	void exit();

	String getAbout();

	boolean hasExit();

	boolean hasMoreGame();

	void moreGame();

	void onPause();

	void onResume();

	void pay(int index, RaldaDorPayCallback callback);

	void setActivity(Activity activity);
}
