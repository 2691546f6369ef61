package com.raldador.tar.pay;

/**
 * 网易平台 (没有SDK, 购买失败)
 */
public class CMPay extends FreePay {

	public static boolean hasMusic() {
		return true;
	}
}
