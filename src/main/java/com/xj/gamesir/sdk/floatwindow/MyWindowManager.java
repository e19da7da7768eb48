package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.LogUtil;

/**
 * Adds and removes the floating connect windows and holds the connection state they show. The
 * big window is FloatWindowBigView; the small one is the connect icon.
 */
public class MyWindowManager {

	public static boolean isBLEConnnected = false;
	public static boolean isHIDConnnected = false;
	public static boolean isSPPConnnected = false;
	public static boolean isUSBConnnected = false;
	/** Whether this phone connects pads in HID mode; FloatWindowBigView badges SPP when it does not. */
	public static boolean isHIDSupport = true;
	/** Name of the pad last connected or disconnected. */
	public static String conn_dev_name = "";

	private static FloatWindowSmallView smallWindow;
	private static FloatWindowBigView bigWindow;

	private static WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	private static LayoutParams windowParams() {
		LayoutParams params = new LayoutParams();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = LayoutParams.TYPE_PHONE;
		}
		params.format = PixelFormat.RGBA_8888;
		params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		return params;
	}

	/** The small window's gravity for FloatWindowConfig.ICON_LOCATION. */
	private static int iconGravity() {
		switch (FloatWindowConfig.ICON_LOCATION) {
			case 1:
				return Gravity.LEFT | Gravity.TOP;
			case 3:
				return Gravity.LEFT | Gravity.BOTTOM;
			case 4:
				return Gravity.RIGHT | Gravity.TOP;
			case 5:
				return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			case 6:
				return Gravity.RIGHT | Gravity.BOTTOM;
			default:
				return Gravity.LEFT | Gravity.CENTER_VERTICAL;
		}
	}

	/** Since Android 6 an overlay window needs the user's "draw over other apps" grant. */
	private static boolean canDrawOverlays(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
			LogUtil.e("GamesirListener", "MyWindowManager: no permission to draw over other apps");
			return false;
		}
		return true;
	}

	public static void createSmallWindow(Context context) {
		if (smallWindow == null && canDrawOverlays(context)) {
			smallWindow = new FloatWindowSmallView(context);
			LayoutParams params = windowParams();
			params.width = FloatWindowSmallView.viewWidth;
			params.height = FloatWindowSmallView.viewHeight;
			params.gravity = iconGravity();
			getWindowManager(context).addView(smallWindow, params);
		}
		updateConnIcon();
	}

	/** The small icon, unless the big window is open or displayConnectIcon is off. */
	public static void showSmallWindowIfClosed(Context context) {
		if (bigWindow == null && FloatWindowConfig.displayConnectIcon) {
			createSmallWindow(context);
		}
	}

	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			getWindowManager(context).removeView(smallWindow);
			smallWindow = null;
		}
	}

	public static void createBigWindow(Context context) {
		if (bigWindow == null && canDrawOverlays(context)) {
			bigWindow = new FloatWindowBigView(context);
			LayoutParams params = windowParams();
			params.width = FloatWindowBigView.viewWidth;
			params.height = FloatWindowBigView.viewHeight;
			params.gravity = Gravity.CENTER;
			getWindowManager(context).addView(bigWindow, params);
		}
	}

	public static void removeBigWindow(Context context) {
		if (bigWindow != null) {
			getWindowManager(context).removeView(bigWindow);
			bigWindow = null;
		}
	}

	private static void setBigWindowText(int id, String text) {
		if (bigWindow != null) {
			TextView view = bigWindow.findViewById(id);
			if (view != null) {
				view.setText(text);
			}
		}
	}

	/** The status line of the big window. */
	public static void updateConnLog(String log) {
		setBigWindowText(10003, log);
	}

	public static void updateHidStatus(String status) {
		setBigWindowText(10001, status);
	}

	public static void updateSppStatus(String status) {
		setBigWindowText(10002, status);
	}

	/** The BLE cell's label. */
	public static void updateBleStatus(String status) {
		setBigWindowText(10004, status);
	}

	/** Gives the small window the look of the current connection state. */
	public static void updateConnIcon() {
		if (smallWindow != null) {
			smallWindow.updateState();
		}
	}
}
