package com.raldador.tools;

import android.os.Message;

/**
 * 通知接收者
 */
public interface NotifyInterface {
	/** true when handled */
	boolean onNotify(String msgId, Message msg);
}
