package com.xj.gamesir.sdk.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.xj.gamesir.sdk.bluetooth.LogUtil;

/**
 * Bound by InputInterceptor while the game runs: shows the small connect icon and opens and closes
 * the big connect window. The windows go when the game unbinds.
 */
public class FloatWindowService extends Service {

	private final MyBinder binder = new MyBinder();

	public class MyBinder extends Binder {
		public FloatWindowService getService() {
			return FloatWindowService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("GamesirListener", "FloatWindowService onCreate");
		if (FloatWindowConfig.displayConnectIcon) {
			MyWindowManager.createSmallWindow(getApplicationContext());
		}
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
		if (FloatWindowConfig.displayConnectIcon) {
			MyWindowManager.createSmallWindow(getApplicationContext());
		}
	}

	@Override
	public void onDestroy() {
		MyWindowManager.removeBigWindow(getApplicationContext());
		MyWindowManager.removeSmallWindow(getApplicationContext());
		super.onDestroy();
	}
}
