/*
 * Writes debug and error lines to the Android log only while the public DEBUG flag is on.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.util.Log;

/**
 * SDK 日志输出
 */
public class LogUtil {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}
}
