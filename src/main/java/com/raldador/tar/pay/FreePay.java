/*
 * Default platform with no billing: every order is reported as failed at once, there is no exit or
 * more-games entry, and the lifecycle hooks do nothing.
 */
package com.raldador.tar.pay;

import android.app.Activity;

/**
 * 没有计费SDK的平台: 每次购买都失败
 */
public class FreePay implements PayInterface {

	@Override
	public void exit() {
	}

	@Override
	public String getAbout() {
		return "公司名称：示例科技有限公司\n客服电话：000-00000000\n客服邮箱：service@support.example";
	}

	@Override
	public boolean hasExit() {
		return false;
	}

	@Override
	public boolean hasMoreGame() {
		return false;
	}

	@Override
	public void moreGame() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void pay(int index, RaldaDorPayCallback callback) {
		// Answers synchronously, before pay returns.
		callback.onFaild(index);
	}

	@Override
	public void setActivity(Activity activity) {
	}
}
