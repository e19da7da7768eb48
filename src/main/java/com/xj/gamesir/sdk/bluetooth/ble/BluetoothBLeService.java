/*
 * Keeps one GATT link at a time to a Bluetooth Low Energy pad for a bound client. The client calls
 * initialize, then connect with an address; the callback announces the link, discovers services
 * and turns on notifications for every notifying characteristic. Each notified value is broadcast
 * within this app with the pad's address hash as its key. On disconnect that pad is cleared from
 * GamesirIndex.
 */
package com.xj.gamesir.sdk.bluetooth.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.bluetooth.LogUtil;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import java.util.UUID;

/**
 * Holds the GATT connection to a BLE pad. Connection changes go out as ACTION_BLE_CONNECTED and
 * ACTION_BLE_DISCONNECTED; each notification the pad sends is one report frame (see
 * CodeReceiverHelper) and goes out as KEY_CODE_FROM_SERVICE_SDK.
 */
@SuppressLint("NewApi")
public class BluetoothBLeService extends Service {

	/** The Immediate Alert service and its Alert Level characteristic (Bluetooth SIG numbers). */
	private static final UUID IMMEDIATE_ALERT = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
	/**
	 * Alert() writes HIGH_ALERT to this characteristic of the Immediate Alert service.
	 */
	private static final UUID ALERT_LEVEL = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
	/**
	 * Standard descriptor whose write switches a characteristic's notifications on at the pad's
	 * side.
	 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Alert Level "High Alert". */
	private static final byte HIGH_ALERT = 2;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Address of the last connectGatt call; connect() compares against it to reuse mBluetoothGatt.
	 */
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;

	public class LocalBinder extends Binder {
		public BluetoothBLeService getService() {
			return BluetoothBLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Closing frees the GATT client; since mBluetoothGatt becomes null, a later connect to the
		// same address builds a new one.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		return super.onUnbind(intent);
	}

	/**
	 * Must succeed before connect(), which refuses while mBluetoothAdapter is null; returns false
	 * when the system has no Bluetooth manager or adapter.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				LogUtil.e("GamesirListener", "BluetoothBLeService no BluetoothManager");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/** Connects the pad at address; the last pad reconnects on its existing GATT. */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			LogUtil.e("GamesirListener", "BluetoothBLeService not initialized or no address");
			return false;
		}
		// Same pad as last time with its GATT still open: reconnect on it instead of opening a
		// second client.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		LogUtil.d("GamesirListener", "BluetoothBLeService connectGatt " + address);
		// autoConnect false asks for a direct connection now; the outcome arrives later in
		// onConnectionStateChange.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		// True only means the attempt was started.
		return true;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// Drops the link but keeps the GATT object, so connect() to the same address can reuse
			// it; onUnbind closes it.
			mBluetoothGatt.disconnect();
		}
	}

	/** Makes the pad alert, through the standard Immediate Alert service if it has one. */
	public void Alert() {
		if (mBluetoothGatt == null) {
			return;
		}
		BluetoothGattService service = mBluetoothGatt.getService(IMMEDIATE_ALERT);
		// Pads without the Immediate Alert service are left alone.
		if (service == null || service.getCharacteristic(ALERT_LEVEL) == null) {
			LogUtil.e("GamesirListener", "BluetoothBLeService no Immediate Alert service");
			return;
		}
		BluetoothGattCharacteristic level = service.getCharacteristic(ALERT_LEVEL);
		level.setValue(new byte[] { HIGH_ALERT });
		mBluetoothGatt.writeCharacteristic(level);
	}

	private void broadcast(Intent intent, BluetoothGatt gatt) {
		intent.setPackage(getPackageName());
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, gatt.getDevice());
		sendBroadcast(intent);
	}

	private void broadcastReport(BluetoothGatt gatt, byte[] value) {
		Intent intent = new Intent(CodeReceiverHelper.ACTION_KEY_CODE);
		intent.putExtra(CodeReceiverHelper.EXTRA_DATA, value);
		// Keyed by the address hash, the same key GamesirBTConnector uses and the one removed from
		// GamesirIndex on disconnect.
		intent.putExtra(CodeReceiverHelper.EXTRA_HASH_CODE, gatt.getDevice().getAddress().hashCode());
		broadcast(intent, gatt);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				LogUtil.d("GamesirListener", "BluetoothBLeService connected");
				// Announced before service discovery, so reports can only start some time after
				// this broadcast.
				broadcast(new Intent("ACTION_BLE_CONNECTED"), gatt);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				LogUtil.e("GamesirListener", "BluetoothBLeService disconnected");
				// Frees the pad's entry, keyed by address hash, before listeners hear of the
				// disconnect.
				GamesirIndex.removeGamapadIndex(gatt.getDevice().getAddress().hashCode());
				broadcast(new Intent("ACTION_BLE_DISCONNECTED"), gatt);
			}
		}

		/** Subscribes to every characteristic the pad can notify. */
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// On a failed discovery nothing is subscribed.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				return;
			}
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
					if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
						continue;
					}
					// This only routes notifications to the callback locally; the descriptor write
					// below asks the pad to send them.
					gatt.setCharacteristicNotification(characteristic, true);
					BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
					if (descriptor != null) {
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						gatt.writeDescriptor(descriptor);
					}
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Older callback form, which reads the value from the characteristic.
			broadcastReport(gatt, characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			// Form added in Android 13 that passes the value directly; both forms are overridden
			// so reports reach broadcastReport on old and new systems.
			broadcastReport(gatt, value);
		}
	};
}
