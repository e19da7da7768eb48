package org.cocos2dx.cpp;

import java.lang.reflect.Field;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.calrevia.itf.CalreviaInterfaceFactory;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the game as the launcher would. The SDK factory keeps its objects in static
 * slots, which outlive a test in Robolectric's sandbox, so each start empties them first. The
 * host binds services only to what it is given, so the floating window service is handed to it.
 */
public final class GameStart {

	public static AppActivity start() {
		resetSdk();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, FloatWindowService.class),
				Robolectric.setupService(FloatWindowService.class).onBind(null));
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	public static void resetSdk() {
		for (String slot : new String[] { "__IStatisticalData", "__ICommonSDKPlatform",
				"__IDeviceInfomation", "__IGameRecord", "__IAdvertisement" }) {
			try {
				Field field = CalreviaInterfaceFactory.class.getDeclaredField(slot);
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}
}
