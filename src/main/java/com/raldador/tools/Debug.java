/*
 * Holds build-time switches, writes Android log messages only when DEBUG is set, and forwards
 * report strings through A5Lib only under one payment setting.
 */
package com.raldador.tools;

import com.a5game.lib.A5Lib;
import com.raldador.tar.pay.RaldadorPay;

public class Debug {
	
	/**
	 * While DEBUG is false, loge and logd print nothing.
	 */
	public static final boolean DEBUG = false;
	public static final boolean FPS_SHOW = false;
	public static final boolean FREE = false;
	/**
	 * Unlike the other flags, this one is not final, so it can be changed at runtime.
	 */
	public static boolean LOW_DEVICES = false;

	public static void loge(String tag, String str) {
		if (DEBUG) {
			android.util.Log.e(tag, str);
		}
	}

	public static void logd(String tag, String str) {
		if (DEBUG) {
			android.util.Log.d(tag, str);
		}
	}

	/**
	 * Reports only when PAY_TYPE is A5LIB_PAY; otherwise the message is dropped.
	 */
	public static void logToServer(String str) {
		if (RaldadorPay.PAY_TYPE == RaldadorPay.A5LIB_PAY) {
			A5Lib.A5Community.reportEmigrated(str, 0, true);
		}
	}
}
