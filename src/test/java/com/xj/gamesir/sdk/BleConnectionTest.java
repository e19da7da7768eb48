/*
 * Walks the GCM cell of the connect window through a Bluetooth LE scan, a GATT connection to a
 * GameSir pad, an alert write, one input report and a disconnect, all on Robolectric's Bluetooth
 * shadows. PadHost supplies the app, the adapter, the pad device and the lists where button and
 * axis events land, and PadHost.text reads the status views by id.
 */
package com.xj.gamesir.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.model.GamesirButton;

import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleConnectionTest {

	@Test
	public void theHelpCellScansForAGamesirPadAndConnectsItOverGatt() throws Exception {
		PadHost host = PadHost.fresh();
		// Declares LE support before the cell is clicked.
		shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		host.interceptor().openConnectDialog();

		PadHost.click(0);
		assertEquals("搜索GCM设备开始...", PadHost.text(10003));
		// Stopping the scan by hand removes its callback.
		BluetoothInstance.getInstance().scanLeDevice(host.app, false);
		assertTrue(shadowOf(host.adapter).getLeScanCallbacks().isEmpty());

		// A scan that finds no pad stops by itself after ten seconds.
		PadHost.click(0);
		assertEquals("搜索GCM设备开始...", PadHost.text(10003));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(shadowOf(host.adapter).getLeScanCallbacks().isEmpty());
		assertEquals("搜索GCM设备结束...", PadHost.text(10003));

		PadHost.click(0);
		// Of the two scanned devices, only the one named as a GameSir pad gets a GATT connection,
		// and finding it ends the scan.
		BluetoothAdapter.LeScanCallback scan = shadowOf(host.adapter).getSingleLeScanCallback();
		BluetoothDevice speaker = host.adapter.getRemoteDevice("00:AA:BB:CC:DD:EE");
		shadowOf(speaker).setName("Speaker");
		scan.onLeScan(speaker, -40, new byte[0]);
		shadowOf(host.pad).setName("GameSir-G3 BLE");
		scan.onLeScan(host.pad, -50, new byte[0]);
		PadHost.idle();
		assertTrue(shadowOf(host.adapter).getLeScanCallbacks().isEmpty());
		assertTrue(shadowOf(speaker).getBluetoothGatts().isEmpty());

		// The pad has the Immediate Alert service and accepts the connection.
		BluetoothGatt gatt = shadowOf(host.pad).getBluetoothGatts().get(0);
		// 0x1802 and 0x2A06 are the Bluetooth SIG Immediate Alert service and its Alert Level
		// characteristic.
		BluetoothGattService alert = new BluetoothGattService(UUID.fromString("00001802-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		alert.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(alert);
		BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
		// The connect result reaches the UI through the main looper, so the looper is idled before
		// the texts are read.
		shadowOf(gatt).notifyConnection(PadHost.MAC);
		PadHost.idle();
		assertEquals("GameSir-G3 BLE GCM模式连接成功", PadHost.text(10003));
		assertEquals("断开", PadHost.text(10004));

		BluetoothInstance.getInstance().Alert();
		// Alert writes Alert Level 2, which the standard defines as high alert.
		assertArrayEquals(new byte[] { 2 }, shadowOf(gatt).getLatestWrittenBytes());

		BluetoothGattCharacteristic report = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		// Byte 3 carries the button value, and byte 5 at -127 comes out as a left stick Y of -1.
		callback.onCharacteristicChanged(gatt, report, new byte[] { 0, 0, 0, (byte) GamesirButton.BUTTON_X.value(),
				0, -127, 0, 0, 0, 0 });
		PadHost.idle();
		assertEquals(GamesirButton.BUTTON_X.value(), host.buttons.get(0).getKeyCode());
		assertEquals(-1f, host.axes.get(0).getLeft3DY(), 0.001f);

		// Disconnecting puts the cell's button label back to the text it had before the
		// connection.
		BluetoothInstance.getInstance().disConnectBLE(host.app);
		PadHost.idle();
		assertEquals("GameSir-G3 BLE GCM模式断开连接", PadHost.text(10003));
		assertEquals("连接", PadHost.text(10004));
	}
}
