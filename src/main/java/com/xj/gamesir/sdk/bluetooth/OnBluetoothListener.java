package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * What BluetoothBroadcastReceiver reports about the pads: discovery, bonding and the HID and SPP
 * connections.
 */
public interface OnBluetoothListener {

	void onSearchStart();

	void onSearchOver();

	void onDeviceFound(BluetoothDevice bluetoothdevice);

	void onBondedSuccess(BluetoothDevice bluetoothdevice);

	void onBondedFaild(BluetoothDevice bluetoothdevice);

	void onUnBonded(BluetoothDevice bluetoothdevice);

	void onHidConnected(BluetoothDevice bluetoothdevice);

	void onHidDisConnected(BluetoothDevice bluetoothdevice);

	void onSPPConnected(BluetoothDevice bluetoothdevice);

	void onSPPDisConnected(BluetoothDevice bluetoothdevice);
}
