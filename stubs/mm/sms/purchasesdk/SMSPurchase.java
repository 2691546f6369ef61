// Stand-in for the China Mobile MM SMS billing SDK (outside code the game does not have).
// No SMS is sent: init always finishes and every order answers unpaid, on the main thread.
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SMSPurchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 1001;
	public static final int ORDER_UNPAID = 1002;

	private static SMSPurchase instance;
	private String appId;

	public static SMSPurchase getInstance() {
		if (instance == null)
			instance = new SMSPurchase();
		return instance;
	}

	public static String getReason(int code) {
		return code == ORDER_OK ? "计费成功" : code == INIT_OK ? "初始化完成" : "计费失败(" + code + ")";
	}

	public void setAppInfo(String appId, String appKey, int mode) {
		this.appId = appId;
	}

	public void smsInit(Context context, final OnSMSPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinish(INIT_OK));
	}

	public void smsOrder(Context context, String payCode, final OnSMSPurchaseListener listener) {
		final HashMap<String, String> info = new HashMap<>();
		info.put("AppID", appId);
		info.put("PayCode", payCode);
		new Handler(Looper.getMainLooper()).post(() -> listener.onBillingFinish(ORDER_UNPAID, info));
	}
}
