/*
 * Checks the floating connect windows: the small icon shown while the game runs and the big window
 * with its connection cells. The tests drive them through the game activity's InputInterceptor,
 * read by reflection, and look them up among the windows PadHost tracks. They cover opening,
 * closing and hiding, the icon's corner and label, building without assets, and the return from
 * the Bluetooth settings screen over a pause and resume.
 */
package com.xj.gamesir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.hardware.input.InputManager;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.xj.gamesir.sdk.floatwindow.FloatWindowBigView;
import com.xj.gamesir.sdk.floatwindow.FloatWindowSmallView;
import com.xj.gamesir.sdk.floatwindow.IconLocation;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;

import java.lang.reflect.Field;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConnectWindowTest {

	private PadHost host;

	@Before
	public void setUp() throws Exception {
		host = PadHost.fresh();
	}

	/**
	 * Returns the first FloatWindowSmallView among the shown windows, or null when the icon is not
	 * up.
	 */
	private static View smallWindow() {
		for (View view : PadHost.windows()) {
			if (view instanceof FloatWindowSmallView) {
				return view;
			}
		}
		return null;
	}

	@Test
	public void theGameOpensClosesAndHidesTheConnectWindow() throws Exception {
		AppActivity activity = GameStart.start();
		PadHost.idle();
		assertNotNull("onResume binds the service, which shows the icon", smallWindow());
		// The interceptor is a private field of AppActivity, so reflection reads it.
		Field field = AppActivity.class.getDeclaredField("mInputInterceptor");
		field.setAccessible(true);
		InputInterceptor interceptor = (InputInterceptor) field.get(activity);

		interceptor.openConnectDialog();
		// Opening swaps the icon for the big window, whose status text and both connect buttons
		// start at their idle texts.
		assertNull(smallWindow());
		assertNotNull(PadHost.bigWindow());
		assertEquals("请在上方选择手柄连接模式", PadHost.text(10003));
		assertEquals("连接", PadHost.text(10001));
		assertEquals("连接", PadHost.text(10002));

		interceptor.closeConnectDialog();
		assertNull(PadHost.bigWindow());
		assertNotNull(smallWindow());

		interceptor.openConnectDialog();
		interceptor.setIconLocation(IconLocation.RIGHT_BOTTOM);
		// Cell 3 hides the big window and brings the icon back at the corner set just before.
		PadHost.click(3);
		assertNull(PadHost.bigWindow());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) smallWindow().getLayoutParams();
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, params.gravity);

		// The icon click opens the big window; with the icon off, hiding leaves nothing.
		smallWindow().performClick();
		assertNotNull(PadHost.bigWindow());
		// After setHiddenConnectIcon, hiding removes the big window without showing the icon
		// again.
		interceptor.setHiddenConnectIcon();
		PadHost.click(3);
		assertNull(PadHost.bigWindow());
		assertNull(smallWindow());

		// Without its art the window still builds, at the same size.
		int width = FloatWindowBigView.viewWidth;
		// An AssetManager built this way holds none of the app's assets; viewWidth is static and
		// must keep its value when the images are missing.
		final AssetManager noArt = AssetManager.class.getConstructor().newInstance();
		new FloatWindowBigView(new ContextWrapper(host.app) {
			@Override
			public AssetManager getAssets() {
				return noArt;
			}
		});
		assertEquals(width, FloatWindowBigView.viewWidth);
	}

	@Test
	public void aWiredPadIsShownAsConnected() throws Exception {
		// The wired pad is device 7 and the bonded pad is device 8; the status names only the
		// wired one.
		InputDevice wired = new InputDevice.Builder().setId(7).setName("Gamesir-G3w")
				.setSources(InputDevice.SOURCE_GAMEPAD).build();
		shadowOf(host.app.getSystemService(InputManager.class)).addInputDevice(wired);
		// The bonded Bluetooth pad is an input device too, but not a wired one.
		host.bond();
		shadowOf(host.app.getSystemService(InputManager.class)).addInputDevice(new InputDevice.Builder().setId(8)
				.setName(PadHost.NAME).setSources(InputDevice.SOURCE_GAMEPAD).build());
		InputInterceptor interceptor = host.interceptor();

		interceptor.openConnectDialog();
		PadHost.idle();
		assertEquals("Gamesir-G3w 已连接", PadHost.text(10003));
		interceptor.closeConnectDialog();
		// After a wired pad is seen, the icon label reads USB.
		assertEquals("USB", ((FloatWindowSmallView) smallWindow()).getText().toString());
	}

	@Test
	public void theIconComesBackWhenTheGameReturnsFromTheBluetoothSettings() throws Exception {
		// The SDK is reset and the activity is built directly, so this test can pause and resume
		// it.
		GameStart.resetSdk();
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		PadHost.idle();
		Field field = AppActivity.class.getDeclaredField("mInputInterceptor");
		field.setAccessible(true);
		InputInterceptor interceptor = (InputInterceptor) field.get(game.get());
		interceptor.setIconLocation(IconLocation.RIGHT_TOP);
		// With the HID flag set, the icon that comes back is labelled HID.
		MyWindowManager.isHIDConnnected = true;

		interceptor.openConnectDialog();
		// The settings button starts the system Bluetooth settings and removes both windows.
		bluetoothSettingsButton(PadHost.bigWindow()).performClick();
		assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(host.app).getNextStartedActivity().getAction());
		assertNull(PadHost.bigWindow());
		assertNull(smallWindow());
		// A pause and resume, as on return from the settings, brings the icon back at the corner
		// set earlier.
		game.pause().resume();
		PadHost.idle();
		assertEquals("HID", ((FloatWindowSmallView) smallWindow()).getText().toString());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) smallWindow().getLayoutParams();
		assertEquals(Gravity.RIGHT | Gravity.TOP, params.gravity);

		// An open big window stays alone over a pause; with the icon off nothing comes back.
		interceptor.openConnectDialog();
		game.pause().resume();
		assertNull(smallWindow());
		interceptor.setHiddenConnectIcon();
		bluetoothSettingsButton(PadHost.bigWindow()).performClick();
		game.pause().resume();
		assertNull(PadHost.bigWindow());
		assertNull(smallWindow());
	}

	/**
	 * Depth-first search for the first ImageButton in the big window's tree, which the tests take
	 * as the settings button.
	 */
	private static View bluetoothSettingsButton(View view) {
		if (view instanceof ImageButton) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = bluetoothSettingsButton(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
