package com.raldador.tar.pay;

/**
 * 联通平台 (没有SDK, 购买失败)
 */
public class CUPay extends FreePay {
}
