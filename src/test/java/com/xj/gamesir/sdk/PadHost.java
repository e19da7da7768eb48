package com.xj.gamesir.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.floatwindow.FloatWindowBigView;
import com.xj.gamesir.sdk.floatwindow.FloatWindowConfig;
import com.xj.gamesir.sdk.floatwindow.IconLocation;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Test helper: the Bluetooth host (Robolectric's adapter) with one pad on it, the game's listener,
 * and the floating window as the window manager holds it. The SDK keeps its state in statics,
 * which outlive a test in Robolectric's sandbox, so fresh() resets them.
 */
public final class PadHost {

	public static final String MAC = "00:11:22:33:44:55";
	public static final String NAME = "Gamesir-G3s";

	public final Application app = RuntimeEnvironment.getApplication();
	public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	public final BluetoothDevice pad = adapter.getRemoteDevice(MAC);
	public final HidProxy hid = new HidProxy();
	public final List<ButtonEvent> buttons = new ArrayList<ButtonEvent>();
	public final List<CompositeButtonEvent> composites = new ArrayList<CompositeButtonEvent>();
	public final List<AxisEvent> axes = new ArrayList<AxisEvent>();

	public final IGameSirEventListener listener = new IGameSirEventListener() {
		@Override
		public void onGamesirButtonEvent(ButtonEvent event) {
			buttons.add(event);
		}

		@Override
		public void onGamesirCompositeButtonEvent(CompositeButtonEvent event) {
			composites.add(event);
		}

		@Override
		public void onGamesirAxisEvent(AxisEvent event) {
			axes.add(event);
		}
	};

	/** The input-device profile proxy: a pad it connects is then in its connected list. */
	public static class HidProxy implements BluetoothProfile {
		public final List<BluetoothDevice> connected = new ArrayList<BluetoothDevice>();
		public final List<BluetoothDevice> disconnected = new ArrayList<BluetoothDevice>();

		public boolean connect(BluetoothDevice device) {
			return connected.add(device);
		}

		public boolean disconnect(BluetoothDevice device) {
			connected.remove(device);
			return disconnected.add(device);
		}

		@Override
		public List<BluetoothDevice> getConnectedDevices() {
			return new ArrayList<BluetoothDevice>(connected);
		}

		@Override
		public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
			return getConnectedDevices();
		}

		@Override
		public int getConnectionState(BluetoothDevice device) {
			return connected.contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
		}

		@Override
		public void onServiceConnected(android.os.IBinder service) {
		}

		@Override
		public void onServiceDisconnected() {
		}

		@Override
		public BluetoothAdapter getAdapter() {
			return BluetoothAdapter.getDefaultAdapter();
		}
	}

	public static PadHost fresh() throws Exception {
		setStatic(BluetoothInstance.class, "instance", null);
		setStatic(BluetoothInstance.class, "bluetoothAdapter", BluetoothAdapter.getDefaultAdapter());
		setStatic(MyWindowManager.class, "smallWindow", null);
		setStatic(MyWindowManager.class, "bigWindow", null);
		((SparseIntArray) getStatic(GamesirIndex.class, "indexes")).clear();
		MyWindowManager.isBLEConnnected = false;
		MyWindowManager.isHIDConnnected = false;
		MyWindowManager.isSPPConnnected = false;
		MyWindowManager.isUSBConnnected = false;
		ShadowSettings.setCanDrawOverlays(true);
		FloatWindowConfig.setDisplayConnectIcon(true);
		FloatWindowConfig.ICON_LOCATION = IconLocation.LEFT_CENTER.value();
		PadHost host = new PadHost();
		shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH,
				Manifest.permission.BLUETOOTH_ADMIN);
		shadowOf(host.adapter).setEnabled(true);
		shadowOf(host.pad).setName(NAME);
		shadowOf(host.adapter).setProfileProxy(-1, host.hid);
		return host;
	}

	/** The game's interceptor on the application, resumed. */
	public InputInterceptor interceptor() {
		InputInterceptor interceptor = new InputInterceptor(app, listener);
		interceptor.onResume();
		idle();
		return interceptor;
	}

	public void bond() {
		shadowOf(pad).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(pad));
	}

	/** The system's broadcast about the pad. */
	public void send(String action, int... bondStates) {
		Intent intent = new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, pad);
		if (bondStates.length == 2) {
			intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, bondStates[0]);
			intent.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, bondStates[1]);
		}
		app.sendBroadcast(intent);
		idle();
	}

	/** The next start of the given service, skipping the bound ones. */
	public Intent started(Class<?> service) {
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The floating windows, in the order they were added. */
	public static List<View> windows() {
		Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	public static FloatWindowBigView bigWindow() {
		for (View view : windows()) {
			if (view instanceof FloatWindowBigView) {
				return (FloatWindowBigView) view;
			}
		}
		return null;
	}

	public static String text(int id) {
		return ((TextView) bigWindow().findViewById(id)).getText().toString();
	}

	/** The top row's cell: 0 help (BLE), 1 HID, 2 SPP, 3 hide. */
	public static void click(int cell) {
		ViewGroup top = (ViewGroup) bigWindow().getChildAt(0);
		top.getChildAt(cell * 2).performClick();
		idle();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}
}
