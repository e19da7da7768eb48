package org.cocos2dx.cpp;

import android.util.Log;

/**
 * Receives the SDK's callbacks (LoginCallBack, PayNotifyLuaCallBack, ...) that
 * com.calrevia.itf.AssistMethod.triggerNotification resolves by reflection, and hands them to the
 * game's native side.
 */
public class PlatformNotify {

	private static final String TAG = PlatformNotify.class.getSimpleName();

	public static native void nativeOnSendMessage(String target, String method, String message);

	public static void OnSendMessage(String target, String method, String message) {
		Log.d(TAG, "OnSendMessage " + target + " | " + method + " | " + message);
		nativeOnSendMessage(target, method, message);
	}
}
