/*
 * Starts the activity through GameStart and checks how the SDK factory was wired. The platform
 * object's private bridgeItf field must hold a KoreaImpl, and the four other factory interfaces
 * must be non-null. A gamepad is then registered with the shadow InputManager. A button press from
 * that gamepad must be consumed and logged under the tag "AppActivity". A keyboard back press and
 * release must finish the activity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.calrevia.common.korea.KoreaImpl;
import com.calrevia.itf.CalreviaInterfaceFactory;
import com.calrevia.itf.ICommonSDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void startsTheSdkFromTheConfigAndRoutesPadInput() throws Exception {
		AppActivity activity = GameStart.start();

		ICommonSDKPlatform platform = CalreviaInterfaceFactory.getCommonSDKPlatformItf();
		// getDeclaredField looks only at the platform's own class and not its superclasses, so the
		// field must be declared there or the test throws.
		Field bridged = platform.getClass().getDeclaredField("bridgeItf");
		bridged.setAccessible(true);
		assertTrue(bridged.get(platform) instanceof KoreaImpl);
		assertEquals(3, platform.getPlatformId());
		assertNotNull(CalreviaInterfaceFactory.getStatisticalDataItf());
		assertNotNull(CalreviaInterfaceFactory.getDeviceInfomationItf());
		assertNotNull(CalreviaInterfaceFactory.getGameRecordItf());
		assertNotNull(CalreviaInterfaceFactory.getAdvertisementItf());

		// Id 41 is set both here and as the KeyEvent's deviceId, and setDevice attaches the same
		// object, so the activity sees the press as coming from this gamepad.
		InputDevice pad = new InputDevice.Builder().setId(41).setName("Gamesir-G3s")
				.setSources(InputDevice.SOURCE_GAMEPAD).build();
		shadowOf(activity.getSystemService(InputManager.class)).addInputDevice(pad);
		long now = SystemClock.uptimeMillis();
		KeyEvent press = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0,
				0, 41, 0, 0, InputDevice.SOURCE_GAMEPAD);
		((ShadowInputEvent) Shadow.extract(press)).setDevice(pad);
		ShadowLog.clear();
		assertTrue(activity.dispatchKeyEvent(press));
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppActivity")) {
			// KeyEvent.ACTION_DOWN is 0, so "action 0" matches the press just dispatched; any one
			// matching line is enough.
			logged |= item.msg.contains("button") && item.msg.contains("action 0");
		}
		assertTrue(logged);

		// A keyboard's back key is not the SDK's: the activity gets it and finishes.
		KeyEvent back = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
		activity.dispatchKeyEvent(back);
		// Activity finishes on the back key's up event after a tracked down, so both halves are
		// dispatched.
		activity.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
		assertTrue(activity.isFinishing());
	}
}
