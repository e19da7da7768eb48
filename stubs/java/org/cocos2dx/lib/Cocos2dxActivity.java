/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity. The engine (its GL view, renderer and
 * native library) is not rebuilt here: this is a plain Activity that remembers the running one
 * and runs "GL thread" work on the main looper, which stands for the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	private static Cocos2dxActivity sContext = null;

	private final Handler mGLThreadHandler = new Handler(Looper.getMainLooper());

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public void runOnGLThread(Runnable runnable) {
		mGLThreadHandler.post(runnable);
	}
}
