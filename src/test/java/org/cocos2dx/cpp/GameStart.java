package org.cocos2dx.cpp;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import com.calrevia.itf.CalreviaInterfaceFactory;

/**
 * Test helper: starts the game as the launcher would. The SDK factory keeps its objects in static
 * slots, which outlive a test in Robolectric's sandbox, so each start empties them first.
 */
public final class GameStart {

	public static AppActivity start() {
		resetSdk();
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
