package com.xj.gamesir.sdk.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.xj.gamesir.sdk.bluetooth.LogUtil;

/**
 * Bound by InputInterceptor while the game runs: shows the small connect icon and opens and closes
 * the big connect window. The windows go when the game unbinds. When the game comes back (say from
 * the Bluetooth settings, which close the big window), the small icon shows again.
 */
public class FloatWindowService extends Service {

	private final MyBinder binder = new MyBinder();

	public class MyBinder extends Binder {
		public FloatWindowService getService() {
			return FloatWindowService.this;
		}
	}

	private final Application.ActivityLifecycleCallbacks gameResumed = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityResumed(Activity activity) {
			MyWindowManager.showSmallWindowIfClosed(getApplicationContext());
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("GamesirListener", "FloatWindowService onCreate");
		MyWindowManager.showSmallWindowIfClosed(getApplicationContext());
		getApplication().registerActivityLifecycleCallbacks(gameResumed);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void openDialog() {
		MyWindowManager.removeSmallWindow(getApplicationContext());
		MyWindowManager.createBigWindow(getApplicationContext());
	}

	/** As the window's hide cell: the small icon comes back only while displayConnectIcon is on. */
	public void closeDialog() {
		MyWindowManager.removeBigWindow(getApplicationContext());
		MyWindowManager.showSmallWindowIfClosed(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		getApplication().unregisterActivityLifecycleCallbacks(gameResumed);
		MyWindowManager.removeBigWindow(getApplicationContext());
		MyWindowManager.removeSmallWindow(getApplicationContext());
		super.onDestroy();
	}
}
