package com.xj.gamesir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.floatwindow.FloatWindowConfig;
import com.xj.gamesir.sdk.model.GamePadIndex;
import com.xj.gamesir.sdk.model.GamesirButton;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;

import stubserver.GamepadVendorServer;

/** Pad input through AppActivity into the game's listener, and the SDK's talk with the vendor's server. */
@RunWith(RobolectricTestRunner.class)
public class InputInterceptorInputTest {

	private static class Recorder implements IGameSirEventListener {
		final List<ButtonEvent> buttons = new ArrayList<ButtonEvent>();
		final List<CompositeButtonEvent> composites = new ArrayList<CompositeButtonEvent>();
		final List<AxisEvent> axes = new ArrayList<AxisEvent>();

		public void onGamesirButtonEvent(ButtonEvent event) {
			buttons.add(event);
		}

		public void onGamesirCompositeButtonEvent(CompositeButtonEvent event) {
			composites.add(event);
		}

		public void onGamesirAxisEvent(AxisEvent event) {
			axes.add(event);
		}
	}

	private AppActivity activity;
	private InputInterceptor sdk;
	private Recorder recorder;
	private final SparseArray<InputDevice> devices = new SparseArray<InputDevice>();

	@Before
	public void resetSdkState() throws Exception {
		Arrays.fill((int[]) staticField(InputInterceptor.class, "tmpComb"), 0);
		((SparseIntArray) staticField(GamesirIndex.class, "indexes")).clear();
		FloatWindowConfig.setRecommendHID(false);
	}

