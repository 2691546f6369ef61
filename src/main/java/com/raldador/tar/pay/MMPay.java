/*
 * Adapts the SMS purchase SDK to PayInterface. setActivity registers the app info and starts SDK
 * initialization, and onInitFinish sets the ready flag whatever result code it receives. pay
 * checks that flag and the index range, then sends an order for the matching fee code.
 * onBillingFinish maps the SDK result code to onSuccess or onFaild on the stored callback. Only
 * one pending callback and fee index are held, and exit, more-game, pause and resume do nothing.
 */
package com.raldador.tar.pay;

import android.app.Activity;

import com.raldador.a.a_2;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class MMPay implements PayInterface,OnSMSPurchaseListener{
	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";
	/**
	 * Indexed by the fee index given to pay; its length of six is the upper bound pay checks.
	 */
	private static final String[] feeCodes=new String[]{
		"YOUR_MM_PAYCODE_01",
		"YOUR_MM_PAYCODE_02",
		"YOUR_MM_PAYCODE_03",
		"YOUR_MM_PAYCODE_04",
		"YOUR_MM_PAYCODE_05",
		"YOUR_MM_PAYCODE_06" };
	private boolean isInitSuccess = false;
	RaldaDorPayCallback callback = null;
	int feeIndex = -1;
	private Activity activity = null;
	
	
	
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
		// Before init finishes or with an index outside 0..5, the caller's own callback fails at
		// once and the stored callback is left untouched.
		if(isInitSuccess && index >= 0 && index < feeCodes.length){
			this.callback = callback;
			this.feeIndex = index;
			a_2.b();
			SMSPurchase.getInstance().smsOrder(this.activity, feeCodes[index], this);
		}else{
			String log = "直接回调  index = " + index + " init Result:" + isInitSuccess;
			a_2.b();
			callback.onFaild(index);
		}
		
	}

	@Override
	public void setActivity(Activity activity) {
		if(activity == null)
			return;
		// Cleared so that pay keeps failing until onInitFinish arrives for this new
		// initialization.
		isInitSuccess = false;
		SMSPurchase.getInstance().setAppInfo(APPID, APPKEY, 1);
		SMSPurchase.getInstance().smsInit(activity, this);
		this.activity = activity;
	}

	@Override
	public void onBillingFinish(int arg0, HashMap arg1) {
		String log = "mm pay callback :"  +SMSPurchase.getReason(arg0);
		a_2.b();
		// 1001 表示计费成功
		switch(arg0){
		case 1001:
			callback.onSuccess(feeIndex);
			break;
		default:
			callback.onFaild(feeIndex);
			break;
		}
		// Dropped after one result, so each order reports to its callback once.
		callback = null;	
	}

	@Override
	public void onInitFinish(int arg0) {
		isInitSuccess = true;
		String log = "callbackCode:" + arg0 ;
		a_2.b();
	}
	
}
