package com.raldador.a;

/**
 * 日志 (stripped: callers build the text but pass nothing)
 */
public class a_2 {
	public static void a() {
	}

	public static void b() {
	}
}
