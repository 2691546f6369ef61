package com.raldador.tar.pay;

/**
 * 电信平台 (没有SDK, 购买失败)
 */
public class CTPay extends FreePay {
}
