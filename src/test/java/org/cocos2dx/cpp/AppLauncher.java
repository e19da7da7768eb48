/*
 * Runs one scripted session instead of checking results. It starts the activation and
 * gamepad-vendor servers and launches the activity, then logs in, buys, activates a key, presses a
 * gamepad button and drives the speech engine. Every log line goes to stdout. Between steps, idle
 * gives answers from other threads time to reach the main looper. The servers are stopped in
 * finally, even when a step throws.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.calrevia.itf.CalreviaInterfaceFactory;
import com.calrevia.itf.ICommonSDKPlatform;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.valrovo.QuadaNiaActive;
import com.valrovo.ztactiveplugin.IMZTActiveTListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowLog;

import stubserver.ActivationServer;
import stubserver.GamepadVendorServer;

/**
 * Starts the game under Robolectric with the stand-in servers and prints its log; run it with
 * the README's start command. It makes the calls the README's example shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		// Robolectric then prints each Log call as it is made.
		ShadowLog.stream = System.out;
		ActivationServer activation = new ActivationServer();
		activation.addAccountToActivate("player-1", "http://plugin.sdkvendor.example/get-key",
				"Enter the CD key from your invitation.");
		// This key is the one later passed to doActive.
		activation.addKey("DEMO-KEY-0001");
		activation.start();
		GamepadVendorServer vendor = new GamepadVendorServer();
		// The name matches the InputDevice built below, so the vendor server knows the pad that is
		// dispatched.
		vendor.addGamesir("Gamesir-G3s", "G3s", "05ac", "046f");
		vendor.start();
		try {
			AppActivity activity = GameStart.start();

			ICommonSDKPlatform platform = CalreviaInterfaceFactory.getCommonSDKPlatformItf();
			platform.Login("role-1", "Hero", "server-1");
			platform.PayGoods(600, "gem_pack_1", "Gems", "60 gems", 1, "{}", "KRW", false, 1, "");
			idle(200);

			final List<Integer> answers = new ArrayList<Integer>();
			// "player-1" matches the account the activation server was primed with.
			IZTLibBase.getUserInfo().put("account", "player-1");
			QuadaNiaActive active = QuadaNiaActive.getInstance();
			active.init("game-1", "channel-1", "uid-1", activity, new IMZTActiveTListener() {
				@Override
				public void onFinished(int what, String response) {
					System.out.println("activation answer " + what + " " + response);
					answers.add(what);
				}
			});
			active.isActived();
			// The 3000 ms lets the server's isActived answer arrive before doActive is sent.
			idle(3000);
			active.doActive("DEMO-KEY-0001");
			idle(3000);

			// Id 7 here must equal the deviceId given to the KeyEvent below.
			InputDevice pad = new InputDevice.Builder().setId(7).setName("Gamesir-G3s")
					.setSources(InputDevice.SOURCE_GAMEPAD).build();
			shadowOf(activity.getSystemService(InputManager.class)).addInputDevice(pad);
			long now = SystemClock.uptimeMillis();
			KeyEvent press = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A,
					0, 0, 7, 0, 0, InputDevice.SOURCE_GAMEPAD);
			((ShadowInputEvent) Shadow.extract(press)).setDevice(pad);
			activity.dispatchKeyEvent(press);

			SpeechEngineAndroid.staticLoginMSC("demo-app-id");
			SpeechEngineAndroid.staticTextToSpeech("Welcome back", false, 50, 80);
			SpeechEngineAndroid.staticRecordToText();
			SpeechEngineAndroid.staticEndRecord();
			idle(200);

			activity.finish();
			// Idling after finish lets the teardown callbacks run before the servers stop.
			idle(200);
		} finally {
			vendor.stop();
			activation.stop();
		}
	}

	/** Runs the main looper for a while, so that answers from other threads are handled. */
	private static void idle(long millis) throws InterruptedException {
		// The wait is measured on the wall clock; every 20 ms the main looper runs whatever has
		// been posted to it.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
