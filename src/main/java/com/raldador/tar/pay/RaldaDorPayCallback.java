/*
 * Receives the outcome of an order, identified by its pay index.
 */
package com.raldador.tar.pay;

/**
 * 支付结果回调
 */
public interface RaldaDorPayCallback {
	void onSuccess(int index);

	void onFaild(int index);
}
