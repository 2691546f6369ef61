/*
 * Single-method receiver for ScriptProfile.Event objects.
 */
package com.raldador.tar.service;

/**
 * 关卡脚本事件的接收者
 */
public interface ScriptEventCallback {
	void onScriptEvent(ScriptProfile.Event event);
}
