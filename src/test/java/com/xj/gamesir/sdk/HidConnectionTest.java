package com.xj.gamesir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamesirService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

		PadHost.click(1);
		assertEquals(Collections.singletonList(host.pad), host.hid.connected);

		host.send(BluetoothDevice.ACTION_ACL_CONNECTED);
		assertEquals("Gamesir-G3s HID模式连接成功", PadHost.text(10003));
		assertEquals("断开", PadHost.text(10001));

		PadHost.click(1);
		assertEquals(Collections.singletonList(host.pad), host.hid.disconnected);
		host.send(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		assertEquals("Gamesir-G3s HID模式断开连接", PadHost.text(10003));
		assertEquals("连接", PadHost.text(10001));

		// With Bluetooth off the click only turns it on.
		shadowOf(host.adapter).setEnabled(false);
		PadHost.click(1);
		assertTrue(host.adapter.isEnabled());
		assertTrue(host.hid.connected.isEmpty());
	}

	@Test
	public void aFoundPadIsPairedAndABondedOneConnectsInTheCurrentMode() throws Exception {
		host.interceptor().openConnectDialog();
		host.send(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		assertEquals("搜索设备开始...", PadHost.text(10003));

		shadowOf(host.pad).setCreatedBond(true);
		host.send(BluetoothDevice.ACTION_FOUND);
		assertEquals("Gamesir-G3s 正在绑定...", PadHost.text(10003));
		assertEquals(BluetoothDevice.BOND_BONDED, host.pad.getBondState());

		host.send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING);
		assertEquals(Arrays.asList(host.pad), host.hid.connected);

		BluetoothInstance.getInstance().setConnSPP(true);
		host.send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING);
		Intent started = host.started(GamesirService.class);
		assertEquals(host.pad, ((FoundDevice) started.getParcelableExtra("SPP_DEVICE")).getBluetoothDevice());
		assertEquals(1, host.hid.connected.size());

		host.send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDING);
		assertEquals("Gamesir-G3s 绑定失败", PadHost.text(10003));
		host.send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED);
		assertEquals("Gamesir-G3s 解绑成功", PadHost.text(10003));
	}
}
