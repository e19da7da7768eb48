/*
 * Covers the HID and pairing side of the pad SDK. The HID cell connects and disconnects a bonded
 * pad through a fake HID profile whose connected and disconnected lists record each call, and
 * Bluetooth broadcasts sent through PadHost drive the status text. It also checks that a pad
 * reconnecting over HID keeps gamepad slot 1: fresh input devices are plugged into the
 * InputManager shadow, an A press is dispatched through the game activity, and the log shows which
 * slot each press used.
 */
package com.xj.gamesir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamesirService;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HidConnectionTest {

	private PadHost host;

	@Before
	public void setUp() throws Exception {
		host = PadHost.fresh();
	}

	@Test
	public void theHidCellConnectsAndDisconnectsABondedPad() throws Exception {
		host.bond();
		host.interceptor().openConnectDialog();
		// Another connected device whose name is not known yet is passed over.
		BluetoothDevice nameless = host.adapter.getRemoteDevice("00:AA:BB:CC:DD:EE");
		host.hid.connected.add(nameless);

		// The click connects the bonded pad and leaves the nameless device where it was.
		PadHost.click(1);
		assertEquals(Arrays.asList(nameless, host.pad), host.hid.connected);

		// The status text follows the ACL broadcast.
		host.send(BluetoothDevice.ACTION_ACL_CONNECTED);
		assertEquals("Gamesir-G3s HID模式连接成功", PadHost.text(10003));
		assertEquals("断开", PadHost.text(10001));

		// A second click on a connected pad disconnects it.
		PadHost.click(1);
		assertEquals(Collections.singletonList(host.pad), host.hid.disconnected);
		host.send(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		assertEquals("Gamesir-G3s HID模式断开连接", PadHost.text(10003));
		assertEquals("连接", PadHost.text(10001));

		// With Bluetooth off the click only turns it on.
		shadowOf(host.adapter).setEnabled(false);
		PadHost.click(1);
		assertTrue(host.adapter.isEnabled());
		// No connect call was made, so only the nameless device stays in the list.
		assertEquals(Collections.singletonList(nameless), host.hid.connected);
	}

	@Test
	public void aFoundPadIsPairedAndABondedOneConnectsInTheCurrentMode() throws Exception {
		// Resumed twice, as after a return from the background, it still handles each broadcast once.
		InputInterceptor interceptor = host.interceptor();
		interceptor.onResume();
		PadHost.idle();
		interceptor.openConnectDialog();
		host.send(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		assertEquals("搜索设备开始...", PadHost.text(10003));

		// With created bond set, the shadow's createBond succeeds, so ACTION_FOUND leaves the pad
		// bonded.
		shadowOf(host.pad).setCreatedBond(true);
		host.send(BluetoothDevice.ACTION_FOUND);
		assertEquals("Gamesir-G3s 正在绑定...", PadHost.text(10003));
		assertEquals(BluetoothDevice.BOND_BONDED, host.pad.getBondState());

		// A change from BONDING to BONDED in HID mode connects the pad over HID.
		host.send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING);
		assertEquals(Arrays.asList(host.pad), host.hid.connected);

		// In SPP mode the same change starts GamesirService with the pad wrapped in a FoundDevice,
		// and no second HID connect happens.
		BluetoothInstance.getInstance().setConnSPP(true);
		host.send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING);
		Intent started = host.started(GamesirService.class);
		assertEquals(host.pad, ((FoundDevice) started.getParcelableExtra("SPP_DEVICE")).getBluetoothDevice());
		assertEquals(1, host.hid.connected.size());

		// A change to NONE from BONDING counts as a failed bond, and from BONDED as an unbind.
		host.send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDING);
		assertEquals("Gamesir-G3s 绑定失败", PadHost.text(10003));
		host.send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED);
		assertEquals("Gamesir-G3s 解绑成功", PadHost.text(10003));
	}

	@Test
	public void aPadThatReconnectsOverHidIsPadOneAgain() throws Exception {
		host.bond();
		AppActivity activity = GameStart.start();
		PadHost.idle();
		ShadowLog.clear();
		// Each round connects, plugs in a new input device id, presses A, removes the device and
		// disconnects, so the pad comes back four times under different ids.
		for (int id = 501; id <= 504; id++) {
			host.send(BluetoothDevice.ACTION_ACL_CONNECTED);
			assertTrue(activity.dispatchKeyEvent(pressA(plugIn(id))));
			shadowOf(host.app.getSystemService(InputManager.class)).removeInputDevice(id);
			host.send(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		}
		// An SPP pad's slot, with no input device behind it, is held until its own disconnect.
		assertEquals(1, GamesirIndex.getGamapadIndex(PadHost.MAC.hashCode()));
		// Two new ids with the pad's name but no ACL connect take the next slots, 2 and 3, while
		// slot 1 stays with the MAC.
		assertTrue(activity.dispatchKeyEvent(pressA(plugIn(601))));
		assertTrue(activity.dispatchKeyEvent(pressA(plugIn(602))));
		assertEquals(1, GamesirIndex.getGamapadIndex(PadHost.MAC.hashCode()));
		List<String> heard = new ArrayList<String>();
		// Each AppActivity log line starts with the gamepad slot before " button", and only that
		// prefix is compared.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppActivity")) {
			heard.add(item.msg.substring(0, item.msg.indexOf(" button")));
		}
		assertEquals(Arrays.asList("gamepad 1", "gamepad 1", "gamepad 1", "gamepad 1", "gamepad 2", "gamepad 3"), heard);
	}

	/**
	 * Registers a gamepad device with the pad's name and the given id in the InputManager shadow.
	 */
	private InputDevice plugIn(int id) {
		InputDevice device = new InputDevice.Builder().setId(id).setName(PadHost.NAME)
				.setSources(InputDevice.SOURCE_GAMEPAD).build();
		shadowOf(host.app.getSystemService(InputManager.class)).addInputDevice(device);
		return device;
	}

	private static KeyEvent pressA(InputDevice device) {
		long now = SystemClock.uptimeMillis();
		KeyEvent press = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0,
				device.getId(), 0, 0, InputDevice.SOURCE_GAMEPAD);
		((ShadowInputEvent) Shadow.extract(press)).setDevice(device);
		return press;
	}
}