	@Test
	public void padKeysBecomeButtonEventsWithTheirPadIndex() throws Exception {
		start(2);
		pad(51, "Gamesir-G3s", 0, 0);
		pad(52, "GameSir-T1", 0, 0);

		assertTrue(activity.dispatchKeyEvent(key(51, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X)));
		assertTrue(activity.dispatchKeyEvent(key(52, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)));
		assertEquals(2, recorder.buttons.size());
		assertButton(recorder.buttons.get(0), GamesirButton.BUTTON_X, KeyEvent.ACTION_DOWN, 1);
		assertButton(recorder.buttons.get(1), GamesirButton.BUTTON_LEFT, KeyEvent.ACTION_UP, 2);

		// The pad's back, menu and volume keys are left to the system.
		for (int code : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN }) {
			assertFalse(sdk.dispatchKeyEvent(key(51, KeyEvent.ACTION_DOWN, code)));
		}
		assertEquals(2, recorder.buttons.size());
	}

	@Test
	public void heldCombinationsGiveCompositeEventsUntilChangedOrRemoved() throws Exception {
		start(2);
		pad(51, "Gamesir-G3s", 0, 0);
		pad(52, "Gamesir-G4", 0, 0);
		assertTrue(sdk.registerCompositeButtons(GamePadIndex.GAMEPAD_1, "dash", GamesirButton.BUTTON_A, GamesirButton.BUTTON_B));
		assertFalse(sdk.registerCompositeButtons(GamePadIndex.GAMEPAD_1, "dash", GamesirButton.BUTTON_X));
		assertFalse(sdk.registerCompositeButtons(GamePadIndex.GAMEPAD_1, null, GamesirButton.BUTTON_X));
		assertTrue(sdk.registerCompositeButtons("jump", GamesirButton.BUTTON_X, GamesirButton.BUTTON_Y));

		press(51, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B);
		assertComposites("dash", 1, 0);
		release(51, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_A);
		assertComposites("dash", 1, 1);
		// pad 2 has "jump" only (registered for all pads), not pad 1's "dash"
		press(52, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B);
		release(52, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B);
		press(52, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y);
		release(52, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_X);
		assertComposites("jump", 2, 0, 1);

		assertTrue(sdk.modifyCompositeButtons(GamePadIndex.GAMEPAD_1, "dash", GamesirButton.BUTTON_L1, GamesirButton.BUTTON_R1));
		assertFalse(sdk.modifyCompositeButtons(GamePadIndex.GAMEPAD_1, "roll", GamesirButton.BUTTON_L1));
		press(51, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B);
		release(51, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B);
		assertComposites("dash", 1);
		press(51, KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1);
		release(51, KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1);
		assertComposites("dash", 1, 0, 1);

		sdk.unregisterCompositeButtons(GamePadIndex.GAMEPAD_1, "dash");
		press(51, KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1);
		release(51, KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1);
		assertComposites("dash", 1);
	}

	@Test
	public void padsOneAndFourKeepSeparateCombinations() throws Exception {
		start(2);
		for (int id = 61; id <= 64; id++) {
			pad(id, "Gamesir-G3s", 0, 0);
			assertEquals(id - 60, GamesirIndex.getGamapadIndex(id));
		}
		sdk.registerCompositeButtons("ab", GamesirButton.BUTTON_A, GamesirButton.BUTTON_B);

		press(61, KeyEvent.KEYCODE_BUTTON_A);
		press(64, KeyEvent.KEYCODE_BUTTON_B);
		assertComposites("ab", 4);
		press(64, KeyEvent.KEYCODE_BUTTON_A);
		press(61, KeyEvent.KEYCODE_BUTTON_B);
		assertEquals(2, recorder.composites.size());
		assertEquals(4, recorder.composites.get(0).getGamepadIndex());
		assertEquals(1, recorder.composites.get(1).getGamepadIndex());
	}

	@Test
	public void axesPassTheDeadZoneAndFollowDisableRockerWithDpad() throws Exception {
		start(2);
		pad(71, "Gamesir-G3s", 0, 0);

		MotionEvent sticks = motion(71, MotionEvent.AXIS_X, 0.5f, MotionEvent.AXIS_Y, 0.003f, MotionEvent.AXIS_Z, -0.7f,
				MotionEvent.AXIS_RZ, 0.002f, MotionEvent.AXIS_BRAKE, 0.6f, MotionEvent.AXIS_RTRIGGER, 0.3f);
		assertFalse(activity.dispatchGenericMotionEvent(sticks));
		AxisEvent axis = recorder.axes.get(0);
		assertEquals(1, axis.getGamepadIndex());
		assertEquals(0.5f, axis.getLeft3DX(), 1e-6f);
		assertEquals(0f, axis.getLeft3DY(), 0f);
		assertEquals(-0.7f, axis.getRight3DZ(), 1e-6f);
		assertEquals(0f, axis.getRight3DRZ(), 0f);
		assertEquals(0.6f, axis.getL2(), 1e-6f);
		assertEquals(0.3f, axis.getR2(), 1e-6f);

		assertFalse(activity.dispatchGenericMotionEvent(motion(71, MotionEvent.AXIS_HAT_X, -1f, MotionEvent.AXIS_HAT_Y, 1f)));
		assertEquals(-1f, recorder.axes.get(1).getHatX(), 0f);
		assertEquals(1f, recorder.axes.get(1).getHatY(), 0f);

		// With the rocker no longer doubling as a d-pad the SDK keeps a moved stick to itself.
		sdk.disableRockerWithDpad();
		assertTrue(activity.dispatchGenericMotionEvent(sticks));
		assertFalse(activity.dispatchGenericMotionEvent(motion(71, MotionEvent.AXIS_X, 0.004f, MotionEvent.AXIS_Z, 0.9f)));
		assertEquals(0f, recorder.axes.get(3).getLeft3DX(), 0f);
		assertEquals(4, recorder.axes.size());
	}

	@Test
	public void supportModesChooseWhichDevicesTheSdkHandles() throws Exception {
		prefs().edit().putString("gamesir_gamesirlist", "[{\"driveName\":\"Acme Pad\",\"keyName\":\"Acme\",\"vid\":\"1234\",\"pid\":\"5678\"}]").commit();
		start(2);
		pad(81, "acme pad", 0x0111, 0x0222);
		pad(82, "Other Pad", 0x1234, 0x5678);
		pad(83, "Keyboard K", 0x0999, 0x0888);
		assertTrue(activity.dispatchKeyEvent(key(81, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		assertTrue(activity.dispatchKeyEvent(key(82, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B)));
		assertEquals(2, recorder.buttons.size());
		// another device's keys are swallowed, and the answer is kept for that device
		assertTrue(activity.dispatchKeyEvent(key(83, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		pad(86, "Mini Pad", 0x12, 0x56);
		assertTrue(activity.dispatchKeyEvent(key(86, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		prefs().edit().putString("gamesir_gamesirlist", "[{\"driveName\":\"Keyboard K\",\"keyName\":\"K\",\"vid\":\"1\",\"pid\":\"1\"}]").commit();
		assertTrue(sdk.dispatchKeyEvent(key(83, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		assertTrue(sdk.dispatchGenericMotionEvent(motion(83, MotionEvent.AXIS_X, 0.5f)));
		assertEquals(2, recorder.buttons.size());
		assertEquals(0, recorder.axes.size());

		start(0);
		pad(84, "Keyboard K", 0x0999, 0x0888);
		assertTrue(activity.dispatchKeyEvent(key(84, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y)));
		assertEquals(1, recorder.buttons.size());

		start(1);
		pad(85, "Gamesir-G3s", 0, 0);
		assertTrue(sdk.dispatchKeyEvent(key(85, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		assertTrue(sdk.dispatchGenericMotionEvent(motion(85, MotionEvent.AXIS_X, 0.5f)));
		assertFalse(sdk.dispatchKeyEvent(key(85, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, recorder.buttons.size() + recorder.axes.size());
	}

	@Test
	public void firstStartAsksTheVendorAndKeepsItsAnswerForAnHour() throws Exception {
		GamepadVendorServer server = new GamepadVendorServer();
		server.setForbidden(0);
		server.setConnect("spp", "hid");
		server.addGamesir("Acme Pad", "Acme", "1234", "5678");
		server.start();
		try {
			start(-1);
			Map<String, String> asked = server.awaitRequest("connectmodel", 1, 15000);
			assertNotNull(asked);
			assertEquals(RuntimeEnvironment.getApplication().getPackageName(), asked.get("package"));
			assertEquals(Build.MODEL, asked.get("device"));
			long end = System.currentTimeMillis() + 15000;
			while (!prefs().contains("gamesir_gamesirlist") && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			assertEquals(0, prefs().getInt("gamesir_forbidden", -1));
			assertFalse(prefs().getBoolean("gamesir_isFirst", true));
			assertTrue(prefs().getBoolean("gamesir_supportHID", false));
			assertTrue(FloatWindowConfig.getRecommendHID());
			assertTrue(prefs().getString("gamesir_gamesirlist", "").contains("Acme Pad"));
			pad(91, "Keyboard K", 0x0999, 0x0888);
			assertTrue(activity.dispatchKeyEvent(key(91, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
			assertEquals(1, recorder.buttons.size());

			// within the hour the stored answer serves; later the server is asked again
			FloatWindowConfig.setRecommendHID(false);
			start(-1);
			assertNull(server.awaitRequest("connectmodel", 2, 1500));
			assertTrue(FloatWindowConfig.getRecommendHID());
			prefs().edit().putLong("gamesir_lastTime", System.currentTimeMillis() - 2 * 3600 * 1000L).commit();
			start(-1);
			assertNotNull(server.awaitRequest("connectmodel", 2, 15000));
		} finally {
			server.stop();
		}
	}

	@Test
	public void connectionsAreReportedToTheVendor() throws Exception {
		GamepadVendorServer server = new GamepadVendorServer();
		server.start();
		try {
			start(2);
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
			shadowOf(device).setName("Gamesir-G3s");
			sdk.onHidConnected(device);
			sdk.onSPPConnected(device);
			assertNotNull(server.awaitRequest("collect_joystick_active_sdk", 2, 15000));
			List<String> models = new ArrayList<String>();
			for (Map<String, String> report : server.requests("collect_joystick_active_sdk")) {
				assertEquals("Gamesir-G3s", report.get("joystick_model"));
				assertEquals(Build.MODEL, report.get("device_model"));
				assertTrue(report.get("serial").startsWith(RuntimeEnvironment.getApplication().getPackageName() + "|"));
				models.add(report.get("connect_model"));
			}
			assertTrue(models.contains(InputInterceptor.HID_CONNECT_MODEL));
			assertTrue(models.contains(InputInterceptor.SPP_CONNECT_MODEL));
		} finally {
			server.stop();
		}
	}

	/** Starts the game with support mode as stored within the hour (no server asked), or as on first start for -1. */
	private void start(int mode) throws Exception {
		if (mode >= 0) {
			prefs().edit().putBoolean("gamesir_isFirst", false).putLong("gamesir_lastTime", System.currentTimeMillis())
					.putInt("gamesir_forbidden", mode).commit();
		}
		activity = GameStart.start();
		Field field = AppActivity.class.getDeclaredField("mInputInterceptor");
		field.setAccessible(true);
		sdk = (InputInterceptor) field.get(activity);
		recorder = new Recorder();
		field = InputInterceptor.class.getDeclaredField("gameSirEventListener");
		field.setAccessible(true);
		field.set(sdk, recorder);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("gamesir_config", Context.MODE_MULTI_PROCESS);
	}

	private static Object staticField(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private void pad(int id, String name, int vendor, int product) {
		InputDevice device = ShadowInputDevice.makeInputDeviceNamed(name);
		shadowOf(device).setVendorId(vendor);
		shadowOf(device).setProductId(product);
		devices.put(id, device);
	}

	private <T extends InputEvent> T from(int deviceId, T event) {
		((ShadowInputEvent) Shadow.extract(event)).setDevice(devices.get(deviceId));
		return event;
	}

	private KeyEvent key(int deviceId, int action, int code) {
		long now = SystemClock.uptimeMillis();
		return from(deviceId, new KeyEvent(now, now, action, code, 0, 0, deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD));
	}

	private MotionEvent motion(int deviceId, float... axisValues) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.id = 0;
		properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		for (int i = 0; i < axisValues.length; i += 2) {
			coords.setAxisValue((int) axisValues[i], axisValues[i + 1]);
		}
		long now = SystemClock.uptimeMillis();
		return from(deviceId, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { properties },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1f, 1f, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0));
	}

	private void press(int deviceId, int... codes) {
		for (int code : codes) {
			assertTrue(activity.dispatchKeyEvent(key(deviceId, KeyEvent.ACTION_DOWN, code)));
		}
	}

	private void release(int deviceId, int... codes) {
		for (int code : codes) {
			assertTrue(activity.dispatchKeyEvent(key(deviceId, KeyEvent.ACTION_UP, code)));
		}
	}

	/** The composite events so far: all named name on pad padIndex, with these actions in order; then forgets them. */
	private void assertComposites(String name, int padIndex, int... actions) {
		assertEquals(actions.length, recorder.composites.size());
		for (int i = 0; i < actions.length; i++) {
			assertEquals(name, recorder.composites.get(i).getCompositeName());
			assertEquals(padIndex, recorder.composites.get(i).getGamepadIndex());
			assertEquals(actions[i], recorder.composites.get(i).getAction());
		}
		recorder.composites.clear();
	}

	private static void assertButton(ButtonEvent event, GamesirButton button, int action, int padIndex) {
		assertEquals(button.value(), event.getKeyCode());
		assertEquals(action, event.getAction());
		assertEquals(padIndex, event.getGamepadIndex());
	}
}
